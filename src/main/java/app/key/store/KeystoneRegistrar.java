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
    public final RegistrationListener pendingCallback;

    public KeystoneRegistrar(KeystoneLicenseManager handler, RegistrationListener pendingCallback) {
        this.handler = handler;
        this.pendingCallback = pendingCallback;
    }

    public final void register(MachineId modifiedMachineId, List compartments) {
        String machineId = modifiedMachineId.getToken();
        // The callback joins handler.failureHandlers before the request so RegisterCallback can
        // call onRegisterSuccess on it and remove it afterwards.
        if (pendingCallback != null) {
            // The list is created on first use.
            if (handler.failureHandlers == null) {
                handler.failureHandlers = new ArrayList<>();
            }
            handler.failureHandlers.add(pendingCallback);
        }
        handler.api.register(machineId, handler.taskRunner.getDeviceName(), handler.productVersion,
                handler.productCode, handler.productLanguage, handler.affiliateId)
                .enqueue(new RegisterCallback(handler, pendingCallback));
    }

}
