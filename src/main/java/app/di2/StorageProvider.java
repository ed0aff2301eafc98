/*
 * Builds a new SuPathProvider on each get call from the context, a freshly provided native
 * backend, the device name and the version code.
 */
package app.di2;

import javax.inject.Provider;

import android.content.Context;

import sdk.vpn.core.impl.data.tools.SuPathProvider;
import vpn.backend.NativeBackend;

/**
 * This module implements a
 * storage provider.
 */
public final class StorageProvider implements Provider {

    public final Provider<Context> contextProvider;
    public final Provider<NativeBackend> nativeBackendProvider;
    public final Provider<String> nameProvider;
    public final Provider<Integer> codeProvider;

    public StorageProvider(
            Provider<Context> contextProvider,
            Provider<NativeBackend> nativeBackendProvider,
            Provider<String> nameProvider,
            Provider<Integer> codeProvider) {
        this.contextProvider = contextProvider;
        this.nativeBackendProvider = nativeBackendProvider;
        this.nameProvider = nameProvider;
        this.codeProvider = codeProvider;
    }

    @Override
    public Object get() {
        // intValue unboxes the version code, so a null code would throw; BackendComponent rejects
        // null before wiring this provider. Because the native backend provider is unscoped, each
        // SuPathProvider gets a new AndroidNativeBackend.
        return new SuPathProvider(
                contextProvider.get(),
                nativeBackendProvider.get(),
                nameProvider.get(),
                codeProvider.get().intValue());
    }
}
