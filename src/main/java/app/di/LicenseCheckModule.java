package app.di;

import app.billing.marker.BillingMarker;

/**
 * The licensing module BillingModule checks purchases with; DefaultProviderHolder is the one
 * implementation.
 */
public interface LicenseCheckModule extends BillingMarker {
}
