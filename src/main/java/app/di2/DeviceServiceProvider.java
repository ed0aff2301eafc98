package app.di2;

import android.content.Context;

import app.privacy.client.data.device.service.DeviceService;
import vpn.backend.BackendProvider;

/**
 * This module implements a
 * device service provider.
 */
public final class DeviceServiceProvider implements f.a.a {

    public final f.a.a<Context> contextProvider;
    public final f.a.a<BackendProvider> configProvider;
    public final f.a.a<String> nameProvider;

    public DeviceServiceProvider(
            f.a.a<Context> contextProvider,
            f.a.a<BackendProvider> configProvider,
            f.a.a<String> nameProvider) {
        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
        this.nameProvider = nameProvider;
    }

    /**
     * Every call builds a fresh DeviceService with a new BackendProvider. The name provider is
     * still invoked, so its get() still runs.
     */
    @Override
    public Object get() {
        Context context = contextProvider.get();
        BackendProvider config = configProvider.get();
        // The name is requested but not used by the device service
        nameProvider.get();
        return new DeviceService(
                context,
                config);
    }
}
