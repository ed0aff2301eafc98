/*
 * Functional callback that receives one boolean verdict, isAccepted.
 */
package app.billing.purchase;

@FunctionalInterface
public interface OfferCallback {
  @SuppressWarnings("SameParameterValue")
  void onVerified(boolean isAccepted);
}
