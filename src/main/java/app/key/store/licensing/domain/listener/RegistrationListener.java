/*
 * Declares the two outcomes of requestRegistration: a registration response on success or an
 * ApiException on failure.
 */
package app.key.store.licensing.domain.listener;

import api.errors.ApiException;
import org.malwarebytes.lib.keystone.domain.model.KeystoneRegisterResponse;

public interface RegistrationListener {
    void onRegisterSuccess(KeystoneRegisterResponse response);
    void onRegisterFailure(ApiException exception);
}
