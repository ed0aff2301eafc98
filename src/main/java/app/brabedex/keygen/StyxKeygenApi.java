/*
 * Declares the Retrofit form POST that trades a Play subscription id and purchase token, together
 * with package, version and any stored license key, for a KeyResponse.
 */
package app.brabedex.keygen;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * This interface is used by Retrofit
 * to create a Styx API.
 */
public interface StyxKeygenApi {

    @FormUrlEncoded
    @POST("/api/v1/mobile/google_play_keygen")
    Call<KeyResponse> keygen(
            @Field("package_name") String packageName,
            @Field("subscription_id") String skuId,
            @Field("purchase_token") String purchaseToken,
            @Field("version") String version,
            @Field("license_key") String existingKey);

}
