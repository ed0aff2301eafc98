package app.billing.purchase;

import app.logging.Logger;

public class AcknowledgeTask extends BillingModule.BillingSetupListener {
    private final BillingModule billingModule;
    private final d.a.a.a.a params;

    public AcknowledgeTask(BillingModule module, d.a.a.a.a params) {
        module.super();
        billingModule = module;
        this.params = params;
    }

    @Override public void onReady() {
        if (BillingModule.DEBUG) {
            Logger.d("GPB-FLOW", "onAcknowledgePurchase onReadyForBillingWork");
        }
        billingModule.billingClient.a(params, billingModule.acknowledgeListener);
    }
}
