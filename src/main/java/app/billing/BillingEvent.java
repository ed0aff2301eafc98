package app.billing;

/**
 * Declares no methods; implementations are passed to setEventListener.
 */
public interface BillingEvent {
    // marker interface
}
