/*
 * Declares the licence queries (trial, subscription, expiry and status), the registration, redeem
 * and check calls that report through listener interfaces, and setters that apply an installation
 * or an entitlement. The default check method adapts checkWithListener to the two-flag
 * AccountStateListener, so callers such as the connection tab handle a single callback instead of
 * three.
 */
package app.key.store.licensing.domain.model;

import android.content.Context;

import java.util.Date;

import api.errors.ApiException;
import app.key.store.licensing.domain.listener.CheckListener;
import app.key.store.licensing.domain.listener.RedeemListener;
import app.key.store.licensing.domain.listener.RegistrationListener;
import core.license.callback.AccountStateListener;
import machine.id.MachineIdDeferrer;
import org.malwarebytes.lib.keystone.domain.model.KeystoneCheckResponse;
import org.malwarebytes.lib.keystone.domain.model.KeystoneEntitlement;
import org.malwarebytes.lib.keystone.domain.model.KeystoneInstallation;

/**
 * The licence facade the screens and the VPN use; KeystoneLicenseManager is its implementation.
 */
public interface AppConfigStore {
    void setAutoRenew(boolean autoRenew);
    String getInstallationToken();
    boolean isRegistered();
    void persistMachineId();
    String getLicenseKey();
    boolean isTrial();
    boolean isSubscribed();
    boolean isOffline();
    void updateInstallation(KeystoneInstallation installation);
    boolean needsCheck();
    boolean isTrialEndingSoon();
    boolean isEntitlementValid();
    void checkWithListener(Context context, CheckListener listener);
    void requestRegistration(MachineIdDeferrer machineIdDeferrer, RegistrationListener listener);
    /**
     * Returns an AccessState, whose declaration order is fixed because the settings screen
     * branches on its ordinal.
     */
    AccessState getLicenseType();
    boolean isPerpetual();
    boolean isExpiringSoon();
    long getExpiryTime();
    Date getTermEndDate();
    String getStatusMessage();
    void redeemLicense(String licenseKey, RedeemListener listener);
    boolean isSandbox();
    void checkNow(Context context);
    void applyEntitlement(KeystoneEntitlement entitlement);

    /**
     * Runs a check and reports it as (updated, failed): success (true, false), inactive
     * entitlement (false, false), failure (false, true).
     */
    default void check(Context context, final AccountStateListener listener) {
        // Each CheckListener callback maps to one fixed pair and discards its argument. The
        // listener never sees the response, the missing, abused or autoRenewFailed flags, or the
        // exception.
        checkWithListener(context, new CheckListener() {
            @Override
            public void onCheckSuccess(KeystoneCheckResponse response) {
                listener.onAccountState(true, false);
            }

            @Override
            public void onEntitlementInactive(boolean missing, boolean abused, boolean autoRenewFailed) {
                // An inactive entitlement counts as not updated but not failed.
                // LicenseCheckCallback then leaves the tunnel and shows the on-hold screen rather
                // than the failure screen.
                listener.onAccountState(false, false);
            }

            @Override
            public void onCheckFailure(ApiException exception) {
                // failed set to true is what sends LicenseCheckCallback to the failure activity,
                // clearing the task.
                listener.onAccountState(false, true);
            }
        });
    }
}
