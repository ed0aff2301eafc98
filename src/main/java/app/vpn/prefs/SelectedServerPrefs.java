/*
 * Persists the chosen server and the VPN client settings in SharedPreferences under fixed string
 * keys, and rebuilds them for readers. setSelectedCountry fills the SrvSel keys, setClientDefaults
 * the CliDef keys, and setConnections the Conn keys plus ExpireHours; the getters read those keys
 * back with null, zero or fixed defaults when nothing was written. getSelectedCity and
 * getPortChoices turn stored values back into model objects, with port ranges kept as a Gson JSON
 * string. Each key is written through its own editor rather than in one batch.
 */
package app.vpn.prefs;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import com.google.gson.JsonElement;
import com.google.gson.internal.bind.JsonTreeWriter;

import app.logging.Logger;

import app.android.core.vpn.domain.store.SelectedServerStore;

import app.crypto.Key;

import java.security.SecureRandom;

import org.malwarebytes.lib.vos.data.model.PortRangesList;
import org.malwarebytes.lib.vos.data.model.RegionalDefaultsList;
import org.malwarebytes.lib.vos.data.model.VosClientDefaultsResponse;
import org.malwarebytes.lib.vos.data.model.VosConnectionsResponse;
import org.malwarebytes.lib.vos.data.model.servertree.MullvadCity;
import org.malwarebytes.lib.vos.data.model.servertree.MullvadCityServer;
import org.malwarebytes.lib.vos.data.model.servertree.MullvadCountry;

/**
 * Shared prefs store of the selected server, the client defaults and the current connection
 * data of the VPN.
 */
public class SelectedServerPrefs implements SelectedServerStore {

  public final SharedPreferences prefs;
  public final Gson gson;

  public SelectedServerPrefs(SharedPreferences prefs, Gson gson) {
    this.prefs = prefs;
    this.gson = gson;
  }

  @Override
  public String getCityName() {
    // Null until setSelectedCountry has stored a city.
    return prefs.getString("SrvSelCityName", null);
  }

  @Override
  public float[] getCoordinates() {
    // Both values fall back to 0.0, so an unset selection reads as {0.0, 0.0} rather than null.
    return new float[]{
        prefs.getFloat("SrvSelLat", 0.0f),
        prefs.getFloat("SrvSelLon", 0.0f),
    };
  }

  @Override
  public String getCountryCode() {
    return prefs.getString("SrvSelCountryCode", null);
  }

  @Override
  public String getCountryName() {
    return prefs.getString("SrvSelCountryName", null);
  }

  @Override
  public String getCityCode() {
    return prefs.getString("SrvSelCityCode", null);
  }

  @Override
  public MullvadCity getSelectedCity() {
    // Stays null unless both the hostname and the city code are stored and building the objects
    // does not throw.
    MullvadCity city = null;

    final String stringServerHostname = prefs.getString("SrvSelHostname", null);
    final String cityCode = getCityCode();

    if ((stringServerHostname != null) && (cityCode != null)) {
      try {
        // Rebuilt from the keys setSelectedCountry wrote; the IPv6 address and IPv6 gateway are
        // read directly, the rest through the getters.
        final MullvadCityServer server = new MullvadCityServer(
            stringServerHostname,
            getServerIpv4(),
            prefs.getString("SrvSelIP6", null),
            getServerPublicKey(),
            getPortChoices(),
            getDnsGateway(),
            prefs.getString("SrvSelGatewayIP6", null));

        city = new MullvadCity(
            prefs.getString("SrvSelCityName", null),
            cityCode,
            prefs.getFloat("SrvSelLat", 0.0f),
            prefs.getFloat("SrvSelLon", 0.0f),
            server);
      } catch (Exception e) {
        // Any exception from building the server or city is logged, and the method then returns
        // null.
        Logger.e(this,"Could not inflate a city from the currently stored prefs - " + e.getMessage());
      }
    }

    return city;
  }

  @Override
  public String getClientPrivateKey() {
    return prefs.getString("PrivateKey", null);
  }

  @Override
  public String getDnsGateway() {
    // Reads the IPv4 gateway of the selected server; getSecondaryDns reads the IPv6 gateway key.
    return prefs.getString("SrvSelGatewayIP4", null);
  }

  @Override
  public String getClientAddressV4() {
    return prefs.getString("ConnIp4", null);
  }

  @Override
  public void setLastConnectionsUpdate(long timestamp) {
    prefs.edit().putLong("ConnTs", timestamp).apply();
  }

  @Override
  public String getSecondaryDns() {
    return prefs.getString("SrvSelGatewayIP6", null);
  }

  @Override
  public String getServerPublicKey() {
    return prefs.getString("SrvSelPubKey", null);
  }

  @Override
  public int getKeyExpHours() {
    // 0 until setClientDefaults or setConnections has stored a value.
    return prefs.getInt("ExpireHours", 0);
  }

  @Override
  public String getClientAddressV6() {
    return prefs.getString("ConnIp6", null);
  }

  @Override
  public void setPublicKey(Key key) {
    prefs.edit().putString("PublicKey", key.toBase64()).apply();
  }

