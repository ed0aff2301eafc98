/*
 * Supplies a Context for injection by reading contextHolder.contextRef on every get instead of
 * caching it, so each call sees what the holder refers to at that moment.
 */
package app.di.providers;

import android.content.Context;

import javax.inject.Provider;

public final class ContextProvider implements Provider<Context> {
    public final WeakContextHolder contextHolder;

    public ContextProvider(WeakContextHolder contextHolder) {
        this.contextHolder = contextHolder;
    }

    @Override
    public Context get() {
        return contextHolder.contextRef.get();
    }
}
