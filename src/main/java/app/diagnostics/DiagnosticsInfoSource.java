/*
 * Supplies the log tag, the three header maps written at the top of an export, and the listener
 * registration that DiagnosticsSink turns on and off with its enabled state.
 */
package app.diagnostics;

import java.util.Map;

public interface DiagnosticsInfoSource {
    String getLogTag();

    Map<String, String> getVersionInfo();

    Map<String, String> getDeviceInfo();

    Map<String, String> getFilteredPreferences();

    void registerListener(DiagnosticsHost host);

    void unregisterListener();
}
