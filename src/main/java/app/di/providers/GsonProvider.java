/*
 * Builds a Gson that handles InetAddress fields through InetAddressGsonAdapter. Each get creates a
 * new instance, so AppComponentImpl wraps it in DoubleCheck to share one.
 */
package app.di.providers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.InetAddress;

import javax.inject.Provider;

import org.malwarebytes.lib.wireguard.model.inet.InetAddressGsonAdapter;

public final class GsonProvider implements Provider<Gson> {
    public final WeakContextHolder contextHolder;

    public GsonProvider(WeakContextHolder contextHolder) {
        this.contextHolder = contextHolder;
    }

    @Override
    public Gson get() {
        // default Gson settings plus the adapter for InetAddress values
        return new GsonBuilder().registerTypeAdapter(InetAddress.class, new InetAddressGsonAdapter())
                .create();
    }
}
