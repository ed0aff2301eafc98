/*
 * Wires the backend dependency graph by hand. The Builder collects the context, config, version
 * code and device name, and initialize wraps each value in an instance provider and chains the
 * providers together. The native backend feeds storage, and storage feeds the device service. The
 * device service, storage and Go backend all feed the lookup provider. Only the lookup provider is
 * memoized; the other providers build new objects on every get.
 */
package app.di2;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import javax.inject.Provider;

import android.content.Context;

import java.util.Objects;

import vpn.backend.BackendProvider;
import vpn.backend.NativeBackend;
import vpn.backend.TunnelBackend;
import vpn.backend.VpnManager;
import vpn.service.Lifecycle;
import vpn.service.ServiceBackend;

/**
 * This module implements the main dependency graph for the app.
 */
public final class BackendComponent implements BackendComponentApi {
    public final VpnManager config;

    public Provider<Context> contextProvider;

    public Provider<NativeBackend> nativeBackendProvider;

    public Provider<String> nameProvider;

    public Provider<Integer> codeProvider;

    public Provider<BackendProvider> storageProvider;

    public Provider<Lifecycle> deviceServiceProvider;

    public Provider<ServiceBackend> goBackendProvider;

    public Provider<TunnelBackend> backendLookupProvider;

    public BackendComponent(
            Integer pVersionCode,
            String pDeviceName,
            Context pContext,
            VpnManager pConfig,
            Builder builder) {
        this.config = pConfig;
        initialize(pVersionCode, pDeviceName, pContext, pConfig);
    }

    /** Initializes the component. */
    @SuppressWarnings("unchecked")
    private void initialize(
            Integer pVersionCode,
            String pDeviceName,
            Context pContext,
            VpnManager pConfig) {
        // The checks run in the order context, device name, version code, config. A missing
        // builder value therefore fails with a NullPointerException before any provider that
        // depends on it is built.
        Objects.requireNonNull(pContext, "instance cannot be null");
        // InstanceFactory.create returns a provider that hands back this same instance on every
        // get.
        this.contextProvider = InstanceFactory.create(pContext);
        this.nativeBackendProvider = new AlarmSchedulerProvider(contextProvider);
        Objects.requireNonNull(pDeviceName, "instance cannot be null");
        this.nameProvider = InstanceFactory.create(pDeviceName);
        Objects.requireNonNull(pVersionCode, "instance cannot be null");
        this.codeProvider = InstanceFactory.create(pVersionCode);

        this.storageProvider = new StorageProvider(
                contextProvider,
                this.nativeBackendProvider,
                this.nameProvider,
                codeProvider);

        this.deviceServiceProvider = new DeviceServiceProvider(
                contextProvider,
                this.storageProvider,
                this.nameProvider);

        this.goBackendProvider = new GoBackendProvider(contextProvider);

        // DoubleCheck caches the first backend returned, including when several threads make the
        // first call at once. Later lookups on this component therefore skip BackendLookupProvider
        // entirely.
        this.backendLookupProvider =
                DoubleCheck.provider(
                        new BackendLookupProvider(
                                this.deviceServiceProvider,
                                this.storageProvider,
                                this.goBackendProvider));

        // Config is checked only after every provider exists, and the constructor has already
        // assigned the field.
        Objects.requireNonNull(pConfig, "instance cannot be null");
    }

    /**
     * This helper class follows the builder pattern and specifies required module dependencies
     * that must be specified when making an instance of the component. Use method chaining to set
     * the dependencies. Finally, call {@link #build()} to return an instance of the comp.
     */
    public static class Builder {
        private Context context;
        private VpnManager config;
        private Integer versionCode;
        private String devName;

        public Builder context(Context pContext) {
            // Java assertions run only when they are enabled. Otherwise a null passes through here
            // and is caught by the checks in initialize.
            assert pContext != null;
            this.context = pContext;
            return this;
        }

        public Builder vpn(VpnManager pConfig) {
            assert pConfig != null;
            this.config = pConfig;
            return this;
        }

        /**
         * The int code is boxed when stored. If setInfo is never called, both values stay null and
         * initialize throws at the device name check, which comes first.
         */
        public Builder setInfo(int pCode, String pDevName) {
            assert pDevName != null;
            this.versionCode = pCode;
            this.devName = pDevName;
            return this;
        }

        /** Builds and returns a component specified by {@link BackendComponent}. */
        public BackendComponentApi build() {
            // Each build call creates a new component with its own chain of providers.
            return new BackendComponent(
                    versionCode,
                    devName,
                    context,
                    config,
                    this);
        }
    }
}
