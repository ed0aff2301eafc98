/*
 * Immutable holder that exposes the VPN's stores, Gson, shared preferences, environment flag, base
 * URL and network interceptor as public final fields. The constructor only assigns its arguments
 * to those fields; nothing is validated, copied or derived.
 */
package app.vpn.di;

import android.app.Application;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import okhttp3.Interceptor;

import app.key.store.licensing.domain.model.AppConfigStore;
import app.privacy.common.platform.scheduling.alarm.AppVpnStore;

/**
 * Holds the dependencies of the VPN.
 */
public final class VpnDependenciesImpl implements VpnDependencies {

  public final AppVpnStore vpnStore;
  public final AppConfigStore appConfigStore;
  public final Gson gson;
  public final SharedPreferences prefs;

  /**
   * Boxed Boolean, so it can hold null, and any code that unboxes it must allow for that.
   */
  public final Boolean staging;
  public final String baseUrl;

  /**
   * Holds an OkHttp Interceptor, whatever its name suggests.
   */
  public final Interceptor httpClient;

  public VpnDependenciesImpl(AppVpnStore vpnStore, AppConfigStore appConfigStore, Gson gson, Application appContext, SharedPreferences prefs, Boolean staging, String baseUrl, Interceptor httpClient) {
    this.vpnStore = vpnStore;
    this.appConfigStore = appConfigStore;
    this.gson = gson;
    this.prefs = prefs;
    this.staging = staging;
    this.baseUrl = baseUrl;
    this.httpClient = httpClient;
  }

}