  @Override
  public void setClientDefaults(VosClientDefaultsResponse response) {
    // Each value gets its own edit().apply(), so the keys are applied one at a time in this order
    // instead of in a single commit.
    prefs.edit().putInt("CliDefIPv4Mtu", response.ipv4Mtu).apply();
    prefs.edit().putString("CliDefIPv4MaskNL", response.ipv4MaskNoLocal).apply();
    prefs.edit().putString("CliDefIPv4Mask", response.ipv4MaskAll).apply();

    prefs.edit().putString("CliDefIPv4Dns", gson.toJson(response.ipv4Dns)).apply();

    prefs.edit().putInt("CliDefIPv6Mtu", response.ipv6Mtu).apply();
    prefs.edit().putString("CliDefIPv6MaskNL", response.ipv6MaskNoLocal).apply();
    prefs.edit().putString("CliDefIPv6Mask", response.ipv6MaskAll).apply();
    {
      // A null vosIps stores null, which SharedPreferences treats as removing the CliDefIPs key.
      if (response.vosIps == null) {
        prefs.edit().putString("CliDefIPs", null).apply();
      } else {
        prefs.edit().putString("CliDefIPs", gson.toJson(response.vosIps)).apply();
      }
    }

    {
      final RegionalDefaultsList regionalDefaultsEntries = response.regionalDefaults;

      if (regionalDefaultsEntries == null) {
        prefs.edit().putString("CliDefRegionDefaults", null).apply();
      } else {
        // Serialize into a JSON tree first, then write the tree out as a string.
        final JsonTreeWriter writer = new JsonTreeWriter();
        // The List<String> type from StringListTypeToken tells Gson which type to serialize as,
        // instead of the runtime class of the list.
        gson.toJson(
            regionalDefaultsEntries,
            new StringListTypeToken(this).getType(),
            writer);
        final JsonElement json = writer.get();

        // getAsJsonArray throws IllegalStateException when the tree is not a JSON array, and
        // nothing here catches it.
        prefs.edit().putString("CliDefRegionDefaults", gson.toJson(json.getAsJsonArray())).apply();
      }
    }

    // setConnections writes the same key; whichever call runs last decides the value.
    prefs.edit().putInt("ExpireHours", response.keyExpHours).apply();
  }

  @Override
  public int getMtu() {
    // 1280 is returned until setClientDefaults has stored an MTU.
    return prefs.getInt("CliDefIPv4Mtu", 1280);
  }

  @Override
  public void setPrivateKey(Key key) {
    prefs.edit().putString("PrivateKey", key.toBase64()).apply();
  }

  @Override
  public long getLastConnectionsUpdate() {
    // Returns 0 until setLastConnectionsUpdate has stored a timestamp.
    return prefs.getLong("ConnTs", 0L);
  }

  @Override
  public String getServerIpv6() {
    return prefs.getString("SrvSelIP6", null);
  }

  @Override
  public void setConnections(VosConnectionsResponse response) {
    // Every value comes from response.vendorResponse, so a null vendorResponse throws
    // NullPointerException before any key is written.
    prefs.edit().putInt("ExpireHours", response.vendorResponse.keyExpHours).apply();
    prefs.edit().putString("ConnIp4", response.vendorResponse.ipv4Addr).apply();
    prefs.edit().putString("ConnIp6", response.vendorResponse.ipv6Addr).apply();
  }

  @Override
  public String getServerIpv4() {
    return prefs.getString("SrvSelIP4", null);
  }

  @Override
  public void setSelectedCountry(MullvadCountry country) {
    final SecureRandom rand = new SecureRandom();
    // Only the first city is used, so country.cities must be non-empty; get(0) on an empty list
    // throws IndexOutOfBoundsException.
    final MullvadCity city = country.cities.get(0);
    // nextInt(n) returns 0 to n-1, e.g. 0, 1 or 2 for three servers; an empty server list makes
    // nextInt(0) throw IllegalArgumentException.
    final MullvadCityServer randServer = city.servers.get(rand.nextInt(city.servers.size())); // choose a random server of the first city

    // Writing starts only after the city and server have been picked, so a failed pick leaves the
    // previous selection in place.
    prefs.edit().putString("SrvSelCityCode", city.code).apply();
    prefs.edit().putString("SrvSelCityName", city.name).apply();
    prefs.edit().putFloat("SrvSelLat", city.latitude).apply();
    prefs.edit().putFloat("SrvSelLon", city.longitude).apply();

    prefs.edit().putString("SrvSelCountryName", country.name).apply();
    prefs.edit().putString("SrvSelCountryCode", country.code).apply();

    prefs.edit().putString("SrvSelHostname", randServer.hostname).apply();
    prefs.edit().putString("SrvSelIP4", randServer.ipv4AddrIp).apply();
    prefs.edit().putString("SrvSelIP6", randServer.ipv6AddrIp).apply();
    prefs.edit().putString("SrvSelGatewayIP4", randServer.ipv4Gateway).apply();
    prefs.edit().putString("SrvSelGatewayIP6", randServer.ipv6Gateway).apply();
    {
      final PortRangesList portRangesList = randServer.portRanges;
      final JsonTreeWriter writer = new JsonTreeWriter();
      // The List<int[]> type from IntRangesTypeToken tells Gson to write each range as a JSON
      // array of ints.
      gson.toJson(
          portRangesList,
          new IntRangesTypeToken(this).getType(),
          writer);
      final JsonElement json = writer.get();

      // getPortChoices reads this string back as a PortRangesList.
      prefs.edit().putString("SrvSelPortRanges", gson.toJson(json.getAsJsonArray())).apply();
    }
    // getSelectedCity passes this key to the rebuilt server together with the other SrvSel values.
    prefs.edit().putString("SrvSelPubKey", randServer.publicKey).apply();
  }

  @Override
  public PortRangesList getPortChoices() {
    final String jsonInt = prefs.getString("SrvSelPortRanges", null);

    if (jsonInt != null) {
      // Parses the JSON that setSelectedCountry wrote; when the key is missing the method returns
      // null rather than an empty list.
      return gson.fromJson(jsonInt, PortRangesList.class);
    }

    return null;
  }


}
