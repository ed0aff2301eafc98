package app.mobile.shared.licensing.domain.contract;

import app.key.store.KeystoneRegistrar;
import machine.id.MachineIdDeferrer;

/**
 * Supplies the device name and the machine id that registration sends; MachineIdManager implements it.
 */
public interface DeviceIdentityProvider {
    String getDeviceName();
    void fetchMachineIds(KeystoneRegistrar callback, MachineIdDeferrer deferrer);
    void attemptPersistence();
}
