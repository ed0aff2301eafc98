/*
 * Plain holder that carries a PurchaseScreenActivity reference.
 */
package app.onboarding;

import org.malwarebytes.harpocrates.ui.onboarding.PurchaseScreenActivity;

public final class PurchaseScreenRef {
    public final PurchaseScreenActivity activity;

    public PurchaseScreenRef(PurchaseScreenActivity activity) {
        this.activity = activity;
    }
}
