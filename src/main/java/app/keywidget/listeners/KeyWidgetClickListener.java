/*
 * Gates clicks on the key widget. A click goes to the widget's handleClick when the widget is
 * interactible, or when its lock has lasted at least 3500 ms; otherwise the click is only logged.
 */
package app.keywidget.listeners;

import android.view.View;

import app.logging.Logger;
import org.malwarebytes.harpocrates.ui.keywidget.KeyWidgetView;

public final class KeyWidgetClickListener implements View.OnClickListener {
    public final KeyWidgetView widget;

    public final KeyWidgetCallback listener;

    public KeyWidgetClickListener(KeyWidgetView widget, KeyWidgetCallback listener) {
        this.widget = widget;
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        KeyWidgetView widget = this.widget;
        KeyWidgetCallback listener = this.listener;
        if (widget.isInteractible.get()) {
            widget.handleClick(view, listener);
        } else if (System.currentTimeMillis() - widget.interactionLockTime >= 3500L) {
            // The widget has been locked for too long; let the click through
            Logger.debug(widget, "KW click event not ignored because the process may be hung");
            widget.handleClick(view, listener);
        } else {
            Logger.debug(widget, "KW click event ignored: l=" + listener + ", isInteractible=" + widget.isInteractible.get());
        }
    }
}
