package app.serverlist.adapter;

import android.view.View;

import org.malwarebytes.lib.vos.data.model.servertree.ServerTreeItem;

/**
 * A ViewHolder shown when there are no countries to display.
 */
public class EmptyViewHolder extends ServerTreeViewHolder<ServerTreeItem> {
  /**
   * Nothing is bound to it; the adapter only inflates the empty layout for it.
   */
  public EmptyViewHolder(View itemView) {
    super(itemView);
  }
}
