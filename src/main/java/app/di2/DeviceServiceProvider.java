/*
 * Builds a new DeviceService on each get call, from the context and a storage backend.
 */
package app.di2;

import javax.inject.Provider;

import android.content.Context;

import app.privacy.client.data.device.service.DeviceService;
import vpn.backend.BackendProvider;

/**
 * This module implements a
 * device service provider.
 */
public final class DeviceServiceProvider implements Provider {

    public final Provider<Context> contextProvider;
    public final Provider<BackendProvider> backendProviderProvider;
    public final Provider<String> nameProvider;

    public DeviceServiceProvider(
            Provider<Context> contextProvider,
            Provider<BackendProvider> backendProviderProvider,
            Provider<String> nameProvider) {
        this.contextProvider = contextProvider;
        this.backendProviderProvider = backendProviderProvider;
        this.nameProvider = nameProvider;
    }

    @Override
    public Object get() {
        Context context = contextProvider.get();
        // In BackendComponent this is the unscoped StorageProvider, so each device service
        // receives a newly built SuPathProvider with its own native backend.
        BackendProvider backendProvider = backendProviderProvider.get();
        // The name is requested but not used by the device service
        nameProvider.get();
        return new DeviceService(
                context,
                backendProvider);
    }
}
