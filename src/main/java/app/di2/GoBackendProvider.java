package app.di2;

import android.content.Context;

import org.malwarebytes.harpocrates.data.device.backend.GoBackend;

/**
 * This module implements a Go
 * backend provider.
 */
public final class GoBackendProvider implements f.a.a {

    public final f.a.a<Context> contextProvider;

    public GoBackendProvider(f.a.a<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    /**
     * Creates a new GoBackend on each call; the lookup provider caches the first one.
     */
    @Override
    public Object get() {
        return new GoBackend(
                contextProvider.get());
    }
}
