package app.brabedex.keygen;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Pass the Authorization header to include in every request,
 * the content-type will always be a json request.
 */
public final class StyxAuthInterceptor implements Interceptor {

    public final String token;

    public StyxAuthInterceptor(final String token) {
        this.token = token;
    }

    @Override
    public final Response intercept(final Chain chain) throws IOException {

        Request originalRequest = chain.request();

        // header() replaces existing values. The token is sent as "Token token=" plus the value; a
        // null token is sent as the literal text null.
        Request.Builder requestBuilder = originalRequest.newBuilder()
                .header("Content-Type", "application/json")
                .header("Authorization", "Token token=" + token);

        Request newRequest = requestBuilder.build();

        return chain.proceed(newRequest);
    }
}
