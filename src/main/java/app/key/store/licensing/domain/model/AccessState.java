package app.key.store.licensing.domain.model;

/**
 * Licence type; the settings screen branches on the ordinal, so the order is fixed.
 */
public enum AccessState {
    UNENTITLED,
    SUBSCRIPTION_EXTERNAL_BUNDLE,
    SUBSCRIPTION_GOOGLE_PLAY,
    TRIAL_EXTERNAL,
    TRIAL_GOOGLE_PLAY
}
