/*
 * Declares the saved state of the chosen VPN server: the selected city and country, the client and
 * server keys, the addresses and DNS servers, the MTU, the key expiry and the port choices.
 * Setters take whole response objects, keys or a country, while getters hand back single fields.
 * Keys come in as Key objects but are read back as strings.
 */
package app.android.core.vpn.domain.store;

import app.crypto.Key;

import java.util.List;

import org.malwarebytes.lib.vos.data.model.VosClientDefaultsResponse;
import org.malwarebytes.lib.vos.data.model.VosConnectionsResponse;
import org.malwarebytes.lib.vos.data.model.servertree.MullvadCity;
import org.malwarebytes.lib.vos.data.model.servertree.MullvadCountry;

/**
 * Store of the selected server, the client defaults and the current connection data.
 */
public interface SelectedServerStore {
    String getCityName();

    float[] getCoordinates();

    String getCountryCode();

    String getCountryName();

    String getCityCode();

    MullvadCity getSelectedCity();

    String getClientPrivateKey();

    String getDnsGateway();

    String getClientAddressV4();

    /**
     * Stored as a raw long; getLastConnectionsUpdate returns it, and this interface fixes no unit
     * or clock.
     */
    void setLastConnectionsUpdate(long timestamp);

    String getSecondaryDns();

    String getServerPublicKey();

    int getKeyExpHours();

    String getClientAddressV6();

    void setPublicKey(Key key);

    void setClientDefaults(VosClientDefaultsResponse response);

    int getMtu();

    void setPrivateKey(Key key);

    long getLastConnectionsUpdate();

    String getServerIpv6();

    void setConnections(VosConnectionsResponse response);

    String getServerIpv4();

    void setSelectedCountry(MullvadCountry country);

    List<int[]> getPortChoices();
}
