/*
 * Writes the manager's history as JSON under the machine_ids key. It serializes manager.history
 * rather than its argument, which inside storeHistory is the same object. apply() updates memory
 * at once and saves to disk asynchronously.
 */
package machine.id;

import app.logging.Logger;

import java.util.function.Consumer;

public final class MachineIdStorePrefsConsumer implements Consumer<MachineIdManager.MachineIdHistory> {
    public final MachineIdManager manager;

    public MachineIdStorePrefsConsumer(MachineIdManager manager) {
        this.manager = manager;
    }

    @Override
    public void accept(MachineIdManager.MachineIdHistory history) {
        Logger.d(manager, "Storing Machine ID Pref Data");
        manager.prefs.edit().putString(MachineIdManager.PREF_KEY_MACHINE_IDS, manager.gson.toJson(manager.history)).apply();
    }
}
