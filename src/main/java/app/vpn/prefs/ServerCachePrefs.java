/*
 * Caches the country list as a set of per-country Gson JSON strings plus a save time, and on load
 * hands the cached countries to the server screen's adapter. saveServerList writes both keys
 * through one editor; loadServerList reads them, fills the adapter only when the list is
 * non-empty, and asks the holder's activity for a remote lookup when the cache is older than the
 * limit or was never saved.
 */
package app.vpn.prefs;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import app.serverlist.ServerActivityHolder;

import app.serverlist.ServerListContext;

import app.logging.Logger;

import app.android.core.vpn.domain.store.ServerCacheStore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.malwarebytes.harpocrates.ui.serverlist.ServerActivity;
import org.malwarebytes.lib.vos.data.model.servertree.MullvadCountry;

/** Shared prefs impl of caching the server list */
public class ServerCachePrefs implements ServerCacheStore {

  public final SharedPreferences prefs;
  public final Gson gson;

  public ServerCachePrefs(SharedPreferences prefs, Gson gson) {
    this.prefs = prefs;
    this.gson = gson;
  }

  @Override
  public void saveServerList(List<MullvadCountry> countries) {
    // A set keeps no order and merges countries whose JSON is identical, so the loaded list can
    // differ from the saved one in order and size.
    final HashSet<String> set = new HashSet<>();

    for (MullvadCountry country : countries) {
      set.add(gson.toJson(country));
    }

    prefs.edit()
        .putStringSet("serv_cache_list", set)
        .putLong("serv_cache_time", System.currentTimeMillis())
        .apply();
  }

  @Override
  public void loadServerList(ServerListContext context) {
    // -1 marks a cache that was never saved.
    long cachedTime = prefs.getLong("serv_cache_time", -1);
    ArrayList<MullvadCountry> cachedList = null;

    if (cachedTime > -1) {
      Set<String> set = prefs.getStringSet("serv_cache_list", null);

      if (set != null) {
        cachedList = new ArrayList<>();

        for (String serialisedCountry : set) {
          cachedList.add(gson.fromJson(serialisedCountry, MullvadCountry.class));
        }
      }
    }

    ServerActivity activity = context.activity;
    ServerActivityHolder holder = context.activityHolder;
    boolean hasCachedItems;
    if (cachedList != null && !cachedList.isEmpty()) {
      activity.adapter.setCountries(cachedList);
      hasCachedItems = true;
    } else {
      hasCachedItems = false;
    }

    ServerActivity holderActivity = holder.activity;
    // With no saved time, cachedTime is -1, so the age is the current time plus 1 ms and always
    // exceeds the limit.
    long cacheAgeMs = System.currentTimeMillis() - cachedTime;
    Logger.d(holderActivity, "Finished load servers cache: hasCachedItems? " + hasCachedItems + ", cacheAgeMs " + cacheAgeMs + "/900000");
    // A cache older than 15 minutes triggers a remote lookup.
    if (cacheAgeMs > 900000L) {
      Logger.d(holderActivity, "Cache is too old, doing remote servers lookup");
      holderActivity.lookupRemoteServers(2, hasCachedItems);
    }
  }

}
