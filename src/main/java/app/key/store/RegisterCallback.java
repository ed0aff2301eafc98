/*
 * Consumes the Retrofit reply to a Keystone registration request and writes the result into the
 * shared KeystoneLicenseManager state. Ok replies store the install token and, when entitled, the
 * licence fields in handler.licenseStore before listeners run. Empty bodies, other statuses,
 * non-401 error codes and transport failures go through
 * KeystoneLicenseManager.notifyRegistrationFailure. KeystoneRegistrar adds the listener to
 * handler.registrationHandlers before enqueueing, and both onResponse and onFailure remove it at
 * the end.
 */
package app.key.store;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import api.errors.ApiErrorResponse;
import api.errors.ApiException;
import app.key.store.licensing.domain.listener.RegistrationListener;
import app.logging.Logger;
import org.malwarebytes.lib.keystone.domain.model.KeystoneEntitlement;
import org.malwarebytes.lib.keystone.domain.model.KeystoneRegisterResponse;

/**
 * Handles the register reply: stores installation data, notifies handler.registrationHandlers and
 * finally removes its own listener from that list.
 */
public class RegisterCallback implements Callback<KeystoneRegisterResponse> {
    public final KeystoneLicenseManager handler;
    public final RegistrationListener listener;

    public RegisterCallback(KeystoneLicenseManager handler, RegistrationListener listener) {
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    public void onResponse(Call<KeystoneRegisterResponse> call,
                  Response<KeystoneRegisterResponse> response) {
        if (response.isSuccessful()) {
            KeystoneRegisterResponse registerResponse = response.body();
            if (registerResponse != null) {
                // A null or any non-"ok" status goes to notifyRegistrationFailure.
                if ("ok".equals(registerResponse.status)) {
                    Logger.d(handler, "onRegisterSuccess: " + registerResponse);
                    // The install token is stored for every ok reply, before the entitlement
                    // check, so even an unentitled install keeps it.
                    handler.licenseStore.setInstallToken(registerResponse.installation.installToken);
                    KeystoneEntitlement entitlement = registerResponse.installation.entitlement;
                    // A missing or abused entitlement writes no term, license, trial or date
                    // fields and does not mark the install licensed, yet listeners still get
                    // onRegisterSuccess.
                    if (entitlement != null && !entitlement.isAbused) {
                        handler.licenseStore.setAutoRenewStatus(entitlement.autoRenewStatus);
                        handler.licenseStore.setTermStart(entitlement.termStartDateStr);
                        handler.licenseStore.setTermEnd(entitlement.termEndDateStr);
                        handler.licenseStore.setTermType(entitlement.termType);
                        String licenseKey = registerResponse.installation.licenseKey;
                        // A null licence key or registration date leaves any previously stored
                        // value in place, while the other setters here are called even with null
                        // values.
                        if (licenseKey != null) {
                            handler.licenseStore.setLicenseKey(licenseKey);
                        }
                        handler.licenseStore.setTrialStatus(registerResponse.installation.trialStatus);
                        String registeredDateStr = registerResponse.installation.registeredDateStr;
                        if (registeredDateStr != null) {
                            handler.licenseStore.setRegisterDate(registeredDateStr);
                        }
                        handler.licenseStore.setLastContact(registerResponse.installation.lastContactDateStr);
                        handler.licenseStore.setTrialEnd(registerResponse.installation.trialEndDateStr);
                        handler.licenseStore.setTrialStart(registerResponse.installation.trialStartDateStr);
                        handler.licenseStore.setEntitlementActive(true);
                    }
                    // Every listener in the list gets onRegisterSuccess, this call's own one included. The
                    // list is iterated directly, so listeners must not add or remove entries
                    // inside onRegisterSuccess.
                    List<RegistrationListener> listeners = handler.registrationHandlers;
                    if (listeners != null) {
                        for (RegistrationListener registrationListener : listeners) {
                            registrationListener.onRegisterSuccess(registerResponse);
                        }
                    }
                } else {
                    // The ApiException carries the status value the server sent, which may be
                    // null.
                    KeystoneLicenseManager.notifyRegistrationFailure(handler, new ApiException("Status not OK",
                            registerResponse.status));
                }
            } else {
                // An HTTP success with no body is also treated as a failure, built from the raw
                // response and handler.gson.
                KeystoneLicenseManager.notifyRegistrationFailure(handler, new ApiException(
                        "No response body was returned", response, handler.gson
                ));
            }
        } else {
            // authentication failures are only logged, other unsuccessful responses are reported
            if (response.code() == 401) {
                // A 401 sends no failure notification, so waiting listeners get neither success
                // nor failure from this reply; this call's own listener is still removed below.
                Logger.f(handler, "Unhandled Keystone Failure", new ApiErrorResponse(
                        "Authentication failure - Response was marked unsuccessful",
                        response, handler.gson
                ));
            } else {
                KeystoneLicenseManager.notifyRegistrationFailure(handler, new ApiException(
                        "Response was marked unsuccessful", response, handler.gson
                ));
            }
        }
        // Removal runs after every branch above, the 401 one included, so the list does not keep
        // this call's listener. Listeners added by other registrations stay until their own
        // callbacks run. A null listener was never added, so nothing is removed.
        if (listener != null && handler.registrationHandlers != null) {
            handler.registrationHandlers.remove(listener);
        }
    }

    @Override
    public void onFailure(Call<KeystoneRegisterResponse> call, Throwable err) {
        // A transport or parsing error is reported like a bad reply, and the listener is then
        // removed just as in onResponse.
        KeystoneLicenseManager.notifyRegistrationFailure(handler, new ApiException("Retrofit call to keystone failed", err));
        if (listener != null && handler.registrationHandlers != null) {
            handler.registrationHandlers.remove(listener);
        }
    }
}
