/*
 * A single deferred action that a MachineIdDeferrer runs when it is ready.
 */
package machine.id;

public interface MachineIdTask {
	void run();
}
