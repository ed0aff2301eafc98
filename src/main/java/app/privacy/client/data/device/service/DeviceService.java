package app.privacy.client.data.device.service;

import android.content.Context;

import java.io.File;

import vpn.backend.BackendProvider;
import vpn.service.Lifecycle;

/**
 * The kernel WireGuard module. The app loads no module itself; it only reports one that is
 * already loaded, so the backend lookup can shut the root tools down and use the Go backend.
 */
public final class DeviceService implements Lifecycle {

    public final Context context;
    public final BackendProvider backendProvider;

    public DeviceService(Context context, BackendProvider backendProvider) {
        this.context = context;
        this.backendProvider = backendProvider;
    }

    @Override
    public boolean isStarted() {
        return new File("/sys/module/wireguard").exists();
    }

    /**
     * Nothing here starts the module, so there is nothing to stop.
     */
    @Override
    public void stop() {
    }

    /**
     * The app keeps no connection to the module.
     */
    @Override
    public boolean isConnected() {
        return false;
    }
}
