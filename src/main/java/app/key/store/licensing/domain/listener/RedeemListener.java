/*
 * Declares the outcomes of redeeming a licence key: a redeem response, an inactive entitlement
 * with missing and abused flags, or a failure that carries a tag and an ApiException.
 */
package app.key.store.licensing.domain.listener;

import api.errors.ApiException;
import org.malwarebytes.lib.keystone.domain.model.KeystoneRedeemResponse;

public interface RedeemListener {
    void onRedeemSuccess(KeystoneRedeemResponse response);
    void onEntitlementInactive(boolean entitlementMissing, boolean abused);
    void onRedeemFailure(String tag, ApiException exception);
}
