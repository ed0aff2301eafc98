/*
 * Functional callback that receives whether a purchase offer passed verification, as
 * isOfferAcceptable.
 */
package app.billing.purchase;

@FunctionalInterface
public interface VerifyResultCallback {
  @SuppressWarnings("SameParameterValue")
  void onResult(boolean isOfferAcceptable);
}
