/*
 * Declares the three outcomes of a licence check: a check response, an inactive entitlement with
 * its three flags, or an ApiException. AppConfigStore.check turns these into updated/failed pairs.
 */
package app.key.store.licensing.domain.listener;

import api.errors.ApiException;
import org.malwarebytes.lib.keystone.domain.model.KeystoneCheckResponse;

public interface CheckListener {
    void onCheckSuccess(KeystoneCheckResponse response);
    void onEntitlementInactive(boolean entitlementMissing, boolean abused, boolean autoRenewFailed);
    void onCheckFailure(ApiException exception);
}
