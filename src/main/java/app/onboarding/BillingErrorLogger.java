/*
 * Logs billing module errors as warnings tagged with PurchaseScreenActivity, through one shared
 * stateless instance. The branch depends on the enum ordinal: ordinals 0 to 15 log as a billing
 * error, and anything higher logs as unhandled.
 */
package app.onboarding;

import app.billing.result.BillingError;
import app.billing.result.BillingErrorListener;
import app.logging.Logger;
import org.malwarebytes.harpocrates.ui.onboarding.PurchaseScreenActivity;

public final class BillingErrorLogger implements BillingErrorListener {
    public static final BillingErrorLogger instance = new BillingErrorLogger();

    @Override
    public final void onError(BillingError error) {
        // Switching on ordinal() ties the branches to BillingError's declaration order. Inserting
        // or reordering constants changes which names count as handled, and a null error throws
        // NullPointerException here.
        switch (error.ordinal()) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                {
                    StringBuilder builder = new StringBuilder("An error was returned from the billing module: ")
                            .append(error.name());
                    Logger.warn(PurchaseScreenActivity.class, builder.toString());
                    break;
                }
            // Only constants declared after the sixteenth reach this branch.
            default:
                {
                    StringBuilder builder = new StringBuilder("An unhandled error was returned from the billing module: ")
                            .append(error.name());
                    Logger.warn(PurchaseScreenActivity.class, builder.toString());
                    break;
                }
        }
    }
}
