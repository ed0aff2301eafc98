package app.mobile.shared.licensing.domain.contract;

/**
 * Where the entitlement was bought; stored by name.
 */
public enum TransactionSource {
    GOOGLE_PLAY, EXTERNAL
}
