/*
 * Defers a single deliverMachineIds call: the deferrer stores this task and runs it once ready,
 * which passes the saved registrar to the manager.
 */
package machine.id;

import app.key.store.KeystoneRegistrar;

public class MachineIdRefreshTask implements MachineIdTask {
    public final MachineIdManager manager;
    public final KeystoneRegistrar callback;

    public MachineIdRefreshTask(MachineIdManager manager, KeystoneRegistrar callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void run() {
        this.manager.deliverMachineIds(this.callback);
    }
}
