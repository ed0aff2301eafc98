/*
 * Retrofit service with one GET to the relative path json, whose body is parsed as
 * IpCheckResponse.
 */
package vpn.ipcheck;

import retrofit2.Call;
import retrofit2.http.GET;

public interface IpCheckApi {
    @GET("json")
    Call<IpCheckResponse> fetchIpInfo();
}
