/*
 * Performs one blocking keygen request to the Styx service, stores a returned key through the
 * license repository and hands the outcome to StyxKeygenService.deliverKey. A null key stands for
 * every failure (an HTTP error, a missing body or an IOException), so the callback side only has
 * to test for null.
 */
package app.brabedex.keygen;

import java.io.IOException;

import retrofit2.Response;

import app.di.CoreComponentModule;
import app.logging.Logger;
import app.mobile.shared.licensing.domain.contract.LicenseRepository;

import org.malwarebytes.harpocrates.app.HarpocratesApp;

public class KeyRequest implements Runnable {
    public final StyxKeygenService service;
    public final String subscriptionId;
    public final String purchaseToken;
    public final CoreComponentModule module;

    public KeyRequest(
            StyxKeygenService service, String subscriptionId, String purchaseToken,
            CoreComponentModule module) {
        this.service = service;
        this.subscriptionId = subscriptionId;
        this.purchaseToken = purchaseToken;
        this.module = module;
    }

    @Override public void run() {
        String key = null;
        // execute() blocks the calling thread until the response arrives, so run() belongs on a
        // background thread rather than on the main looper.
        try {
            // the existing license key comes from the app's VPN component, when an environment is set
            Response<KeyResponse> result = service.api.keygen(
                    service.packageName,
                    subscriptionId,
                    purchaseToken,
                    service.version,
                    service.environmentAware == null ? null
                            : ((LicenseRepository) ((HarpocratesApp.VpnEnvironmentImpl)
                                    service.environmentAware).this$0.vpnComponent.licenseRepository())
                                    .getLicenseKey()
            ).execute();

            if (result.isSuccessful()) {
                if (result.body() != null) {
                    // keystoneFormat can itself be null if the JSON lacks that field, and the
                    // result is then treated like a failure.
                    key = result.body().keystoneFormat;
                    Logger.i(StyxKeygenService.class,
                            "Styx key was successful");
                } else {
                    String message = result.message();
                    int code = result.code();
                    Logger.e(StyxKeygenService.class,
                            "Styx call was successful but no body was returned - " +
                                    message + " - " + code);
                }
            } else {
                key = null;
                // Reading the error body can also throw IOException, which lands in the catch
                // below and delivers a null key.
                Logger.e(StyxKeygenService.class, "Styx call was not successful - " +
                        (result.errorBody() != null ? result.errorBody().string() : result.message()) + " - " +
                        result.code());
            }

            if (key != null) {
                Logger.i(StyxKeygenService.class,
                        "A key has been converted from styx, offering to " +
                                "existingKeyRepo for storage");
                ((LicenseRepository) ((HarpocratesApp.VpnEnvironmentImpl)
                        service.environmentAware).this$0.vpnComponent.licenseRepository())
                        .setLicenseKey(key);
            }

            // Delivery runs for success and failure alike, but it posts to the main thread only
            // when module is non-null.
            StyxKeygenService.deliverKey(service, key, module);

        } catch (IOException e) {
            Logger.f(StyxKeygenService.class, "Exception occurred during Styx call", e);
            StyxKeygenService.deliverKey(service, null, module);
        }
    }
}
