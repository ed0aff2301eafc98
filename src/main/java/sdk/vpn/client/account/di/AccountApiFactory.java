/*
 * A static factory that builds a KeystoneLicenseManager from the licence store, the device
 * identity, the HTTP pieces and two activity classes, and returns it typed as AppConfigStore. Its
 * only decision is the staging flag, which chooses between SsoEnvironment's staging and production
 * types. Every other argument is passed through in order.
 */
package sdk.vpn.client.account.di;

import android.app.Activity;

import com.google.gson.Gson;

import okhttp3.Interceptor;

import app.key.store.KeystoneLicenseManager;
import app.key.store.licensing.domain.model.AppConfigStore;
import app.mobile.shared.licensing.domain.contract.DeviceIdentityProvider;
import app.mobile.shared.licensing.domain.contract.LicenseRepository;
import app.sso.env.SsoEnvironment;

/**
 * Builds the licence manager; the app calls it once and shares the result.
 */
public final class AccountApiFactory {
    public static AppConfigStore create(LicenseRepository licenseRepository, boolean staging, String authToken,
            String productVersion, String productLanguage, String affiliateId, String productCode,
            DeviceIdentityProvider deviceIdentityProvider, Gson gson, Interceptor interceptor,
            Class<? extends Activity> inactiveActivity, Class<? extends Activity> activeActivity) {
        // The argument order must match KeystoneLicenseManager's constructor. Five adjacent
        // parameters are Strings, from authToken to productCode, so swapping two of them would
        // still compile.
        return new KeystoneLicenseManager(licenseRepository,
                staging ? SsoEnvironment.TYPE_STAGING : SsoEnvironment.TYPE_PRODUCTION, authToken,
                productVersion, productLanguage, affiliateId, productCode, deviceIdentityProvider, gson,
                interceptor, inactiveActivity, activeActivity);
    }
}
