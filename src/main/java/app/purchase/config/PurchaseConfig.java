/*
 * Keeps the purchase flow's collaborators in fields that are set once in the constructor, all of
 * them final except the instance id provider. The instance string is wrapped in a Dagger Provider
 * that returns that same string on every get().
 */
package app.purchase.config;

import android.app.Activity;

import app.key.store.licensing.domain.model.AppConfigStore;
import app.billing.BillingService;
import app.diagnostics.DiagnosticsManager;
import app.core.lib.network.NetworkSettings;
import app.di.component.AppComponent;
import app.vpn.core.vos.data.source.TunnelProfileProvider;
import app.sso.env.SsoEnvironment;
import app.core.lib.storage.prefs.StorageManager;
import app.core.vpn.domain.repo.local.AppRepository;
import dagger.internal.InstanceFactory;

import java.util.List;

import javax.inject.Provider;

/**
 * Bundles the services, SKU list and result screen classes the purchase flow is configured with.
 */
public final class PurchaseConfig implements PurchaseConfigSpec {
    /**
     * Unlike the other fields this one is not final; the constructor assigns it last.
     */
    public Provider<String> instanceId;

    public final AppRepository appRepository;

    public final AppConfigStore callback;

    /**
     * The wildcard bound means only Activity subclasses can be configured as result screens.
     */
    public final Class<? extends Activity> successActivity;

    public final Class<? extends Activity> failureActivity;

    public final TunnelProfileProvider tunnelProfileProvider;

    public final NetworkSettings settings;

    public final AppComponent vpnComponent;

    public final BillingService billingService;

    public final DiagnosticsManager diagnosticsManager;

    /**
     * The list is stored as given, not copied, so later changes to the caller's list show through
     * here.
     */
    public final List<String> skus;

    public PurchaseConfig(AppRepository appRepository, String instance, DiagnosticsManager diagnosticsManager,
            StorageManager storageManager, AppConfigStore callback, TunnelProfileProvider tunnelProfileProvider,
            AppComponent vpnComponent, NetworkSettings settings, BillingService billingService,
            SsoEnvironment ssoEnvironment, List<String> skus, Class<? extends Activity> successActivity,
            Class<? extends Activity> failureActivity) {
        // References are stored as passed, with no null checks; only instance is checked.
        this.appRepository = appRepository;
        this.callback = callback;
        this.successActivity = successActivity;
        this.failureActivity = failureActivity;
        this.tunnelProfileProvider = tunnelProfileProvider;
        this.settings = settings;
        this.vpnComponent = vpnComponent;
        this.billingService = billingService;
        this.diagnosticsManager = diagnosticsManager;
        this.skus = skus;
        // Rejects a null instance with "instance cannot be null"
        this.instanceId = InstanceFactory.create(instance);
    }
}
