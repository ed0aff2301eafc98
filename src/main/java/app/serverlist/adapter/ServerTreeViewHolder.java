package app.serverlist.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.malwarebytes.lib.vos.data.model.servertree.ServerTreeItem;

/**
 * Base ViewHolder for the items of the server tree.
 */
public abstract class ServerTreeViewHolder<T extends ServerTreeItem>
    extends RecyclerView.ViewHolder {

  /**
   * The type parameter ties each holder to the tree item kind it displays.
   */
  public ServerTreeViewHolder(View itemView) {
    super(itemView);
  }
}
