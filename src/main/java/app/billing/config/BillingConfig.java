/*
 * Holds the objects a billing flow is built from: the Application, a list of product ids, an
 * AppModule client, a BillingMarker repository and an Activity class.
 */
package app.billing.config;

import android.app.Activity;
import android.app.Application;

import app.billing.marker.BillingMarker;

import app.di.AppModule;

import java.util.List;

public final class BillingConfig implements BillingHost {
  public final Application application;
  public final List<String> productIds;
  public final AppModule client;
  public final BillingMarker planRepository;
  public final Class<? extends Activity> activityClass;

  /**
   * Argument order differs from field order, so planRepo, the second argument, is stored in
   * planRepository.
   */
  public BillingConfig(AppModule client, BillingMarker planRepo, List<String> productIds, Application application, Class<? extends Activity> activityClass) {
    this.application = application;
    this.productIds = productIds;
    this.client = client;
    this.planRepository = planRepo;
    this.activityClass = activityClass;
  }

}
