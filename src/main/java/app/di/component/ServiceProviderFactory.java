/*
 * Provider that assembles a TunnelManager from four upstream providers, resolving them on every
 * get in a fixed order: context, tunnel backend, peer registry, then tunnel config. It caches
 * nothing itself; AppComponentImpl wraps it in DoubleCheck, which is what makes the component hand
 * out one TunnelManager.
 */
package app.di.component;

import android.content.Context;

import javax.inject.Provider;

import app.vpn.tunnel.TunnelManager;
import vpn.api.PeerRegistry;
import vpn.api.TunnelConfig;
import vpn.backend.TunnelBackend;

public final class ServiceProviderFactory implements Provider {
    public final Provider<Context> contextProvider;
    public final Provider<TunnelBackend> tunnelBackendProvider;
    public final Provider<PeerRegistry> peerRegistryProvider;
    public final Provider<TunnelConfig> tunnelConfigProvider;

    public ServiceProviderFactory(Provider<Context> contextProvider, Provider<TunnelBackend> tunnelBackendProvider, Provider<PeerRegistry> peerRegistryProvider, Provider<TunnelConfig> tunnelConfigProvider) {
        this.contextProvider = contextProvider;
        this.tunnelBackendProvider = tunnelBackendProvider;
        this.peerRegistryProvider = peerRegistryProvider;
        this.tunnelConfigProvider = tunnelConfigProvider;
    }

    @Override
    public Object get() {
        // Each upstream get may build objects of its own; all four run before the constructor, so
        // a failure in any of them means no TunnelManager is created.
        Context context = contextProvider.get();
        TunnelBackend backend = tunnelBackendProvider.get();
        PeerRegistry settings = peerRegistryProvider.get();
        TunnelConfig config = tunnelConfigProvider.get();
        return new TunnelManager(context, backend, settings, config);
    }
}
