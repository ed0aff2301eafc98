/*
 * Gson maps the JSON field keystone_format onto keystoneFormat.
 */
package app.brabedex.keygen;

import com.google.gson.annotations.SerializedName;

public class KeyResponse {
    @SerializedName(value = "keystone_format")
    public String keystoneFormat;
}
