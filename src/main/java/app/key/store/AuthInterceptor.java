package app.key.store;

import h.e0;
import h.i0;
import h.n0.h.g_2;
import h.z;

/**
 * OkHttp interceptor that adds the JSON content type and the token authorization headers
 */
public final class AuthInterceptor implements z {
    public final String token;

    public AuthInterceptor(String token) {
        this.token = token;
    }

    @Override
    public final i0 a(z.a chain) {
        g_2 realChain = (g_2) chain;
        e0.a builder = new e0.a(realChain.f);
        builder.b("Content-Type", "application/json");
        // Header value format is "Token token=<token>", e.g. token abc gives "Token token=abc".
        builder.b("Authorization", "Token token=" + token);
        return realChain.c(builder.a());
    }
}
