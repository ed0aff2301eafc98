package app.di.component;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import f.a.a;

import h.z;

import machine.id.MachineIdManager;
import machine.id.PrefsLicenseRepository;
import sdk.vpn.client.account.di.AccountApiFactory;
import app.vpn.prefs.SelectedServerPrefs;
import app.vpn.di.VpnDependenciesFactory;
import sdk.vpn.client.connection.domain.store.AppVpnStore;
import sdk.vpn.client.connection.domain.store.TunnelProfileProvider;
import app.alarm.AlarmManagerScheduler;
import app.alarm.HelpMenuProvider;
import app.di2.AlarmSchedulerProvider;
import app.di2.BackendLookupProvider;
import app.di2.DeviceServiceProvider;
import app.di2.GoBackendProvider;
import sdk.vpn.core.impl.data.di.Locks;
import app.di2.StorageProvider;
import app.rotation.KeyRotationScheduler;
import app.vpn.tunnel.IpChecker;
import app.vpn.tunnel.SettingsStore;
import sdk.vpn.core.impl.tunnel.TunnelController;
import vpn.api.PeerRegistry;
import vpn.api.TunnelConfig;
import vpn.api.TunnelInfo;
import vpn.api.TunnelObserver;
import sdk.vpn.core.spec.contract.api.VpnController;
import vpn.backend.BackendProvider;
import vpn.backend.NativeBackend;
import vpn.backend.TunnelBackend;
import vpn.backend.VpnManager;
import vpn.service.Lifecycle;
import vpn.service.ServiceBackend;

import java.util.Objects;
import java.util.concurrent.locks.Lock;

/**
 * Hand-wired component. The constructor builds the provider graph once, and the getters below
 * create new objects on most calls.
 */
public final class AppComponentImpl implements AppComponent {
    public final Context context;
    public final String instanceId;
    public final z connection;
    public final Boolean debuggable;
    public final String environment;
    public final z backendClient;
    public final Gson gson;
    public final Boolean proxyEnabled;
    public final Class<? extends Activity> mainActivity;
    public final Class<? extends Activity> loginActivity;
    public final z analyticsSink;
    public final String userAgent;
    public final String appVersion;
    public final String buildType;
    public final String deviceId;
    public final String locale;
    public final Application application;
    public a<Context> contextProvider;
    public a<NativeBackend> configProvider;
    public a<String> instanceIdProvider;
    public a<Integer> integerProvider;
    public a<BackendProvider> binaryFinderProvider;
    public a<Lifecycle> repositoryProvider;
    public a<ServiceBackend> storageProvider;
    public a<TunnelBackend> tunnelManagerProvider;
    public a<Gson> gsonProvider;
    public a<PeerRegistry> settingsProvider;
    public a<TunnelConfig> clipboardProvider;
    public a<VpnManager> stateProvider;

    public AppComponentImpl(Context context, Gson gson, String instanceId, Integer appMode, Boolean debuggable, String environment, z backendClient, Boolean proxyEnabled, String userAgent, z analyticsSink, String appVersion, String buildType, String deviceId, String locale, Application application, z connection, Class mainActivity, Class loginActivity, ComponentAccessMarker marker) {

        this.instanceId = instanceId;
        this.context = context;
        this.connection = connection;
        this.debuggable = debuggable;
        this.environment = environment;
        this.backendClient = backendClient;
        this.gson = gson;
        this.proxyEnabled = proxyEnabled;
        this.userAgent = userAgent;
        this.appVersion = appVersion;
        this.buildType = buildType;
        this.deviceId = deviceId;
        this.locale = locale;
        this.application = application;
        this.analyticsSink = analyticsSink;
        this.mainActivity = mainActivity;
        this.loginActivity = loginActivity;
        // A null context, instanceId, appMode or gson throws NullPointerException here, after all
        // fields are assigned but before the providers that need it exist.
        Objects.requireNonNull(context, "instance cannot be null");
        contextProvider = new e.b.b_2(context);
        configProvider = new AlarmSchedulerProvider(contextProvider);
        Objects.requireNonNull(instanceId, "instance cannot be null");
        instanceIdProvider = new e.b.b_2(instanceId);
        Objects.requireNonNull(appMode, "instance cannot be null");
        integerProvider = new e.b.b_2(appMode);
        // Providers must stay in dependency order. A provider built before one it takes as an
        // argument would be handed a null field.
        binaryFinderProvider = new StorageProvider(contextProvider, configProvider, instanceIdProvider, integerProvider);
        repositoryProvider = new DeviceServiceProvider(contextProvider, binaryFinderProvider, instanceIdProvider);
        storageProvider = new GoBackendProvider(contextProvider);
        // Depends on the repository, binary-finder and storage providers, all of which must be
        // built above.
        tunnelManagerProvider = e.b.c_2.a(new BackendLookupProvider(repositoryProvider, binaryFinderProvider, storageProvider));
        Objects.requireNonNull(gson, "instance cannot be null");
        gsonProvider = new e.b.b_2(gson);
        settingsProvider = new RepositoryProviderFactory(contextProvider, gsonProvider);
        clipboardProvider = new DeviceInfoProviderFactory(contextProvider);
        // Needs the tunnel backend, peer registry and tunnel config providers. getVpnManager and
        // getController both read it.
        stateProvider = e.b.c_2.a(new ServiceProviderFactory(contextProvider, tunnelManagerProvider, settingsProvider, clipboardProvider));
    }

