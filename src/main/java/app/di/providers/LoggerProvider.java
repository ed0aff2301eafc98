/*
 * Wraps the current DiagnosticsManager in a new Logger on each get; AppComponentImpl caches it
 * with DoubleCheck, so one Logger writes to the shared sink.
 */
package app.di.providers;

import javax.inject.Provider;

import app.diagnostics.DiagnosticsManager;
import app.logging.Logger;

public final class LoggerProvider implements Provider<Logger> {
    public final Provider<DiagnosticsManager> managerProvider;

    public LoggerProvider(Provider<DiagnosticsManager> managerProvider) {
        this.managerProvider = managerProvider;
    }

    @Override
    public Logger get() {
        DiagnosticsManager manager = managerProvider.get();
        return new Logger(manager);
    }
}
