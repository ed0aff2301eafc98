/*
 * Immutable holder of SSO client settings: an HTTP interceptor, the app version and name, a
 * staging flag and a Gson instance, all fixed at construction.
 */
package app.sso.config;

import com.google.gson.Gson;

import okhttp3.Interceptor;

public final class SsoConfigImpl implements SsoConfig {
  public final Interceptor interceptor;
  public final String appVersion;
  public final String appName;
  public final Boolean staging;
  public final Gson gson;

  public SsoConfigImpl(Interceptor interceptor, String appVersion, String appName,
      Boolean staging, Gson gson, SsoConfigModule myAccountConfigModule) {
    this.interceptor = interceptor;
    this.appVersion = appVersion;
    this.appName = appName;
    this.staging = staging;
    this.gson = gson;
  }
}
