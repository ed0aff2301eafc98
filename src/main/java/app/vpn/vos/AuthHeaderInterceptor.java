package app.vpn.vos;

import h.e0;
import h.i0;
import h.n0.h.g_2;
import h.z;

public final class AuthHeaderInterceptor implements z {

    public final String token;

    public AuthHeaderInterceptor(String token) {
        this.token = token;
    }

    @Override
    public final i0 a(z.a chain) {
        final g_2 realChain = (g_2) chain;
        final e0 request = realChain.f;
        final e0.a newRequest = new e0.a(request);
        newRequest.b("Content-Type", "application/json");
        // Every request leaving this client carries a JSON content type and the token as 'Token
        // token=<token>'.
        newRequest.b("Authorization", "Token token=" + token);
        return realChain.c(newRequest.a());
    }
}
