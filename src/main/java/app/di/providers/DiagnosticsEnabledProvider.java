/*
 * Reads the is_diag_activated flag from the default shared preferences on every get and returns
 * false when the key was never written. AppComponentImpl caches the first result through
 * SingleCheck.
 */
package app.di.providers;

import android.content.Context;
import android.preference.PreferenceManager;

import javax.inject.Provider;

public final class DiagnosticsEnabledProvider implements Provider<Boolean> {
    public final Provider<Context> contextProvider;

    public DiagnosticsEnabledProvider(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public Boolean get() {
        return PreferenceManager.getDefaultSharedPreferences(contextProvider.get()).getBoolean("is_diag_activated", false);
    }
}
