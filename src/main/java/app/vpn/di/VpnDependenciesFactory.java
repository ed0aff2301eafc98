package app.vpn.di;

import com.google.gson.Gson;

import h.z;

import app.android.core.config.domain.store.AppConfigStore;
import app.android.core.vpn.domain.store.AppVpnStore;
import app.android.core.vpn.domain.store.SelectedServerStore;
import app.android.core.vpn.domain.store.TunnelProfileProvider;
import app.android.core.vpn.domain.store.VpnEnvironment;

import app.vpn.vos.VpnConnectionManager;

/**
 * Creates the VPN API for the staging or the production environment.
 */
public final class VpnDependenciesFactory implements f.a.a {

  /**
   * Each call builds a new VpnConnectionManager; true selects TYPE_STAGING, false TYPE_PRODUCTION.
   * The result is returned through the TunnelProfileProvider type.
   */
  public static TunnelProfileProvider createVpnApi(
      boolean staging,
      String baseUrl,
      z httpClient,
      Gson gson,
      SelectedServerStore selectedServerStore,
      AppConfigStore appConfigStore,
      AppVpnStore appVpnStore) {
    VpnConnectionManager connectionManager;
    connectionManager = new VpnConnectionManager(
        staging ? VpnEnvironment.TYPE_STAGING : VpnEnvironment.TYPE_PRODUCTION,
        baseUrl,
        gson,
        httpClient,
        selectedServerStore,
        appConfigStore,
        appVpnStore);
    return connectionManager;
  }

}
