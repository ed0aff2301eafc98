/*
 * Wires the VPN app's object graph by hand. The constructor stores its inputs and chains providers
 * from the context through storage, device service and backend lookup up to a single memoized
 * VpnManager. getController then lazily builds, in order, a licence store over the default
 * SharedPreferences, the AppConfigStore, the TunnelProfileProvider and the TunnelController,
 * keeping them in fields. Lazy fields are guarded by synchronized methods on this object, and
 * licenseManager() and profileProvider() are only filled after getController has run, so they call
 * it first. The alarm receiver gets its controller through inject.
 */
package app.di.component;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;

import okhttp3.Interceptor;

import machine.id.MachineIdManager;
import machine.id.PrefsLicenseRepository;
import sdk.vpn.client.account.di.AccountApiFactory;
import app.vpn.prefs.SelectedServerPrefs;
import app.vpn.di.VpnDependenciesFactory;
import app.key.store.licensing.domain.model.AppConfigStore;
import app.privacy.common.platform.scheduling.alarm.AppVpnStore;
import app.vpn.core.vos.data.source.TunnelProfileProvider;
import app.alarm.AlarmManagerScheduler;
import app.alarm.HelpMenuProvider;
import app.di2.AlarmSchedulerProvider;
import app.di2.BackendLookupProvider;
import app.di2.DeviceServiceProvider;
import app.di2.GoBackendProvider;
import app.di2.StorageProvider;
import app.rotation.KeyRotationScheduler;
import app.vpn.tunnel.IpChecker;
import app.vpn.tunnel.SettingsStore;
import app.vpn.tunnel.TunnelController;
import vpn.api.PeerRegistry;
import vpn.api.TunnelConfig;
import vpn.api.TunnelInfo;
import vpn.api.TunnelObserver;
import vpn.backend.BackendProvider;
import vpn.backend.NativeBackend;
import vpn.backend.TunnelBackend;
import vpn.backend.VpnManager;
import vpn.service.Lifecycle;
import vpn.service.ServiceBackend;

import org.malwarebytes.harpocrates.data.alarm.VosKeyRotationAlarmReceiver;

import java.util.Objects;

/**
 * Hand-wired component. The constructor builds the provider graph once; the getters below build
 * their objects on first use and then hand out the same ones.
 */
public final class AppComponentImpl implements AppComponent, Injector {
    public final Context context;
    public final String versionName;
    public final Interceptor connection;
    public final Boolean debuggable;
    public final String vosKey;
    public final Interceptor networkInterceptor;
    public final Gson gson;
    public final Boolean proxyEnabled;
    public final Class<? extends Activity> mainActivity;
    public final Class<? extends Activity> loginActivity;
    public final Interceptor analyticsSink;
    public final String userAgent;
    public final String appVersion;
    public final String buildType;
    public final String deviceId;
    public final String locale;
    public final Application application;
    /**
     * Provider fields are assigned only in the constructor, each from providers assigned before
     * it, so the constructor's statement order is the dependency order.
     */
    public Provider<Context> contextProvider;
    public Provider<NativeBackend> nativeBackendProvider;
    public Provider<String> versionNameProvider;
    public Provider<Integer> versionCodeProvider;
    public Provider<BackendProvider> binaryFinderProvider;
    public Provider<Lifecycle> deviceServiceProvider;
    public Provider<ServiceBackend> goBackendProvider;
    public Provider<TunnelBackend> backendLookupProvider;
    public Provider<Gson> gsonProvider;
    public Provider<PeerRegistry> peerRegistryProvider;
    public Provider<TunnelConfig> tunnelConfigProvider;
    public Provider<VpnManager> vpnManagerProvider;
    /**
     * These stay null until first use; controller, profileProvider and licenseManager are set
     * together inside getController, and licenseRepository and observer by their own synchronized
     * getters.
     */
    public TunnelController controller;
    public TunnelProfileProvider profileProvider;
    public AppConfigStore licenseManager;
    public PrefsLicenseRepository licenseRepository;
    public TunnelObserver observer;

