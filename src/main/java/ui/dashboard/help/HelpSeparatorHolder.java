/*
 * Holds a separator row; the adapter binds no data to it.
 */
package ui.dashboard.help;

import android.view.View;

import vpn.backend.Identifiable;

public class HelpSeparatorHolder extends HelpViewHolder<Identifiable> {
    public HelpSeparatorHolder(View itemView) {
        super(itemView);
    }
}
