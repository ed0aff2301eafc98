/*
 * Builds the tunnel profile provider by handing the token, Gson, network interceptor and three
 * stores to a new VpnConnectionManager. The staging flag only chooses which ApiEnvironment
 * constant is passed; nothing else is computed, cached or shared between calls.
 */
package app.vpn.di;

import com.google.gson.Gson;

import okhttp3.Interceptor;

import app.android.core.vpn.domain.store.SelectedServerStore;
import app.brabedex.model.ApiEnvironment;
import app.key.store.licensing.domain.model.AppConfigStore;
import app.privacy.common.platform.scheduling.alarm.AppVpnStore;
import app.vpn.core.vos.data.source.TunnelProfileProvider;

import app.vpn.vos.VpnConnectionManager;

/**
 * Creates the VPN API for the staging or the production environment.
 */
public final class VpnDependenciesFactory {

  public static TunnelProfileProvider createVpnApi(
      boolean staging,
      String token,
      Interceptor networkInterceptor,
      Gson gson,
      SelectedServerStore selectedServerStore,
      AppConfigStore appConfigStore,
      AppVpnStore appVpnStore) {
    // The constructor takes gson before the interceptor, the reverse of this method's parameter
    // order, so keep that order when editing the call.
    return new VpnConnectionManager(
        staging ? ApiEnvironment.TYPE_STAGING : ApiEnvironment.TYPE_PRODUCTION,
        token,
        gson,
        networkInterceptor,
        selectedServerStore,
        appConfigStore,
        appVpnStore);
  }

}
