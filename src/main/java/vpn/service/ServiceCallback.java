/*
 * Receives the VpnHandle once the service binding completes.
 */
package vpn.service;

public interface ServiceCallback {

    void onServiceBound(VpnHandle handle);

}
