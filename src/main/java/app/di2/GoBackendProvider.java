/*
 * Creates a new GoBackend from the current context on each get call. BackendLookupProvider wraps
 * this provider lazily, so a GoBackend is built only when no backend is stored yet.
 */
package app.di2;

import javax.inject.Provider;

import android.content.Context;

import org.malwarebytes.harpocrates.data.device.backend.GoBackend;

/**
 * This module implements a Go
 * backend provider.
 */
public final class GoBackendProvider implements Provider {

    public final Provider<Context> contextProvider;

    public GoBackendProvider(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public Object get() {
        return new GoBackend(
                contextProvider.get());
    }
}
