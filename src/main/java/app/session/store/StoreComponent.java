/*
 * Marker interface with no methods, implemented by StoreComponentImpl.
 */
package app.session.store;

public interface StoreComponent {
}
