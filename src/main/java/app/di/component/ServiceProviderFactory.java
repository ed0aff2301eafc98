package app.di.component;

import android.content.Context;

import javax.inject.Provider;

import app.vpn.tunnel.TunnelManager;
import vpn.api.PeerRegistry;
import vpn.api.TunnelConfig;
import vpn.backend.TunnelBackend;

/**
 * Every get call builds a new TunnelManager and pulls a fresh value from each of the four
 * providers.
 */
public final class ServiceProviderFactory implements Provider {
    public final Provider<Context> contextProvider;
    /**
     * Field names do not match their types: configProvider supplies the TunnelBackend, and
     * deviceInfoProvider supplies the TunnelConfig.
     */
    public final Provider<TunnelBackend> configProvider;
    public final Provider<PeerRegistry> settingsProvider;
    public final Provider<TunnelConfig> deviceInfoProvider;

    public ServiceProviderFactory(Provider<Context> contextProvider, Provider<TunnelBackend> configProvider, Provider<PeerRegistry> settingsProvider, Provider<TunnelConfig> deviceInfoProvider) {
        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
        this.settingsProvider = settingsProvider;
        this.deviceInfoProvider = deviceInfoProvider;
    }

    @Override
    public Object get() {
        Context context = contextProvider.get();
        TunnelBackend backend = configProvider.get();
        PeerRegistry settings = settingsProvider.get();
        TunnelConfig config = deviceInfoProvider.get();
        // Argument order must match the TunnelManager constructor: context, backend, peer
        // registry, then config.
        TunnelManager manager = new TunnelManager(context, backend, settings, config);
        return manager;
    }
}
