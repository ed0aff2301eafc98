/*
 * Creates a new AndroidNativeBackend from the current context on each get call. BackendComponent
 * installs it without caching, so every consumer that asks for a native backend gets its own
 * instance.
 */
package app.di2;

import javax.inject.Provider;

import android.content.Context;

import app.privacy.client.data.device.alarm.AndroidNativeBackend;

/** This module implements a provider for the native backend. */
public final class AlarmSchedulerProvider implements Provider {

    public final Provider<Context> contextProvider;

    public AlarmSchedulerProvider(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public Object get() {
        return new AndroidNativeBackend(contextProvider.get());
    }
}
