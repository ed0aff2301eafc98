package app.vpn.vos;

import k.d_2;
import k.h0.e_2;
import k.h0.f_2;
import k.h0.o;

import org.malwarebytes.lib.vos.data.model.VosConnectionsResponse;
import org.malwarebytes.lib.vos.data.model.VosServersResponse;

/**
 * Both calls are sent with the token header that AuthHeaderInterceptor adds.
 */
public interface VosApi {

    /**
     * Paths are relative, resolved against the staging or production base URL chosen in
     * VpnConnectionManager.
     */
    @f_2("servers")
    d_2<VosServersResponse> getServers();

    /**
     * Update connections with our client's public key and the keystone token
     *
     * @param publicKey         - Base 64 encoded public key for the client
     * @param installationToken - installation token of client for its machine
     * @return connections response
     */
    @e_2
    @o("connections")
    d_2<VosConnectionsResponse> postConnections(
            @k.h0.c_2("public_key") String publicKey,
            @k.h0.c_2("installation_token") String installationToken);
}
