package app.serverlist.adapter;

import android.content.Context;
import android.util.Pair;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.malwarebytes.harpocrates.R;
import org.malwarebytes.lib.vos.data.model.servertree.MullvadCity;
import org.malwarebytes.lib.vos.data.model.servertree.MullvadCountry;

import app.serverlist.ServerSelectionHandler;

import app.logging.Logger;

/**
 * An adapter for showing a tree-like {@link MullvadCountry}-{@link MullvadCity} structure in a
 * {@link RecyclerView}.
 */
public class ServerTreeAdapter extends RecyclerView.Adapter {

  /**
   * These values only need to differ from each other. They are matched in both onCreateViewHolder
   * and onBindViewHolder.
   */
  private static final int VIEW_TYPE_CITY = 5;
  private static final int VIEW_TYPE_EMPTY = 6;
  private static final int VIEW_TYPE_COUNTRY = 8;

  /**
   * Count of displayable items in the tree.
   */
  public transient int itemCount = -1;

  /**
   * Lazy-populated index for which position corresponds to which country item.
   */
  public transient List<Pair<MullvadCountry, Integer>> countryPositions = null;

  /**
   * Memory map of the calculated countryPositions items that are country headers.
   */
  public transient SparseBooleanArray headerCache = null;

  /**
   * Receives clicks on cities; when null, cities are not clickable.
   */
  public ServerSelectionHandler handler;

  /**
   * List of countries to display, containing the cities under all countries.
   */
  public List<MullvadCountry> countries = new ArrayList<>();

  /**
   * Each country takes one header row plus one row per city. For example, countries with 3 and 1
   * cities give 4 + 2 = 6 rows. A value of -1 marks the count as stale.
   */
  @Override
  public int getItemCount() {
    if (itemCount == -1) {
      // An empty list still has its one empty row
      int count = countries.isEmpty() ? 1 : 0;
      for (MullvadCountry c : countries) {
        count += c.cityCount() + 1;
      }

      Logger.debug(this,
          "Counted " + count + " items from " + countries.size() + " countries");

      itemCount = count;
    }

    return itemCount;
  }

  @Override
  public int getItemViewType(int position) {
    // An empty country list maps every position to the empty view type.
    if (countries.isEmpty()) {
      return VIEW_TYPE_EMPTY;
    }

    if (isCountryHeader(position)) {
      return VIEW_TYPE_COUNTRY;
    } else {
      return VIEW_TYPE_CITY;
    }
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    ServerTreeViewHolder viewHolder = (ServerTreeViewHolder) holder;
    int type = getItemViewType(position);

    switch (type) {
      case VIEW_TYPE_CITY:
        // A city belongs to the last country header at or before its position.
        Pair<MullvadCountry, Integer> pair = findCountryForPosition(position);
        MullvadCountry country = (pair != null) ? pair.first : null;
        CityViewHolder cityHolder = (CityViewHolder) viewHolder;
        MullvadCity city = (MullvadCity) getItemAt(position);
        // Holders are recycled, so the listener must be cleared or replaced on every bind.
        if (handler == null) {
          // Disable any click listeners set before
          cityHolder.itemView.setOnClickListener(null);
        } else {
          cityHolder.itemView.setOnClickListener(new ServerCityClickListener(handler, city,
              country));
        }

        if (city == null) {
          cityHolder.cityName.setText(R.string.unnamed_city);
        } else {
          cityHolder.cityName.setText(city.name);

          int resId = R.drawable.ic_server_placeholder;
          if (country != null) {
            // Use the country's flag if a drawable exists for it
            Context context = cityHolder.cityIcon.getContext();
            // getIdentifier returns 0 when no drawable matches; for example, code DE looks up
            // flag_de. The placeholder is used when nothing matches.
            int flagId = context.getResources().getIdentifier(
                "flag_" + country.code.toLowerCase(Locale.ROOT), "drawable",
                context.getApplicationContext().getPackageName());
            cityHolder.cityIcon.setImageResource(flagId > 0 ? flagId : resId);
          } else {
            cityHolder.cityIcon.setImageResource(R.drawable.ic_server_placeholder);
          }
        }
        break;
      case VIEW_TYPE_COUNTRY:
        CountryViewHolder countryHolder = (CountryViewHolder) viewHolder;
        MullvadCountry element = (MullvadCountry) getItemAt(position);

        // The first row hides its separator so the list does not open with a divider.
        if (position == 0) {
          countryHolder.separator.setVisibility(View.GONE);
        } else {
          countryHolder.separator.setVisibility(View.VISIBLE);
        }
        if (element == null) {
          countryHolder.countryName.setText(null);
        } else {
          countryHolder.countryName.setText(element.name);
        }
        break;
      default:
        // Nothing to bind for the empty view
        break;
    }
  }

