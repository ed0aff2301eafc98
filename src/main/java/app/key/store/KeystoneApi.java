/*
 * Declares the Retrofit service for the licensing server: three form-encoded POSTs that register
 * an installation, check it and redeem a license key, each returning a Call that the caller must
 * execute or enqueue.
 */
package app.key.store;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import org.malwarebytes.lib.keystone.domain.model.KeystoneCheckResponse;
import org.malwarebytes.lib.keystone.domain.model.KeystoneRedeemResponse;
import org.malwarebytes.lib.keystone.domain.model.KeystoneRegisterResponse;

public interface KeystoneApi
{

	/**
	 * The paths are relative and resolve against the base URL, which must end in a slash, as both
	 * server URLs in the manager do.
	 */
	@FormUrlEncoded
	@POST("installations/register.json")
	Call<KeystoneRegisterResponse> register(@Field("machine_id") String machineId, @Field("machine_name") String machineName, @Field("product_version") String productVersion, @Field("product_code") String productCode, @Field("product_language") String language, @Field("affiliate_id") String affiliateId);

	@FormUrlEncoded
	@POST("installations/check.json")
	Call<KeystoneCheckResponse> checkInstallation(@Field("installation_token") String installationToken, @Field("machine_name") String machineName, @Field("friendly_name") String friendlyName, @Field("seats_used") Integer seatsUsed);

	@FormUrlEncoded
	@POST("installations/redeem.json")
	Call<KeystoneRedeemResponse> redeemKey(@Field("installation_token") String installationToken, @Field("license_key") String licenseKey);

}
