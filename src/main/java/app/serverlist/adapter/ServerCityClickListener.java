/*
 * Handles a tap on a city row: it selects the city and its country in the screen's profile
 * provider, sets the screen's result and closes the screen.
 */
package app.serverlist.adapter;

import android.view.View;

import org.malwarebytes.harpocrates.ui.serverlist.ServerActivity;
import org.malwarebytes.lib.vos.data.model.servertree.MullvadCity;
import org.malwarebytes.lib.vos.data.model.servertree.MullvadCountry;

import app.connection.state.ActivityHolder;
import app.serverlist.ServerSelectionHandler;

import app.logging.Logger;

/**
 * {@link android.view.View.OnClickListener} implementation for a {@link CityViewHolder}.
 */
public final class ServerCityClickListener implements View.OnClickListener {

  public final ServerSelectionHandler handler;

  public final MullvadCity city;

  public final MullvadCountry country;

  public ServerCityClickListener(ServerSelectionHandler handler, MullvadCity city,
                          MullvadCountry country) {
    this.handler = handler;
    this.city = city;
    this.country = country;
  }

  @Override
  public void onClick(View v) {
    // With a null handler, the tap does nothing.
    if (handler != null) {
      ServerActivity activity = handler.activity;
      Logger.debug(activity,
          "Clicked " + (city == null ? null : city.name) + " belonging to " + (country == null ?
              null : country.name));

      activity.profileProvider.selectCity(country, city);
      // This result stands unless the check below replaces it.
      activity.setResult(87339);
      // Changing the server while connected reports a different result
      if (activity.currentCity != null && activity.vpnController.isRunning() &&
          (city == null || !activity.currentCity.code.equals(city.code))) {
        // For example, with the VPN running and a current city whose code differs from the tapped
        // city's, or with no tapped city, the result becomes RESULT_SERVER_CHANGED; tapping the
        // current city keeps the first result.
        activity.setResult(ActivityHolder.RESULT_SERVER_CHANGED);
      }
      activity.finish();
    }
  }
}
