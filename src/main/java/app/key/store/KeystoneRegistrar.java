package app.key.store;

import app.key.store.licensing.domain.listener.RegistrationListener;
import machine.id.MachineId;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers the installation with Keystone once a machine id is available
 */
public final class KeystoneRegistrar {
    public final KeystoneLicenseManager handler;
    public final RegistrationListener listener;

    public KeystoneRegistrar(KeystoneLicenseManager handler, RegistrationListener listener) {
        this.handler = handler;
        this.listener = listener;
    }

    public final void register(MachineId currentMachineId, List archivedMachineIds) {
        String machineId = currentMachineId.getToken();
        // The callback joins handler.registrationHandlers before the request so RegisterCallback can
        // call onRegisterSuccess on it and remove it afterwards.
        if (listener != null) {
            // The list is created on first use.
            if (handler.registrationHandlers == null) {
                handler.registrationHandlers = new ArrayList<>();
            }
            handler.registrationHandlers.add(listener);
        }
        handler.api.register(machineId, handler.taskRunner.getDeviceName(), handler.productVersion,
                handler.productCode, handler.productLanguage, handler.affiliateId)
                .enqueue(new RegisterCallback(handler, listener));
    }

}
