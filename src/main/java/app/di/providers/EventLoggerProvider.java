/*
 * Builds a new EventLogger on each get from an enabled flag, the shared preferences and the
 * diagnostics manager, resolving all three providers at call time. In AppComponentImpl the flag
 * comes from FalseProvider and SingleCheck caches the result. The manager there is the shared
 * DiagnosticsSink, the same one the Logger uses.
 */
package app.di.providers;

import android.content.SharedPreferences;

import javax.inject.Provider;

import app.diagnostics.DiagnosticsManager;
import app.network.logging.EventLogger;

public final class EventLoggerProvider implements Provider<EventLogger> {
    public final Provider<Boolean> enabledProvider;
    public final Provider<SharedPreferences> preferencesProvider;
    public final Provider<DiagnosticsManager> managerProvider;

    public EventLoggerProvider(Provider<Boolean> enabledProvider, Provider<SharedPreferences> preferencesProvider, Provider<DiagnosticsManager> managerProvider) {
        this.enabledProvider = enabledProvider;
        this.preferencesProvider = preferencesProvider;
        this.managerProvider = managerProvider;
    }

    @Override
    public EventLogger get() {
        boolean enabled = enabledProvider.get().booleanValue();
        SharedPreferences preferences = preferencesProvider.get();
        DiagnosticsManager manager = managerProvider.get();
        return new EventLogger(enabled, preferences, manager);
    }
}
