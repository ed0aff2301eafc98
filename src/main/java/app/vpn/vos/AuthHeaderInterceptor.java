/*
 * Rewrites each outgoing OkHttp request to carry a JSON content type and a token authorization
 * header, then passes it down the chain.
 */
package app.vpn.vos;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class AuthHeaderInterceptor implements Interceptor {

    public final String token;

    public AuthHeaderInterceptor(String token) {
        this.token = token;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        final Request.Builder builder = chain.request().newBuilder();
        // header() replaces any value already set under that name instead of adding a second one.
        builder.header("Content-Type", "application/json");
        builder.header("Authorization", "Token token=" + token);
        return chain.proceed(builder.build());
    }
}
