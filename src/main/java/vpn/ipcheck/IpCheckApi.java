package vpn.ipcheck;

import k.d_2;
import k.h0.f_2;

/**
 * A single call with no parameters; its result type wraps IpCheckResponse.
 */
public interface IpCheckApi {
    @f_2("json")
    d_2<IpCheckResponse> fetchIpInfo();
}
