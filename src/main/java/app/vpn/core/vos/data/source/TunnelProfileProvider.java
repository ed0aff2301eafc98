package app.vpn.core.vos.data.source;

import app.config.Config;

import java.net.UnknownHostException;

import org.malwarebytes.lib.vos.data.model.servertree.MullvadCity;
import org.malwarebytes.lib.vos.data.model.servertree.MullvadCountry;

/**
 * Source of the VPN profile: the selected server, the server list from VOS, the rotating
 * connection data and the tunnel config built from them.
 */
public interface TunnelProfileProvider {
    String getCityName();

    float[] getCoordinates();

    String getCityCode();

    String getCountryName();

    String getCountryCode();

    MullvadCity getSelectedCity();

    void fetchServers(ServersCallback callback);

    boolean canRequestConnections();

    void updateConnections(ProfileCallback callback);

    void selectCity(MullvadCountry country, MullvadCity city);

    boolean hasCompleteProfile();

    Config buildTunnelConfig() throws UnknownHostException;
}
