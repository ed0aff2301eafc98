package app.vpn.di;

import android.app.Application;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import h.z;

import app.android.core.config.domain.store.AppConfigStore;
import app.android.core.vpn.domain.store.AppVpnStore;

/**
 * Holds the dependencies of the VPN.
 */
public final class VpnDependenciesImpl implements VpnDependencies {

  public final AppVpnStore vpnStore;
  public final AppConfigStore appConfigStore;
  public final Gson gson;
  public final SharedPreferences prefs;

  /**
   * Boxed, so it may hold null; nothing here unboxes it.
   */
  public final Boolean staging;
  public final String baseUrl;

  public final z httpClient;

  /**
   * appContext is accepted but not stored; every other argument is kept as given, with no null
   * checks.
   */
  public VpnDependenciesImpl(AppVpnStore vpnStore, AppConfigStore appConfigStore, Gson gson, Application appContext, SharedPreferences prefs, Boolean staging, String baseUrl, z httpClient) {
    this.vpnStore = vpnStore;
    this.appConfigStore = appConfigStore;
    this.gson = gson;
    this.prefs = prefs;
    this.staging = staging;
    this.baseUrl = baseUrl;
    this.httpClient = httpClient;
  }

}