  /**
   * The holder type follows the view type from getItemViewType, and any other type gets the empty
   * holder.
   */
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    switch (viewType) {
      case VIEW_TYPE_CITY:
        return new CityViewHolder((ViewGroup) LayoutInflater.from(parent.getContext())
            .inflate(R.layout.li_server_city, parent, false));
      case VIEW_TYPE_COUNTRY:
        return new CountryViewHolder((ViewGroup) LayoutInflater.from(parent.getContext())
            .inflate(R.layout.li_server_country, parent, false));
      default:
        return new EmptyViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.li_server_empty, parent, false));
    }
  }

  /**
   * Builds a lookup table that pairs every {@link MullvadCountry} with the calculated
   * position of its header.
   */
  public final void buildPositionIndex() {
    // Headers are placed cumulatively. With city counts 3 and 1, headers land at positions 0 and
    // 4.
    countryPositions = new ArrayList<>();

    int headerPosition = 0;
    for (int i = 0; i < countries.size(); i++) {
      MullvadCountry country = countries.get(i);
      countryPositions.add(new Pair<>(country, headerPosition));

      // Advance past the country header and its cities
      headerPosition += country.cityCount() + 1;
    }
  }

  /**
   * Retrieves which country contains {@code position}.
   *
   * @param position The index or position of the item that is queried.
   * @return A pair containing the {@link MullvadCountry} itself and the position of that
   * country's header.
   */
  public final Pair<MullvadCountry, Integer> findCountryForPosition(int position) {
    // Lazy initialize
    if (countryPositions == null) {
      buildPositionIndex();
    }

    // From the end, find the last country whose header is at or before the position
    for (int i = countryPositions.size() - 1; i >= 0; i--) {
      Pair<MullvadCountry, Integer> c = countryPositions.get(i);
      if (c.second <= position) {
        return c;
      }
    }
    return null;
  }

  /**
   * Returns the {@link MullvadCity} or {@link MullvadCountry} object at the provided {@code
   * position}.
   *
   * @param position The integer representation of the index.
   * @return A country with cities or a city, or null if none is found.
   */
  public Object getItemAt(int position) {
    Pair<MullvadCountry, Integer> pair = findCountryForPosition(position);
    if (pair != null) {
      if (isCountryHeader(position)) {
        return pair.first;
      }

      // With a header at 4, position 5 maps to city index 0 and position 6 to city index 1.
      int cityIndex = position - pair.second - 1;
      return pair.first.cities.get(cityIndex);
    }

    return null;
  }

  /**
   * Returns true if {@code position} is a country header, i.e. not a city and also not an empty
   * view.
   *
   * @param position Position or index of the item being queried.
   * @return True if {@code position} is a country header, false otherwise.
   */
  public synchronized boolean isCountryHeader(int position) {
    // Lazy initialize
    if (countryPositions == null) {
      buildPositionIndex();
    }

    // Only header positions are stored as true; SparseBooleanArray.get returns false for any key
    // not put.
    if (headerCache == null) {
      headerCache = new SparseBooleanArray();
      // Every index is compared with every header, so building costs rows times countries. This
      // cost is paid once until the cache is reset.
      for (int idx = 0; idx <= getItemCount(); idx++) { // Don't forget the last item!
        for (Pair<MullvadCountry, Integer> pair : countryPositions) {
          if (pair.second == idx) {
            headerCache.put(pair.second, true);
            break;
          }
        }
      }
    }

    return headerCache.get(position);
  }

  /**
   * Assigns the passed country list and also notifies this {@link RecyclerView} to re-draw its
   * viewport.
   *
   * @param tree A collection of servers to display. We will make an internal copy.
   */
  public void setCountries(Collection<MullvadCountry> tree) {
    // The given collection is copied and then sorted, so later changes to it do not reach the
    // adapter. The country type must be Comparable.
    countries.clear();
    // All three caches are derived from countries and must be cleared whenever it changes, or
    // counts and positions go stale.
    itemCount = -1;
    countryPositions = null;
    // Reset the bitset
    headerCache = null;

    countries.addAll(tree);
    Collections.sort(countries);

    // Reset the cached state so that it gets recalculated
    itemCount = -1;
    countryPositions = null;
    // Reset the bitset
    headerCache = null;

    // Update the RV to recalculate those new/updated items
    notifyDataSetChanged();
  }
}
