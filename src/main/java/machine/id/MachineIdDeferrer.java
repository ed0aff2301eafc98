/*
 * Lets a caller hold back machine-id delivery until it reports ready.
 */
package machine.id;

public interface MachineIdDeferrer {
	boolean isReady();
	void whenReady(MachineIdTask task);
}
