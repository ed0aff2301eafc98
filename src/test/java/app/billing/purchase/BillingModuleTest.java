/*
 * Drives the app's BillingModule through handleBillingResult with raw result codes and collects
 * the names of the errors its listener reports. The mapping is checked with no setup listener,
 * with a setup listener before connecting, and with one after connecting. A second test feeds six
 * products with different periods into the module, fills the purchase screen's plan list and reads
 * each plan's subtitle. Test hosts are started once for the class.
 */
package app.billing.purchase;

import static org.junit.Assert.assertEquals;
import static org.malwarebytes.harpocrates.ui.onboarding.OnboardingScreensTest.product;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.billing.result.BillingError;
import app.onboarding.PurchaseScreenRef;
import app.purchase.config.ConfigProvider;
import app.purchase.config.PurchaseConfig;
import app.ui.plan.PlanView;

import org.malwarebytes.harpocrates.R;
import org.malwarebytes.harpocrates.TestHosts;
import org.malwarebytes.harpocrates.ui.onboarding.PurchaseScreenActivity;
import org.malwarebytes.harpocrates.ui.onboarding.OnboardingScreensTest;

/** BillingModule.handleBillingResult's code-to-error mapping and PlanListPopulator's period labels. */
@RunWith(RobolectricTestRunner.class)
public class BillingModuleTest {
    /**
     * Reached through the application's ConfigProvider, so the tests run against the instance the
     * app itself uses.
     */
    final BillingModule billing = (BillingModule) ((PurchaseConfig) ((ConfigProvider) RuntimeEnvironment.getApplication())
            .getConfig()).billingService;
    final List<String> errors = new ArrayList<>();

    @BeforeClass
    public static void hosts() throws Exception {
        TestHosts.start();
    }

    @After
    public void resetStore() {
        d.a.a.a.c_2.answer(false, Collections.emptyList(), Collections.emptyList());
    }

    /**
     * Clears earlier errors, feeds one code and joins the names reported in between with spaces.
     * No error gives "", and two errors would give two words.
     */
    String handle(int code, BillingModule.BillingSetupListener listener) {
        errors.clear();
        billing.handleBillingResult("test", code, listener);
        return String.join(" ", errors);
    }

    @Test
    public void resultCodesMapToErrors() {
        billing.addErrorListener(error -> errors.add(error.name()));
        // Codes pair with names by index: 3 and -2 give GP_UNSUPPORTED, 7 ALREADY_OWNED, 8
        // CONSUME_NOT_OWNED, 4 ITEM_UNAVAILABLE and 1 USER_CANCELED. Codes 5, 6, -3, -1 and 2 give
        // BILLING_FLOW_NO_CLIENT, while 0 and 42 report nothing.
        int[] codes = {3, -2, 7, 8, 4, 1, 5, 6, -3, -1, 2, 0, 42};
        String[] expected = ("GP_UNSUPPORTED GP_UNSUPPORTED ALREADY_OWNED CONSUME_NOT_OWNED ITEM_UNAVAILABLE"
                + " USER_CANCELED BILLING_FLOW_NO_CLIENT BILLING_FLOW_NO_CLIENT BILLING_FLOW_NO_CLIENT"
                + " BILLING_FLOW_NO_CLIENT BILLING_FLOW_NO_CLIENT - -").split(" ");
        for (int i = 0; i < codes.length; i++) {
            // "-" marks no error and becomes "", which is what handle returns when nothing is
            // reported.
            assertEquals("code " + codes[i], expected[i].replace("-", ""), handle(codes[i], null));
        }
        // with a setup listener a flow error retries the unavailable store until INIT_MAX_RETRIES
        BillingModule.BillingSetupListener setup = billing.new BillingSetupListener() {
            @Override
            public void onReady() {
            }
        };
        // The result is a single name, so within this call nothing else is reported before
        // INIT_MAX_RETRIES.
        assertEquals(BillingError.INIT_MAX_RETRIES.name(), handle(6, setup));
        // with the store connected a flow error is reported as such
        OnboardingScreensTest.store(Collections.emptyList(), Collections.emptyList());
        billing.tryConnecting(setup);
        // Idling the main looper runs the tasks that tryConnecting posted there, so the connection
        // has completed before code 6 is handled again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BillingError.BILLING_FLOW_ERR.name(), handle(6, setup));
    }

    @Test
    public void plansGetTheirPeriodLabelsAndUnknownReadsYearly() throws Exception {
        PurchaseScreenActivity activity = Robolectric.buildActivity(PurchaseScreenActivity.class).setup().get();
        // P3D has its own label, but P2Y is expected to show the yearly period_p1y label.
        String[] periods = {"P1W", "P1M", "P6M", "P1Y", "P3D", "P2Y"};
        int[] labels = {R.string.period_p1w, R.string.period_p1m, R.string.period_p6m, R.string.period_p1y,
                R.string.period_p3d, R.string.period_p1y};
        List<SkuDetails> products = new ArrayList<>();
        for (int i = 0; i < periods.length; i++) {
            // falling prices keep this order on the screen
            products.add(product("sku" + i, "$" + i, 9000000 - i, periods[i], "Plan " + i, ""));
        }
        // onMapSkuDetails receives the list directly. PlanListPopulator.onReady then fills
        // activity.planContainer, whose i-th child is read back for product i.
        billing.onMapSkuDetails(products);
        new PlanListPopulator(billing, new PurchaseScreenRef(activity)).onReady();
        for (int i = 0; i < periods.length; i++) {
            // Each subtitle is price_s_after_trial formatted with the price and the period label;
            // for P1Y that is "$3 " followed by the yearly label.
            assertEquals(periods[i],
                    activity.getString(R.string.price_s_after_trial, "$" + i + " " + activity.getString(labels[i])),
                    ((PlanView) activity.planContainer.getChildAt(i)).subtitleTextView.getText().toString());
        }
    }
}
