/*
 * Adds a JSON Content-Type and a User-Agent built from the service's version, its product and the
 * device SDK level to each request.
 */
package app.sso.api;

import android.os.Build;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class UserAgentInterceptor implements Interceptor {

    public final SsoApiService apiService;

    public UserAgentInterceptor(final SsoApiService apiService) {
        this.apiService = apiService;
    }

    @Override
    public final Response intercept(final Chain chain) throws IOException {

        Request originalRequest = chain.request();

        // header() replaces any existing value. For example, version 4.2, product p and SDK 33
        // give "/4.2 (p; Build: 4.2; Android 33)" after the fixed app name.
        Request.Builder requestBuilder = originalRequest.newBuilder()
                .header("Content-Type", "application/json")
                .header("User-Agent", "Acme Shield/" + apiService.version +
                        " (" + apiService.product + "; Build: " + apiService.version +
                        "; Android " + Build.VERSION.SDK_INT + ")");

        Request newRequest = requestBuilder.build();

        return chain.proceed(newRequest);
    }
}
