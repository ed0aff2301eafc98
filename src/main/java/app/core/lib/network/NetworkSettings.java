package app.core.lib.network;

/**
 * Network settings handed to PurchaseConfig; nothing reads a member of it.
 */
public interface NetworkSettings {
}
