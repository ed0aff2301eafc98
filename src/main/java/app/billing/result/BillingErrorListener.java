/*
 * Callback that receives a BillingError value when billing reports a failure.
 */
package app.billing.result;

public interface BillingErrorListener {
    void onError(BillingError billingError);
}
