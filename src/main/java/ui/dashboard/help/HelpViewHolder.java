/*
 * Common base for the help list holders, typed by the Identifiable model each row displays.
 */
package ui.dashboard.help;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import vpn.backend.Identifiable;

public abstract class HelpViewHolder<T extends Identifiable> extends RecyclerView.ViewHolder {
    public HelpViewHolder(View itemView) {
        super(itemView);
    }
}
