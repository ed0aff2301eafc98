/*
 * Turns a finished purchase into a licence request on the purchase screen. With a receipt, it
 * shows progress and then takes one of two paths. If the plan repository reports a registration,
 * it redeems the receipt. Otherwise it requests registration first and hands the receipt to the
 * register callback. Without a receipt, it shows a generic error. onPurchase is final, so
 * subclasses cannot change this path.
 */
package app.billing.result;

import android.view.View;

import com.android.billingclient.api.Purchase;

import app.onboarding.LicenseKeyRegisterCallback;
import app.onboarding.PurchaseRedeemCallback;

import org.malwarebytes.harpocrates.R;
import org.malwarebytes.harpocrates.ui.onboarding.PurchaseScreenActivity;

import app.logging.Logger;
import api.errors.ApiException;

/**
 * Handles a completed purchase: redeems or registers the received receipt, or shows an error
 */
public abstract class PurchaseCompletionHandler implements PurchaseListener {
    @Override
    public final void onPurchase(Purchase purchase, String receipt) {
        purchase.c();
        purchase.b();
        // The cast requires this handler to be a PurchaseScreenActivity.PurchaseHandler; any other
        // subclass fails here with a ClassCastException before the receipt is examined.
        PurchaseScreenActivity activity = ((PurchaseScreenActivity.PurchaseHandler) this).this$0;

        if (receipt != null) {
            activity.progressView.setVisibility(View.VISIBLE);

            // A registered install redeems the receipt directly; otherwise it registers first and
            // the callback keeps the receipt.
            if (activity.planRepo.isRegistered()) {
                Logger.i(this, "Application is already registered, redeeming");
                activity.planRepo.redeemLicense(receipt, new PurchaseRedeemCallback(activity));
            } else {
                Logger.i(this, "Application is not registered, registering");
                activity.planRepo.requestRegistration(null, new LicenseKeyRegisterCallback(activity, receipt));
            }
        } else {
            // A null receipt leaves the progress view as it was and shows the err_styx_went_wrong
            // string instead.
            Logger.e(PurchaseScreenActivity.class, "Billing flow has completed without successfully creating a key in styx");
            activity.showError(new ApiException(activity.getString(R.string.err_styx_went_wrong)));
        }
    }
}
