/*
 * Builds the Retrofit client for the SSO API and keeps the product and version that
 * UserAgentInterceptor reads on every request. The environment picks the base URL, and a
 * caller-supplied interceptor runs after the User-Agent one.
 */
package app.sso.api;

import com.google.gson.Gson;

import app.sso.env.SsoEnvironment;
import app.sso.env.SsoEnvironmentAware;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Used to create SsoApi,
 * provides a user agent for the headers.
 */
public class SsoApiService implements SsoEnvironmentAware {
    public final String product;
    public final String version;
    public final Interceptor interceptor;

    public final SsoApi api;

    public SsoApiService(final SsoEnvironment environment,
                         final String product,
                         final String version,
                         final Gson gson,
                         final Interceptor interceptor) {
        this.product = product;
        this.version = version;

        String baseUrl;

        // create our base url
        switch (environment) {
            // TYPE_PRODUCTION and any other value share the production URL; unlike the Styx
            // client, this one has no system-property override.
            case TYPE_STAGING:
                baseUrl = "https://sso-staging.example/";
                break;
            case TYPE_PRODUCTION:
            default:
                baseUrl = "https://sso.example/";
                break;
        }

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(15, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(20, TimeUnit.SECONDS);
        clientBuilder.readTimeout(20, TimeUnit.SECONDS);
        // Passing this before the constructor ends works because product and version are already
        // assigned above, and the interceptor reads them only when a request runs.
        clientBuilder.addInterceptor(new UserAgentInterceptor(this));
        if (interceptor != null) {
            clientBuilder.addInterceptor(interceptor);
        }

        // A null gson falls back to a default Gson converter.
        this.api =
                new Retrofit.Builder().baseUrl(baseUrl).client(clientBuilder.build())
                        .addConverterFactory(gson == null ? GsonConverterFactory.create() : GsonConverterFactory.create(gson))
                        .build()
                        .create(SsoApi.class);

        this.interceptor = interceptor;
    }
}
