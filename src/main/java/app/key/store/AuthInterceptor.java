/*
 * Rewrites each outgoing OkHttp request to carry a JSON content type and an Authorization header
 * built from the token given at construction.
 */
package app.key.store;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp interceptor that adds the JSON content type and the token authorization headers
 */
public final class AuthInterceptor implements Interceptor {
    public final String token;

    public AuthInterceptor(String token) {
        this.token = token;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        // header() replaces any existing value of the same name rather than adding a second
        // header.
        builder.header("Content-Type", "application/json");
        builder.header("Authorization", "Token token=" + token);
        return chain.proceed(builder.build());
    }
}