    @Override
    public VpnManager getVpnManager() {
        return stateProvider.get();
    }

    @Override
    public TunnelConfig getSettings() {
        // A new SettingsStore on each call, separate from the one clipboardProvider creates.
        return new SettingsStore(context);
    }

    @Override
    public TunnelObserver getObserver() {
        // A new IpChecker over the connection client on each call.
        return new IpChecker(connection);
    }

    @Override
    public TunnelInfo getInfo() {
        Lock lock = Locks.lock;
        return new HelpMenuProvider(instanceId);
    }

    @Override
    public VpnController getController() {
        VpnManager service = stateProvider.get();
        boolean debug = debuggable;
        String envName = environment;
        z client = backendClient;
        Gson gsonInstance = gson;

        // All three preference readers below read the same default SharedPreferences of context.
        SharedPreferences defaultPrefs = getSharedPreferences();
        SelectedServerPrefs serverPrefs = new SelectedServerPrefs(defaultPrefs, gson);
        SharedPreferences defaultPrefs1 = getSharedPreferences();
        PrefsLicenseRepository licenseRepo = new PrefsLicenseRepository(defaultPrefs1);
        boolean proxy = proxyEnabled;
        String ua = userAgent;
        String version = appVersion;
        String type = buildType;
        String deviceIdentifier = deviceId;
        String language = locale;
        Gson gsonForMachineId = this.gson;
        Application app = this.application;
        SharedPreferences defaultPrefs2 = getSharedPreferences();
        MachineIdManager machineIdManager = new MachineIdManager(gsonForMachineId, app, defaultPrefs2);

        z analytics = analyticsSink;
        Class mainAct = mainActivity;
        Class loginAct = loginActivity;

        // createFileStore is also called again below, so the profile provider and the controller
        // each get their own KeyRotationScheduler.
        TunnelProfileProvider profileProvider = VpnDependenciesFactory.createVpnApi(debug, envName, client, gsonInstance, serverPrefs,
                AccountApiFactory.create(licenseRepo, proxy, ua, version, type, deviceIdentifier, language, machineIdManager, gson,
                        analytics, mainAct, loginAct), createFileStore());

        AppVpnStore vpnStore = createFileStore();
        return new TunnelController(service, profileProvider, vpnStore);
    }

    /**
     * Every call builds a new KeyRotationScheduler over a new AlarmManagerScheduler for context.
     */
    public AppVpnStore createFileStore() {
        Context ctx = context;
        Lock lock = Locks.lock;
        AlarmManagerScheduler scheduler = new AlarmManagerScheduler(ctx);
        return new KeyRotationScheduler(scheduler);
    }

    public final SharedPreferences getSharedPreferences() {
        Context ctx = context;

        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        // Callers treat the result as non-null. A null return fails here instead of later.
        Objects.requireNonNull(defaultSharedPreferences, "Cannot return null from a non-@Nullable @Provides method");
        return defaultSharedPreferences;
    }
}
