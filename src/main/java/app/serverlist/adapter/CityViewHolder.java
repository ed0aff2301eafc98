package app.serverlist.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.malwarebytes.harpocrates.R;
import org.malwarebytes.lib.vos.data.model.servertree.MullvadCity;

/**
 * A ViewHolder that represents a city, with a name field and an icon.
 */
public class CityViewHolder extends ServerTreeViewHolder<MullvadCity> {
  public TextView cityName;
  public ImageView cityIcon;

  /**
   * Looks up the name and icon views once so binding can reuse them. The layout must contain both
   * ids.
   */
  public CityViewHolder(ViewGroup itemView) {
    super(itemView);
    cityName = itemView.findViewById(R.id.li_server_city_name);
    cityIcon = itemView.findViewById(R.id.li_server_city_icon);
  }
}
