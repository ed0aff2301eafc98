/*
 * Implements the empty KeyWidgetCallback marker while carrying an ActivityHolder, so it can be
 * passed wherever a key widget callback is expected.
 */
package app.connection.state;

import app.keywidget.listeners.KeyWidgetCallback;

public final class ConnectionCallbackHolder implements KeyWidgetCallback {
    public final ActivityHolder activity;

    public ConnectionCallbackHolder(ActivityHolder activity) {
        this.activity = activity;
    }
}
