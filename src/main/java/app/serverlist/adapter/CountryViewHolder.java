package app.serverlist.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.malwarebytes.harpocrates.R;
import org.malwarebytes.lib.vos.data.model.servertree.MullvadCountry;

/**
 * A ViewHolder that represents a country. It is always presented with a name field.
 */
public class CountryViewHolder extends ServerTreeViewHolder<MullvadCountry> {
  public TextView countryName;
  public View separator;

  /**
   * The adapter hides the separator for the header at position 0 and shows it for every other
   * header.
   */
  public CountryViewHolder(ViewGroup itemView) {
    super(itemView);
    countryName = itemView.findViewById(R.id.li_server_country_name);
    separator = itemView.findViewById(R.id.li_server_separator);
  }
}
