package app.key.store;

import k.d_2;
import k.h0.c_2;
import k.h0.e_2;
import k.h0.o;

import org.malwarebytes.lib.keystone.domain.model.KeystoneCheckResponse;
import org.malwarebytes.lib.keystone.domain.model.KeystoneRedeemResponse;
import org.malwarebytes.lib.keystone.domain.model.KeystoneRegisterResponse;

/**
 * Paths are relative and are joined to the base URL chosen in KeystoneLicenseManager, which ends
 * with a slash. checkInstallation is called with a null friendly name and seat count.
 */
public interface KeystoneApi
{

	@e_2
	@o("installations/register.json")
	d_2<KeystoneRegisterResponse> register(@c_2("machine_id") String machineId, @c_2("machine_name") String machineName, @c_2("product_version") String productVersion, @c_2("product_code") String productCode, @c_2("product_language") String language, @c_2("affiliate_id") String affiliateId);

	@e_2
	@o("installations/check.json")
	d_2<KeystoneCheckResponse> checkInstallation(@c_2("installation_token") String installationToken, @c_2("machine_name") String machineName, @c_2("friendly_name") String friendlyName, @c_2("seats_used") Integer seatsUsed);

	@e_2
	@o("installations/redeem.json")
	d_2<KeystoneRedeemResponse> redeemKey(@c_2("installation_token") String installationToken, @c_2("license_key") String licenseKey);

}
