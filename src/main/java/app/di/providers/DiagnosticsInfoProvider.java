/*
 * Creates a new DiagnosticsInfo on each get, reading the version code and shared preferences at
 * that moment. AppComponentImpl wraps it in DoubleCheck, so one instance, fed by
 * VersionCodeProvider, serves the whole component.
 */
package app.di.providers;

import android.content.SharedPreferences;

import javax.inject.Provider;

import app.diagnostics.DiagnosticsInfoSource;

public final class DiagnosticsInfoProvider implements Provider<DiagnosticsInfoSource> {
    public final Provider<Integer> versionProvider;
    public final Provider<SharedPreferences> preferencesProvider;

    public DiagnosticsInfoProvider(Provider<Integer> versionProvider, Provider<SharedPreferences> preferencesProvider) {
        this.versionProvider = versionProvider;
        this.preferencesProvider = preferencesProvider;
    }

    @Override
    public DiagnosticsInfoSource get() {
        int version = versionProvider.get().intValue();
        SharedPreferences preferences = preferencesProvider.get();
        return new DiagnosticsInfo(version, preferences);
    }
}
