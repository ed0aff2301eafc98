/*
 * Wires a set of javax.inject providers from one WeakContextHolder and hands out diagnostics
 * objects, Gson, an OkHttp logging interceptor and configuration strings. initialize builds each
 * provider from the ones assigned before it. Dagger's DoubleCheck caches one instance with
 * locking, SingleCheck caches one without locking, and the preferences provider stays uncached.
 * Diagnostics data flows from the default preferences, through the enabled flag and
 * DiagnosticsInfo, into one DiagnosticsManager that the logger and event-logger providers share.
 */
package app.di.providers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.Objects;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.SingleCheck;
import okhttp3.Interceptor;
import okhttp3.logging.HttpLoggingInterceptor;

import org.malwarebytes.lib.security.Hiding;

import app.diagnostics.DiagnosticsInfoSource;
import app.diagnostics.DiagnosticsManager;
import app.logging.Logger;
import app.network.logging.EventLogger;

public final class AppComponentImpl implements AppComponent {
    public Provider<Context> contextProvider;
    public Provider<Boolean> enabledProvider;
    public Provider<Gson> gsonProvider;
    public Provider<SharedPreferences> preferencesProvider;
    public Provider<EventLogger> httpLoggerProvider;
    public Provider<DiagnosticsInfoSource> diagnosticsInfoProvider;
    public Provider<DiagnosticsManager> managerProvider;
    public Provider<Logger> loggerProvider;

    public AppComponentImpl(WeakContextHolder contextHolder) {
        initialize(contextHolder);
    }

    private void initialize(final WeakContextHolder contextHolder) {
        // Order matters: each constructor below receives the current value of an earlier field, so
        // moving a line above the provider it uses would pass null into it.
        this.contextProvider =
                DoubleCheck.provider(
                        new ContextProvider(contextHolder));
        this.gsonProvider = DoubleCheck.provider(new GsonProvider(contextHolder));
        this.enabledProvider = SingleCheck.provider(new DiagnosticsEnabledProvider(contextProvider));
        // Left uncached, so each get asks PreferenceManager again using the cached context.
        this.preferencesProvider = new SharedPreferencesProvider(contextProvider);
        this.diagnosticsInfoProvider = DoubleCheck.provider(new DiagnosticsInfoProvider(VersionCodeProvider.InstanceHolder.INSTANCE, preferencesProvider));
        this.managerProvider = SingleCheck.provider(new ManagerProvider(diagnosticsInfoProvider, enabledProvider));
        this.loggerProvider = DoubleCheck.provider(new LoggerProvider(managerProvider));
        // The event logger is built with FalseProvider, so its enabled argument is always false
        // whatever the diagnostics preference says.
        this.httpLoggerProvider = SingleCheck.provider(new EventLoggerProvider(FalseProvider.InstanceHolder.INSTANCE, preferencesProvider, managerProvider));
    }

    public String getVersionName() {
        // The literal "1.07.00" holds no "-debug" to strip, so the result is "1.07.00".
        String versionName = "1.07.00".replace("-debug", "");
        Objects.requireNonNull(versionName, "Cannot return null from a non-@Nullable @Provides method");
        return versionName;
    }

    public DiagnosticsManager getManager() {
        return managerProvider.get();
    }

    public Gson getGson() {
        return gsonProvider.get();
    }

    public String getProdKey() {
        String key = new String(new char[]{})
                + Hiding.prodKeyVpn(new byte[]{}, "");
        Objects.requireNonNull(key, "Cannot return null from a non-@Nullable @Provides method");
        return key;
    }

    public Interceptor getHttpLoggingInterceptor() {
        // enabledProvider is a SingleCheck, so this is the preference value seen on its first
        // read; toggling is_diag_activated later does not change the level of interceptors built
        // here.
        final boolean enabled = enabledProvider.get().booleanValue();
        final EventLogger eventLogger = httpLoggerProvider.get();
        final HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(eventLogger);
        // BODY logs headers and bodies of each exchange and NONE logs nothing; the headers named
        // below still appear, but with their values masked.
        HttpLoggingInterceptor.Level level = enabled ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE;
        httpLoggingInterceptor.level(level);

        httpLoggingInterceptor.redactHeader("Authorization");
        httpLoggingInterceptor.redactHeader("Cookie");
        httpLoggingInterceptor.redactHeader("set-cookie");
        return httpLoggingInterceptor;
    }

    public String getVosKey() {
        String key = Hiding.prodVosVpn(new byte[]{}, "")
                + new String(new char[]{});
        Objects.requireNonNull(key, "Cannot return null from a non-@Nullable @Provides method");
        return key;
    }
}
