/*
 * Wraps a DiagnosticsSink so it can be handed to DiagnosticsInfoSource.registerListener when
 * diagnostics turn on.
 */
package app.diagnostics;

public final class DiagnosticsHost {
    public final DiagnosticsSink sink;

    public DiagnosticsHost(DiagnosticsSink sink) {
        this.sink = sink;
    }
}
