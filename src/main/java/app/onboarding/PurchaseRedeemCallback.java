/*
 * Handles the outcome of redeeming a license from the purchase screen, and every path hides the
 * progress view. A success that includes an installation stores it in planRepo and moves to
 * PermissionsActivity in a fresh task. A success without an installation, a failure, or an
 * inactive entitlement instead shows an error on the purchase screen.
 */
package app.onboarding;

import android.content.Intent;
import android.view.View;

import api.errors.ApiException;
import app.key.store.licensing.domain.listener.RedeemListener;
import app.logging.Logger;
import org.malwarebytes.harpocrates.ui.onboarding.PermissionsActivity;
import org.malwarebytes.harpocrates.ui.onboarding.PurchaseScreenActivity;
import org.malwarebytes.lib.keystone.domain.model.KeystoneRedeemResponse;

public class PurchaseRedeemCallback implements RedeemListener {
    public final PurchaseScreenActivity activity;

    public PurchaseRedeemCallback(PurchaseScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRedeemSuccess(KeystoneRedeemResponse response) {
        Logger.info(activity, "onRedeemSuccess " + response.status);
        activity.progressView.setVisibility(View.GONE);
        // A success status alone is not enough: without an installation there is nothing to store,
        // so the case is treated as an error carrying the response status.
        if (response.installation != null) {
            activity.planRepo.updateInstallation(response.installation);
            Intent intent = new Intent(activity, PermissionsActivity.class);
            // NEW_TASK together with CLEAR_TASK discards the current task, so pressing back on the
            // permissions screen does not return to the purchase flow.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            // finish() also ends this screen explicitly after the new task has been started.
            activity.finish();
        } else {
            ApiException error = new ApiException("Installation was null, this should not be possible with a valid status.", response.status);
            Logger.error(activity, "onRedeemSuccess", error);
            activity.showError(error);
        }
    }

    @Override
    public void onRedeemFailure(String userFacingMessage, ApiException err) {
        Logger.error(activity, "onRedeemFailure - " + userFacingMessage, err);
        activity.progressView.setVisibility(View.GONE);
        activity.showError(err);
    }

    @Override
    public void onEntitlementInactive(boolean entitledButNotActive, boolean abused) {
        // Only abused decides the message: true gives "Key is entitled - Abused", and false gives
        // "Key is not entitled".
        String entitled = abused ? "Key is entitled - Abused" : "Key is not entitled";
        Logger.info(activity, "onEntitlementInactive" + entitled);
        activity.progressView.setVisibility(View.GONE);
        // The same text becomes the ApiException shown to the user.
        ApiException e = new ApiException(entitled);
        activity.showError(e);
    }
}
