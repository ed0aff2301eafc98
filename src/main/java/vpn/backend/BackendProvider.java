/*
 * Supplies a NativeBackend instance to the code that asks for one.
 */
package vpn.backend;

public interface BackendProvider {
    NativeBackend getBackend();
}
