/*
 * Builds the Retrofit client for the Styx keygen API and carries the request context that
 * KeyRequest reads: package name, version and the VPN environment. deliverKey hands a result to
 * KeygenCallback on the main looper. The handler and handlerThread fields hold the worker thread,
 * which KeygenCallback quits and clears afterwards.
 */
package app.brabedex.keygen;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import app.di.CoreComponentModule;
import app.logging.Logger;
import app.brabedex.model.ApiEnvironment;
import app.brabedex.model.VpnEnvironmentAware;
import app.brabedex.model.VpnEnvironmentListener;

public class StyxKeygenService implements VpnEnvironmentListener {
    public transient Handler handler;
    public transient HandlerThread handlerThread;

    public String packageName;
    public String version;
    public final StyxKeygenApi api;
    public VpnEnvironmentAware environmentAware;

    public StyxKeygenService(ApiEnvironment apiEnvironment, final String token,
                             final String packageName, final String version,
                             final Gson gson, final Interceptor interceptor,
                             final VpnEnvironmentAware vpnEnv) {
        this.packageName = packageName;
        this.version = version;
        this.environmentAware = vpnEnv;

        String baseUrl;

        // TYPE_PRODUCTION and any other value share the production URL. The system property
        // styx.base.url, when set, overrides whichever URL was chosen.
        switch (apiEnvironment) {
            case TYPE_STAGING:
                baseUrl = "https://styx-staging.example/";
                break;

            case TYPE_PRODUCTION:
            default:
                baseUrl = "https://styx.example/";
                break;
        }

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(10, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(20, TimeUnit.SECONDS);
        clientBuilder.readTimeout(20, TimeUnit.SECONDS);
        // The auth interceptor is added first, so it runs before any caller-supplied interceptor,
        // and that second interceptor already sees the Authorization and Content-Type headers.
        clientBuilder.addInterceptor(new StyxAuthInterceptor(token));
        if (interceptor != null) {
            clientBuilder.addInterceptor(interceptor);
        }

        // A null gson falls back to a default Gson converter.
        api =
                new Retrofit.Builder().baseUrl(System.getProperty("styx.base.url", baseUrl))
                        .client(clientBuilder.build())
                        .addConverterFactory(gson == null ? GsonConverterFactory.create() : GsonConverterFactory.create(gson))
                        .build()
                        .create(StyxKeygenApi.class);
    }

    public static void deliverKey(final StyxKeygenService service, final String key,
                                  final CoreComponentModule module) {
        if (module != null) {
            Logger.d(service, "Calling back to onKeyGenerated");
            // A new Handler on the main looper is created for each call, and posting there makes
            // KeygenCallback run on the main thread as its contract requires.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new KeygenCallback(service, module, key));
        }
    }
}
