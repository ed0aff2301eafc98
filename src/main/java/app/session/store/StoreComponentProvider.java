/*
 * Exposes a StoreComponent through a single storeComponent() accessor.
 */
package app.session.store;

public interface StoreComponentProvider {
  StoreComponent storeComponent();
}
