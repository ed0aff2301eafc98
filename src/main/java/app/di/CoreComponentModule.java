/*
 * Carries one PurchaseContext, fixed at construction, in a public final field.
 */
package app.di;

import app.billing.purchase.PurchaseContext;

public final class CoreComponentModule {
    public final PurchaseContext coreComponent;

    public CoreComponentModule(PurchaseContext coreComponent) {
        this.coreComponent = coreComponent;
    }
}
