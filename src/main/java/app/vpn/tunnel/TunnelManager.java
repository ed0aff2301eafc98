/*
 * Keeps a name-keyed map of Tunnel objects in step with a TunnelBackend, a PeerRegistry of configs
 * and a TunnelConfig settings store. The constructor loads every stored config into the map and
 * marks each one UP or DOWN from the backend's running names. It then re-selects the last used
 * tunnel and brings back the tunnels saved as running. State changes go through setTunnelState,
 * which calls the backend, records the new state and then persists the running set through
 * saveTunnelStates. activeTunnel is the tunnel the permission flow acts on, and its name is stored
 * as the last used tunnel. joinVpn may put off bringing a tunnel up until onActivityResult
 * delivers the platform's VPN permission answer.
 */
package app.vpn.tunnel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;

import androidx.fragment.app.Fragment;

import vpn.backend.TunnelBackend;
import vpn.backend.VpnHost;
import vpn.backend.VpnManager;
import vpn.api.PeerRegistry;
import vpn.api.TunnelConfig;
import vpn.service.ServiceBackend;
import vpn.tunnel.Tunnel;
import vpn.tunnel.Tunnel.TunnelState;
import vpn.tunnel.TunnelStats;
import app.logging.Logger;
import app.config.Config;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static android.app.Activity.RESULT_OK;

