package core.license.callback;

/**
 * Result of AppConfigStore.check: updated when the check passed, failed when it could not be made.
 */
public interface AccountStateListener {
    void onAccountState(boolean updated, boolean failed);
}
