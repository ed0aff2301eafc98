/*
 * Chooses the tunnel backend kept in the static BackendHolder.backend and creates it only when
 * none is stored. It gets the device service eagerly and wraps storage and the Go backend in lazy
 * holders. While holding the shared lock, it shuts down any backend reached through storage and
 * then installs a Go backend. Once a backend is set, later calls return it unchanged.
 */
package app.di2;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import javax.inject.Provider;

import java.util.Objects;
import java.util.concurrent.locks.Lock;

import vpn.backend.BackendProvider;
import vpn.service.Lifecycle;
import vpn.service.ServiceBackend;
import app.logging.Logger;

/**
 * This module provides the logic for
 * swapping between the different backends.
 */
public final class BackendLookupProvider implements Provider {

    public final Provider<Lifecycle> deviceProvider;
    public final Provider<BackendProvider> backendProviderProvider;
    public final Provider<ServiceBackend> fallbackProvider;

    public BackendLookupProvider(
            Provider<Lifecycle> deviceProvider,
            Provider<BackendProvider> backendProviderProvider,
            Provider<ServiceBackend> fallbackProvider) {
        this.deviceProvider = deviceProvider;
        this.backendProviderProvider = backendProviderProvider;
        this.fallbackProvider = fallbackProvider;
    }

    @Override
    public Object get() {
        // The device service is built on every call, even when an existing backend is reused. The
        // lazy wrappers mean storage and the Go backend are built only if a branch below needs
        // them.
        Lifecycle moduleLoader = deviceProvider.get();
        Lazy<BackendProvider> wireguardTools =
                DoubleCheck.lazy(backendProviderProvider);
        Lazy<ServiceBackend> goBackend = DoubleCheck.lazy(fallbackProvider);

        Lock backendLock = BackendHolder.backendLock;

        Logger.d(BackendHolder.class, "Attempting to lookup a backend");

        // Synchronizing on the shared lock object's monitor makes the null check and the
        // assignment a single step across threads, so two callers cannot each install a backend.
        synchronized (backendLock) {
            if (BackendHolder.backend == null) {
                boolean serviceStopped = false;

                Logger.d(BackendHolder.class, "Attempting to use a ModuleLoader");

                // When the loader is connected but not started, the storage backend is shut down
                // and the loader is stopped. serviceStopped is set right after the shutdown, so a
                // failing stop still counts as stopped. Any exception is swallowed and the lookup
                // goes on.
                if (!moduleLoader.isStarted() && moduleLoader.isConnected()) {
                    try {
                        Logger.d(BackendHolder.class, "Attempting to use WireguardTools");
                        wireguardTools.get().getBackend().shutdown();
                        serviceStopped = true;

                        moduleLoader.stop();
                    } catch (Exception e) {
                        // Do nothing
                    }
                }

                // serviceStopped keeps the shutdown from running twice. If the first shutdown
                // threw, this retry runs only when the loader reports that it is started.
                if (moduleLoader.isStarted() && !serviceStopped) {
                    try {
                        wireguardTools.get().getBackend().shutdown();
                    } catch (Exception e) {
                        // Do nothing
                    }
                }

                Logger.d(BackendHolder.class, "Attempting to use GO backend");
                BackendHolder.backend = goBackend.get();
            } else {
                Logger.d(BackendHolder.class, "Reusing an existing backend");
            }

            return Objects.requireNonNull(
                    BackendHolder.backend,
                    "Cannot return null from a non-@Nullable @Provides method");
        }
    }
}
