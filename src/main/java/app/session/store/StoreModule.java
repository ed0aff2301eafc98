package app.session.store;

/**
 * Module marker passed to StoreComponentImpl's constructor; it holds nothing.
 */
public final class StoreModule {
}