public final class TunnelManager
        implements VpnManager {

    /**
     * Request code joinVpn uses when it starts the permission intent; onActivityResult ignores
     * results carrying any other code.
     */
    private static final int WG_PERMISSION_ACTIVITY_REQUEST_CODE = 23491;

    public final PeerRegistry configRepository;
    public final TunnelConfig settingsStore;

    /**
     * Held weakly so the manager does not keep the Context alive; get() returns null once the
     * Context has been collected.
     */
    public final WeakReference<Context> context;

    public final TunnelBackend backend;

    /**
     * Tunnel the permission flow and the last-used setting refer to. joinVpn and isAnyTunnelUp
     * assign it directly; other code changes it through setActiveTunnel.
     */
    public Tunnel activeTunnel;

    /**
     * Keyed by config name, so there is at most one tunnel per name; getTunnels hands out this
     * same map.
     */
    public final Map<String, Tunnel> tunnels;

    public TunnelManager(Context context, TunnelBackend backend, PeerRegistry configRepository,
                         TunnelConfig settingsStore
    ) {
        tunnels = new HashMap<>();
        this.context = new WeakReference<>(context);
        this.backend = backend;
        this.configRepository = configRepository;
        this.settingsStore = settingsStore;

        Logger.info(this, "WG Manager created, loading tunnels");
        // Populate the tunnel map
        Iterable<Config> list = configRepository.getConfigs();
        Collection<String> runningList = backend.getTunnelNames();

        // Example: configs home and work, with backend names {home}, give home UP and work DOWN.
        // createTunnel also applies each config in the backend and saves the applied result back
        // to the repository.
        for (Config config : list) {
            createTunnel(config, runningList.contains(config.name) ? TunnelState.UP : TunnelState.DOWN);
        }

        String tunnelName = settingsStore.getLastUsedTunnel();
        if (tunnelName != null) { // Tickle the active state
            Tunnel tunnel = tunnels.get(tunnelName);
            // A stored name with no matching tunnel yields null here. setActiveTunnel(null) then
            // does nothing, because activeTunnel is still null.
            setActiveTunnel(tunnel);
        }
        // Then make sure tunnels are running or not based on saved preferences
        restoreTunnelStates(true);
    }

    /**
     * Save current state of tunnels, i.e. what is running or not
     */
    @Override
    public void saveTunnelStates() {
        Logger.debug(this, "Saving the tunnel states");
        // With no tunnels, the stored running set is left as it was rather than overwritten with
        // an empty set.
        if (!tunnels.isEmpty()) {
            HashSet<String> running = new HashSet<>();
            for (Tunnel tunnel : tunnels.values()) {
                if (tunnel.isUp()) {
                    Logger.debug(this, tunnel.config.name + ": Running = true");
                    running.add(tunnel.config.name);
                }
                else {
                    Logger.debug(this, tunnel.config.name + ": Running = false");
                }
            }
            settingsStore.setRunningTunnels(running);
        }
        else {
            Logger.warn(this, "No tunnel states to save");
        }
    }

    @Override
    public boolean isAnyTunnelUp() {
        boolean anyUp = false;
        if (tunnels != null) {
            for (Map.Entry<String, Tunnel> tunEntry : tunnels.entrySet()) {
                Tunnel tunnel = tunEntry.getValue();
                Logger.debug(this, "Tunnel " + tunnel.config.name + " is up? " + tunnel.isUp());
                if (tunnel.isUp()) {
                    // Each up tunnel is assigned in turn, so with several up, activeTunnel ends as
                    // the last one in HashMap iteration order. The field is set directly, so no
                    // last-used name is written.
                    activeTunnel = tunnel;
                    anyUp = true;
                }
            }
        }

        return anyUp;
    } // End isAnyTunnelUp

    @Override
    public void onActivityResult(int requestCode, int resultCode) {
        // Only the permission request started in joinVpn is handled. On RESULT_OK, the tunnel
        // joinVpn stored in activeTunnel is brought up if it is not already.
        if (requestCode == WG_PERMISSION_ACTIVITY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                Logger.debug(this, "[5/5] Updating state from activityResult block");
                if (activeTunnel != null) {
                    if (Tunnel.TunnelState.UP != activeTunnel.state) {
                        setTunnelState(this, activeTunnel, Tunnel.TunnelState.UP);
                    }
                }
                else {
                    Logger.debug(this, "[-/-] Failure. Tunnel was lost before prepared");
                }
            }
            else {
                Logger.debug(this, "[-/-] Failure. Preparing VPN did NOT return an OK state");
            }
        }
    } // End onActivityResult

    @Override
    public Tunnel.TunnelState setTunnelState(VpnManager manager, Tunnel tunnel, TunnelState state) {
        try {
            Logger.debug(this, "Manager setting tunnel " + tunnel + " to state " + state.name());
            // The state field is assigned only after the backend call returns. If setState throws,
            // the tunnel keeps its previous state, and that state is returned.
            backend.setState(tunnel, state);
            tunnel.state = state;
            // Becoming UP makes this tunnel the active one on the passed manager, while going DOWN
            // leaves the active tunnel unchanged. Running states are saved on both the success and
            // the failure path.
            if (state == TunnelState.UP) {
                manager.setActiveTunnel(tunnel);
            }
            manager.saveTunnelStates();
        }
        catch (Exception e) {
            Logger.error(this, "Failed to set tunnel state", e);
            tunnel.state = tunnel.state;
            if (tunnel.state == TunnelState.UP) {
                manager.setActiveTunnel(tunnel);
            }
            manager.saveTunnelStates();
        }
        return tunnel.state;
    }


    @Override
    public void restoreTunnelStates(boolean enable) {
        // Passing true restores regardless of the restore-on-boot setting. This only brings tunnels up
        // and never takes any down.
        if (enable || settingsStore.isRestoreOnBoot()) {
            // Example: with home and work tracked and a stored set of {work}, work is brought up
            // and home is left as it is. A null set is skipped.
            Set<String> runningTunnels = settingsStore.getRunningTunnels();
            if (runningTunnels != null) {
                for (Tunnel tunnel : tunnels.values()) {
                    if (runningTunnels.contains(tunnel.config.name)) {
                        setTunnelState(this, tunnel, TunnelState.UP);
                    }
                }
            }
        }
    }

    @Override
    public void setActiveTunnel(Tunnel tunnel) {
        // Returning early for the same tunnel avoids rewriting the stored name. It also means that
        // passing null while activeTunnel is already null clears nothing.
        if (tunnel == activeTunnel) return;
        activeTunnel = tunnel;
        if (tunnel != null) {
            settingsStore.setLastUsedTunnel(tunnel.config.name);
        }
        else {
            // For null, only clearLastUsedTunnel() is called and no name is written.
            settingsStore.clearLastUsedTunnel();
        }
    }

    @Override
    public boolean joinVpn(WeakReference<VpnHost> requestReceiver, Config targetConfig) {

        Logger.debug(this, "Starting to join VPN");
        Tunnel tunnel = null;

        // Matching uses Config.equals, not the name, so a changed config under an existing name
        // falls through to the replacement branch below.
        for (Map.Entry<String, Tunnel> entry : tunnels.entrySet()) {
            if (targetConfig.equals(entry.getValue().config)) {
                tunnel = entry.getValue();
                break;
            }
        }

        if (tunnel == null) {
            Logger.debug(this, "Config not matched, creating a new tunnel");
            Logger.debug(this, "Creating a new tunnel from a config");
            // Remove tunnels with the same name
            if (tunnels.containsKey(targetConfig.name)) {
                // The old tunnel is taken out of the map before deleteTunnel runs. Any entry left
                // under this name is overwritten when createTunnel below puts in the new tunnel.
                Tunnel targetTun = tunnels.remove(targetConfig.name);
                if (targetTun != null) {
                    try {
                        deleteTunnel(targetTun);
                    }
                    catch (Exception e) {
                        Logger.error(this, "Exception occurred deleting old tunnel version", e);
                    }
                }
            }
            // Then create the new tunnel
            configRepository.saveConfig(targetConfig);
            tunnel = createTunnel(targetConfig, TunnelState.DOWN);
        } else {
            Logger.debug(this, "Existing config matched, reusing a tunnel");
        }
        // Stored directly so that onActivityResult can find this tunnel once permission is
        // granted.
        activeTunnel = tunnel;

        // Only a ServiceBackend goes through the platform VPN permission step; other backends
        // bring the tunnel up at once.
        if (backend instanceof ServiceBackend) {
            // If needed, ask for VPN Permissions, then make the tunnel accessible via the onActivityResult method
            // NOTE: If already granted, no onActivityResult call
            Intent permintent = VpnService.prepare(context.get());

            // A non-null intent means permission is still needed. A null intent means it is
            // already granted, and no activity result will follow.
            if (permintent != null) {
                Logger.debug(this, "[-/-] VPN Prepare gave us an intent. Starting it now.");

                // If the weak reference has been cleared, this is null, which matches neither type
                // and ends in the RuntimeException.
                VpnHost activityReceiver = requestReceiver.get();

                if (activityReceiver instanceof Activity) {
                    ((Activity)activityReceiver).startActivityForResult(permintent, WG_PERMISSION_ACTIVITY_REQUEST_CODE);
                }
                else if (activityReceiver instanceof Fragment) {
                    ((Fragment)activityReceiver).startActivityForResult(permintent, WG_PERMISSION_ACTIVITY_REQUEST_CODE);
                }
                else {
                    throw new RuntimeException("VpnPrepResultReceiver must be implemented by an activity or fragment only");
                }

                // false means the tunnel is not up yet; onActivityResult finishes the join.
                return false;
            }
            else {
                Logger.debug(this, "[5/5] Updating state from Go-backend block: " + backend);
                if (Tunnel.TunnelState.UP != tunnel.state) {
                    setTunnelState(this, tunnel, TunnelState.UP);
                }

                return true;
            }
        }
        else {
            Logger.debug(this, "[5/5] Updating state from Non-go-backend block: " + backend);
            if (Tunnel.TunnelState.UP != tunnel.state) {
                setTunnelState(this, tunnel, TunnelState.UP);
            }

            return true;
        }
    } // End joinVpn


    @Override
    public boolean leaveVpn(boolean deleteTunnel) {
        boolean success = true;
        // Iterates over a copy because deleteTunnel removes entries from the map during the loop.
        for (Tunnel tun : new ArrayList<>(tunnels.values())) {
            boolean result = false;
            if (tun != null) {
                if (TunnelState.DOWN != tun.state) {
                    setTunnelState(this, tun, TunnelState.DOWN);
                }

                if (deleteTunnel) {
                    try {
                        deleteTunnel(tun);
                    }
                    catch (Exception e) {
                        Logger.error(this, "Exception occurred while deleting tunnel upon leaveVpn", e);
                    }
                }
                result = true;
            }
            // Failures inside setTunnelState and deleteTunnel are logged, not counted, so success
            // turns false only for a null map value.
            success &= result;
        }

        return success;
    }

    @Override
    public Map<String, Tunnel> getTunnels() {
        // Returns the live map, not a copy, so changes made by callers affect the manager
        // directly.
        return tunnels;
    }

    @Override
    public TunnelStats getTunnelStatistics() {
        TunnelStats statistics = null;

        try {
            statistics = backend.getStatistics();
        }
        catch (Exception e) {
            Logger.error(this, "Failed to get tunnel statistics from backend", e);
        }

        // Returns null when the backend throws.
        return statistics;
    }

    public final Tunnel createTunnel(Config backendConfig, TunnelState state) {
        // Create our internal tunnel stand-in
        Tunnel tunnel = new Tunnel(backendConfig, state);
        // The tunnel is tracked before the backend call, so it stays in the map with its original
        // config even if applying fails.
        tunnels.put(backendConfig.name, tunnel);

        // Apply the config in the backend and register the result
        Config appliedConfig = null;
        try {
            Logger.debug(this, "Manager applying and updating config to " + tunnel);
            appliedConfig = backend.applyConfig(tunnel, backendConfig);
            // The tunnel's config becomes what the repository returns for the applied config, not
            // backendConfig itself.
            tunnel.config = configRepository.saveConfig(appliedConfig);
        }
        catch (Exception e) {
            Logger.error(this, "Failed to set tunnel config", e);
        }

        return tunnel;
    }

    public void deleteTunnel(Tunnel tunnel) throws Exception {
        Logger.debug(this, "Manager deleting tunnel " + tunnel);

        // Captured before any change so that the rollback knows whether to bring the tunnel back
        // up.
        TunnelState originalState = tunnel.state;
        // The order is: clear active, untrack, stop, then removeConfig. The catch block reverses
        // these steps and rethrows.
        boolean isActivated = (tunnel == this.activeTunnel);
        if (isActivated) {
            this.setActiveTunnel(null);
        }

        tunnels.remove(tunnel.config.name);
        try {
            // Ensure tunnel is down before deleting
            if (originalState == TunnelState.UP) {
                // Only an UP tunnel is stopped in the backend; a DOWN one goes straight to config
                // removal.
                backend.setState(tunnel, TunnelState.DOWN);
            }
            // Then fizzle the tunnel from existence
            configRepository.removeConfig(tunnel.config.name);
        }
        catch (Exception e) {
            // Restore state
            if (originalState == TunnelState.UP) {
                backend.setState(tunnel, originalState);
            }
            // The rollback re-adds the tunnel, re-selects it if it was active, and then rethrows
            // so that callers such as joinVpn and leaveVpn log the failure.
            tunnels.put(tunnel.config.name, tunnel);
            if (isActivated) {
                this.setActiveTunnel(tunnel);
            }
            throw e;
        }
    }
}
