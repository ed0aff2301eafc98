package app.di2;

import android.content.Context;

import sdk.vpn.core.impl.data.tools.SuPathProvider;
import vpn.backend.NativeBackend;

/**
 * This module implements a
 * storage provider.
 */
public final class StorageProvider implements f.a.a {

    public final f.a.a<Context> contextProvider;
    public final f.a.a<NativeBackend> settingsProvider;
    public final f.a.a<String> nameProvider;
    public final f.a.a<Integer> codeProvider;

    public StorageProvider(
            f.a.a<Context> contextProvider,
            f.a.a<NativeBackend> settingsProvider,
            f.a.a<String> nameProvider,
            f.a.a<Integer> codeProvider) {
        this.contextProvider = contextProvider;
        this.settingsProvider = settingsProvider;
        this.nameProvider = nameProvider;
        this.codeProvider = codeProvider;
    }

    /**
     * Each call builds a new SuPathProvider from fresh provider values. intValue() throws if the
     * code provider yields null, which the BackendComponent null check rules out.
     */
    @Override
    public Object get() {
        return new SuPathProvider(
                contextProvider.get(),
                settingsProvider.get(),
                nameProvider.get(),
                codeProvider.get().intValue());
    }
}
