package app.billing;

/**
 * Implementations are passed to restorePurchases; onComplete runs when restoring ends without a
 * licence.
 */
public interface BillingEvent {
    void onComplete();
}
