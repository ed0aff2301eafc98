/*
 * Provider that reads the context at each get and returns a new SettingsStore every time; nothing
 * is cached, so repeated calls yield distinct stores.
 */
package app.di.component;

import android.content.Context;

import javax.inject.Provider;

import app.vpn.tunnel.SettingsStore;

public final class DeviceInfoProviderFactory implements Provider {
    public final Provider<Context> contextProvider;

    public DeviceInfoProviderFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public Object get() {
        Context context = contextProvider.get();
        return new SettingsStore(context);
    }
}