    public AppComponentImpl(Context context, Gson gson, String versionName, Integer versionCode, Boolean debuggable, String vosKey, Interceptor networkInterceptor, Boolean proxyEnabled, String userAgent, Interceptor analyticsSink, String appVersion, String buildType, String deviceId, String locale, Application application, Interceptor connection, Class mainActivity, Class loginActivity, ComponentAccessMarker marker) {

        this.versionName = versionName;
        this.context = context;
        this.connection = connection;
        this.debuggable = debuggable;
        this.vosKey = vosKey;
        this.networkInterceptor = networkInterceptor;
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
        // A null context, versionName, versionCode or gson throws NullPointerException here, after all
        // fields are assigned but before the providers that need it exist.
        Objects.requireNonNull(context, "instance cannot be null");
        contextProvider = InstanceFactory.create(context);
        nativeBackendProvider = new AlarmSchedulerProvider(contextProvider);
        Objects.requireNonNull(versionName, "instance cannot be null");
        versionNameProvider = InstanceFactory.create(versionName);
        Objects.requireNonNull(versionCode, "instance cannot be null");
        versionCodeProvider = InstanceFactory.create(versionCode);
        binaryFinderProvider = new StorageProvider(contextProvider, nativeBackendProvider, versionNameProvider, versionCodeProvider);
        deviceServiceProvider = new DeviceServiceProvider(contextProvider, binaryFinderProvider, versionNameProvider);
        goBackendProvider = new GoBackendProvider(contextProvider);
        // Depends on the device service, binary-finder and Go backend providers, all of which must be
        // built above.
        backendLookupProvider = DoubleCheck.provider(new BackendLookupProvider(deviceServiceProvider, binaryFinderProvider, goBackendProvider));
        Objects.requireNonNull(gson, "instance cannot be null");
        gsonProvider = InstanceFactory.create(gson);
        // These two create a new store on each get, but their only consumer is the memoized
        // VpnManager provider below, so each is read once per successful VpnManager build.
        peerRegistryProvider = new RepositoryProviderFactory(contextProvider, gsonProvider);
        tunnelConfigProvider = new DeviceInfoProviderFactory(contextProvider);
        // Memoized: getVpnManager and getController receive the same VpnManager instance.
        vpnManagerProvider = DoubleCheck.provider(new ServiceProviderFactory(contextProvider, backendLookupProvider, peerRegistryProvider, tunnelConfigProvider));
    }

    @Override
    public VpnManager getVpnManager() {
        return vpnManagerProvider.get();
    }

    @Override
    public TunnelConfig getSettings() {
        // A new SettingsStore on each call, separate from the one tunnelConfigProvider creates.
        return new SettingsStore(context);
    }

    @Override
    public synchronized TunnelObserver getObserver() {
        // One IpChecker over the connection client.
        if (observer == null) {
            observer = new IpChecker(connection);
        }
        return observer;
    }

    @Override
    public TunnelInfo getInfo() {
        // A new HelpMenuProvider on each call, over the version name passed to the constructor.
        return new HelpMenuProvider(versionName);
    }

    @Override
    public synchronized vpn.api.TunnelController getController() {
        // Because the method is synchronized, concurrent first callers wait here and then all get
        // the same controller.
        if (controller != null) {
            return controller;
        }
        VpnManager service = vpnManagerProvider.get();
        // Unboxing throws NullPointerException if debuggable is null, before anything is built; a
        // null proxyEnabled throws further down, after only licenseRepository has been created.
        boolean debug = debuggable;
        String token = vosKey;
        Interceptor client = networkInterceptor;
        Gson gsonInstance = gson;

        SharedPreferences defaultPrefs = getSharedPreferences();
        SelectedServerPrefs serverPrefs = new SelectedServerPrefs(defaultPrefs, gson);
        // licenseRepository() locks the same monitor; Java monitors are reentrant, so this nested
        // call does not block.
        PrefsLicenseRepository licenseRepo = licenseRepository();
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

        Interceptor analytics = analyticsSink;
        Class mainAct = mainActivity;
        Class loginAct = loginActivity;

        // Order matters: licenseManager must exist before createVpnApi receives it, and
        // profileProvider before TunnelController does.
        licenseManager = AccountApiFactory.create(licenseRepo, proxy, ua, version, type, deviceIdentifier, language, machineIdManager, gson,
                analytics, mainAct, loginAct);
        profileProvider = VpnDependenciesFactory.createVpnApi(debug, token, client, gsonInstance, serverPrefs,
                licenseManager, createFileStore());

        // createFileStore builds a new KeyRotationScheduler on each call, so the profile provider
        // and the controller get separate instances.
        AppVpnStore vpnStore = createFileStore();
        controller = new TunnelController(service, profileProvider, vpnStore);
        return controller;
    }

    /**
     * The one licence manager, built with the controller.
     */
    public AppConfigStore licenseManager() {
        // Called for its side effect, since licenseManager is assigned only inside getController.
        getController();
        return licenseManager;
    }

    /**
     * The one VPN profile provider, built with the controller.
     */
    public TunnelProfileProvider profileProvider() {
        // Same as licenseManager(): forces the build so the field is set.
        getController();
        return profileProvider;
    }

    /**
     * The one licence store over the default SharedPreferences.
     */
    public synchronized PrefsLicenseRepository licenseRepository() {
        // Built at most once; the synchronized getter keeps two threads from creating separate
        // repositories.
        if (licenseRepository == null) {
            licenseRepository = new PrefsLicenseRepository(getSharedPreferences());
        }
        return licenseRepository;
    }

    @Override
    public void inject(VosKeyRotationAlarmReceiver receiver) {
        // The first inject triggers the full controller build if no other caller has done so.
        receiver.controller = getController();
    }

    public AppVpnStore createFileStore() {
        Context ctx = context;
        // Nothing here is cached; each call wraps a fresh AlarmManagerScheduler.
        AlarmManagerScheduler scheduler = new AlarmManagerScheduler(ctx);
        return new KeyRotationScheduler(scheduler);
    }

    public final SharedPreferences getSharedPreferences() {
        Context ctx = context;

        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        // Turns an unexpected null into an immediate NullPointerException with this message.
        Objects.requireNonNull(defaultSharedPreferences, "Cannot return null from a non-@Nullable @Provides method");
        return defaultSharedPreferences;
    }
}
