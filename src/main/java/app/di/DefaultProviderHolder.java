package app.di;

import app.billing.marker.BillingMarker;

public final class DefaultProviderHolder implements BillingMarker {
    public static final DefaultProviderHolder instance = new DefaultProviderHolder();
}
