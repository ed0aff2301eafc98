/*
 * Holds a context only weakly, so it does not keep that context from being collected.
 */
package app.di.providers;

import android.content.Context;

import java.lang.ref.WeakReference;

public class WeakContextHolder {
    public final WeakReference<Context> contextRef;

    public WeakContextHolder(Context context) {
        this.contextRef = new WeakReference<>(context);
    }
}
