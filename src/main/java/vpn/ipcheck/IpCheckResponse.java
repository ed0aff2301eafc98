/*
 * Gson fills these fields from the JSON keys named in each @SerializedName annotation. toString
 * prints them alongside country, city, longitude, latitude and organization entries that are fixed
 * literals (null or 0.0), not read from any field. The label it prints differs from the class
 * name.
 */
package vpn.ipcheck;

import com.google.gson.annotations.SerializedName;

public class IpCheckResponse {
    @SerializedName(value = "ip")                  public String ipAddress;

    /**
     * A missing key leaves this false, Gson's default for a boolean.
     */
    @SerializedName(value = "mullvad_exit_ip")     public boolean mullvadExitIp;

    @SerializedName(value = "mullvad_exit_ip_hostname")
    public String mullvadExitHostname;
    @SerializedName(value = "mullvad_server_type")
    public String mullvadServerType;

    @Override
    public String toString() {
        return "AmIMullvadResponse {\n" +
                "\n" +
                "    ipAddress = '" + ipAddress + '\'' +
                ", \n    country = '" + null + '\'' +
                ", \n    city = '" + null + '\'' +
                ", \n" +
                "\n" +
                "    longitude = " + 0f +
                ", \n    latitude = " + 0f +
                ", \n" +
                "\n" +
                "    isMullvadExitIp = " + mullvadExitIp +
                ", \n    mullvadExitHostname = '" + mullvadExitHostname + '\'' +
                ", \n" +
                "\n" +
                "    organization = '" + null + '\'' +
                ", \n    " +
                "serverType = '" + mullvadServerType + '\'' +
                "\n" +
                "\n" +
                '}';
    }
}
