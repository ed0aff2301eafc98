/*
 * Provider that builds a new TunnelConfigStore on every get. The context and Gson are pulled from
 * their providers at call time, not at construction, so each store reflects what those providers
 * return at that moment.
 */
package app.di.component;

import android.content.Context;

import com.google.gson.Gson;

import javax.inject.Provider;

import app.vpn.tunnel.TunnelConfigStore;

public final class RepositoryProviderFactory implements Provider {
    public final Provider<Context> contextProvider;
    public final Provider<Gson> gsonProvider;

    public RepositoryProviderFactory(Provider<Context> contextProvider, Provider<Gson> gsonProvider) {
        this.contextProvider = contextProvider;
        this.gsonProvider = gsonProvider;
    }

    @Override
    public Object get() {
        Context context = contextProvider.get();
        Gson gson = gsonProvider.get();
        return new TunnelConfigStore(context, gson);
    }
}
