/*
 * Rebuilds the purchase screen's plan list when billing setup reports ready. Each SkuDetails in
 * the BillingModule's skuDetailsMap is wrapped in a ProductInfo, and the list is sorted with
 * PurchaseHistoryComparator. Each product then becomes a PlanView whose text comes from string
 * resources. After the container is refilled, the screen's current plan is selected again, or the
 * first plan if there is none.
 */
package app.billing.purchase;

import android.util.Log;

import app.billing.ProductInfo;

import app.onboarding.PurchaseHistoryComparator;
import app.onboarding.PurchaseScreenRef;

import app.ui.plan.PlanData;
import app.ui.plan.PlanView;

import com.android.billingclient.api.SkuDetails;

import app.logging.Logger;

import java.util.ArrayList;
import java.util.Collection;

import org.malwarebytes.harpocrates.R;
import org.malwarebytes.harpocrates.ui.onboarding.PurchaseScreenActivity;

public class PlanListPopulator extends BillingModule.BillingSetupListener {
  public final BillingModule flow;
  public final PurchaseScreenRef screen;

  public PlanListPopulator(BillingModule flow, PurchaseScreenRef screen) {
    // BillingSetupListener is an inner class of BillingModule, so its constructor needs the
    // enclosing instance supplied by flow.super().
    flow.super();
    this.flow = flow;
    this.screen = screen;
  }

  @Override
  public void onReady() {
    // State is ready to show SKU plans
    Collection<SkuDetails> skuDetails = flow.skuDetailsMap.values();

    // build the list
    ArrayList<ProductInfo> subsList = new ArrayList<>();
    for (SkuDetails details : skuDetails) {
      subsList.add(new ProductInfo(details));
    }

    PurchaseScreenActivity activity = screen.activity;
    Logger.backend.log(Log.DEBUG, activity, "onSubscriptionsList returned: " + subsList, null, true);
    // Clearing first makes a repeated onReady replace the plan views instead of adding a second
    // copy of each.
    activity.planContainer.removeAllViews();
    subsList.sort(PurchaseHistoryComparator.INSTANCE);
    for (ProductInfo product : subsList) {
      String sku = product.sku;
      // drop the parenthesised suffix from the title, if any
      int parenIndex = product.title.indexOf("(");
      // A title "Premium (Yearly)" becomes "Premium " with its trailing space kept, because only
      // the text from "(" onward is cut; a title without "(" is used whole.
      String title = parenIndex > -1 ? product.title.substring(0, parenIndex) : product.title;
      String period;
      if (product.subscriptionPeriod != null) {
        // Periods use ISO 8601 duration codes such as P1M. An unknown code, for example P2M, is
        // logged and shown with the yearly text.
        switch (product.subscriptionPeriod) {
          case "P1M":
            period = activity.getString(R.string.period_p1m);
            break;
          case "P1W":
            period = activity.getString(R.string.period_p1w);
            break;
          case "P1Y":
            period = activity.getString(R.string.period_p1y);
            break;
          case "P3D":
            period = activity.getString(R.string.period_p3d);
            break;
          case "P6M":
            period = activity.getString(R.string.period_p6m);
            break;
          default:
            Logger.d(product, "Unrecognised case: " + product.subscriptionPeriod + " - treating as annual");
            period = activity.getString(R.string.period_p1y);
            break;
        }
      } else {
        period = null;
      }
      // With a null period only the intro price is formatted, with no trailing space.
      String priceText = activity.getString(R.string.price_s_after_trial,
          product.getIntroPrice() + (period == null ? "" : " " + period));
      String description = product.description;
      String tryText = activity.getString(R.string.try_next_gen_vpn, product.getIntroPrice());
      String freeTrialPeriod = product.freeTrialPeriod;
      PlanData planData = new PlanData(sku, title, priceText, description, tryText, freeTrialPeriod);
      PlanView planView = new PlanView(activity.getApplicationContext());
      planView.setOnPlanChangedListener(activity.planChangedListener);
      planView.setPlanData(planData);
      activity.planContainer.addView(planView);
    }

    // keep the previous selection, else select the first plan
    PlanData selectedPlan = activity.selectedPlan;
    // On an empty container getChildAt(0) returns null, so no plan is selected.
    if (selectedPlan != null) {
      activity.selectPlan(selectedPlan);
    } else {
      PlanView firstPlan = (PlanView) activity.planContainer.getChildAt(0);
      if (firstPlan != null) {
        PlanData planData = firstPlan.getPlanData();
        if (planData != null) {
          activity.selectPlan(planData);
        }
      }
    }
  }
}
