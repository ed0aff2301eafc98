/*
 * Applies a new connection status to the key widget and logs the transition.
 */
package app.keywidget.listeners;

import app.logging.Logger;
import org.malwarebytes.harpocrates.ui.keywidget.KeyWidgetView;

public final class KeyWidgetStateListener {
    public final KeyWidgetView widget;

    public KeyWidgetStateListener(KeyWidgetView widget) {
        this.widget = widget;
    }

    public final void onStateChanged(int status) {
        KeyWidgetView widget = this.widget;
        widget.setConnectedState(status);
        // This reads previousState after setConnectedState has run, so the log shows whatever
        // value that call left in it.
        Logger.debug(widget,
                "KW Listener callback invoked. State went from " + widget.getStateName(widget.previousState) + " to "
                + widget.getStateName(status) + ". KWV is now interactible again");
    }
}
