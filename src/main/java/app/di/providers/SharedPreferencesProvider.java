/*
 * Looks up the default shared preferences for the provided context on every get. requireNonNull
 * turns an unexpected null into a NullPointerException with the given message instead of passing
 * it on to consumers such as DiagnosticsInfo.
 */
package app.di.providers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Objects;

import javax.inject.Provider;

public final class SharedPreferencesProvider implements Provider<SharedPreferences> {
    public final Provider<Context> contextProvider;

    public SharedPreferencesProvider(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public SharedPreferences get() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(contextProvider.get());
        Objects.requireNonNull(preferences, "Cannot return null from a non-@Nullable @Provides method");
        return preferences;
    }
}
