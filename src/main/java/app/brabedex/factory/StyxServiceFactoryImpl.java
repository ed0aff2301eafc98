/*
 * Holds the settings needed to build a Styx keygen client and turns them into a new
 * StyxKeygenService on each create() call, with the staging flag choosing the API environment.
 */
package app.brabedex.factory;

import com.google.gson.Gson;

import okhttp3.Interceptor;

import app.brabedex.keygen.StyxKeygenService;
import app.brabedex.model.ApiEnvironment;
import app.brabedex.model.VpnEnvironmentAware;
import app.brabedex.model.VpnEnvironmentListener;

public final class StyxServiceFactoryImpl implements StyxServiceFactory {
  public final String token;
  public final Interceptor interceptor;
  public final String packageName;
  public final String version;
  public final Boolean staging;
  public final Gson gson;
  public final VpnEnvironmentAware environmentAware;

  public StyxServiceFactoryImpl(String token, Interceptor interceptor, String packageName,
      String version, Boolean staging, Gson gson, VpnEnvironmentAware environmentAware,
      StyxFactoryModule styxFactoryModule) {
    this.token = token;
    this.interceptor = interceptor;
    this.packageName = packageName;
    this.version = version;
    this.staging = staging;
    this.gson = gson;
    this.environmentAware = environmentAware;
  }

  public VpnEnvironmentListener create() {
    // staging is unboxed here, so it must be non-null; true selects TYPE_STAGING and false selects
    // TYPE_PRODUCTION. Each call builds a fresh HTTP client and Retrofit API.
    return new StyxKeygenService(staging ? ApiEnvironment.TYPE_STAGING : ApiEnvironment.TYPE_PRODUCTION, token, packageName, version, gson, interceptor, environmentAware);
  }
}
