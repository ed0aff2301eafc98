package app.billing.marker;

/**
 * Declares no methods and carries no behavior of its own.
 */
public interface BillingMarker {
    // marker interface
}
