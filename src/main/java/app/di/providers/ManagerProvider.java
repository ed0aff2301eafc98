/*
 * Supplies the process-wide DiagnosticsSink as the DiagnosticsManager, keeping it in a static
 * AtomicReference so every ManagerProvider returns the same object.
 */
package app.di.providers;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Provider;

import app.diagnostics.DiagnosticsInfoSource;
import app.diagnostics.DiagnosticsManager;
import app.diagnostics.DiagnosticsSink;

public final class ManagerProvider implements Provider<DiagnosticsManager> {
    public final Provider<DiagnosticsInfoSource> configProvider;
    public final Provider<Boolean> enabledProvider;

    public ManagerProvider(Provider<DiagnosticsInfoSource> configProvider, Provider<Boolean> enabledProvider) {
        this.configProvider = configProvider;
        this.enabledProvider = enabledProvider;
    }

    @Override
    public DiagnosticsManager get() {
        // Both inputs are read on every call but only take effect on the first, when the sink is
        // built; a later change to the enabled preference does not reach an existing sink.
        DiagnosticsInfoSource config = configProvider.get();
        boolean enabled = enabledProvider.get().booleanValue();
        // the sink is created once and then shared
        AtomicReference<DiagnosticsSink> instance = DiagnosticsSink.Holder.instance;
        if (instance.get() == null) {
            instance.set(new DiagnosticsSink(config, enabled));
        }
        DiagnosticsManager manager = instance.get();
        Objects.requireNonNull(manager, "Cannot return null from a non-@Nullable @Provides method");
        return manager;
    }
}
