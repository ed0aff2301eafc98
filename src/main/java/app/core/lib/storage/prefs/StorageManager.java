package app.core.lib.storage.prefs;

/**
 * Storage handed to PurchaseConfig; nothing reads a member of it.
 */
public interface StorageManager {
}
