package app.vpn.vos;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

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
    @GET("servers")
    Call<VosServersResponse> getServers();

    /**
     * Update connections with our client's public key and the keystone token
     *
     * @param publicKey         - Base 64 encoded public key for the client
     * @param installationToken - installation token of client for its machine
     * @return connections response
     */
    @FormUrlEncoded
    @POST("connections")
    Call<VosConnectionsResponse> postConnections(
            @Field("public_key") String publicKey,
            @Field("installation_token") String installationToken);
}
