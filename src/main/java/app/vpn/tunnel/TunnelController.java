package app.vpn.tunnel;

import android.os.Handler;

import app.config.Config;

import app.logging.Logger;
import app.privacy.common.platform.scheduling.alarm.AppVpnStore;
import app.vpn.core.vos.data.source.ProfileCallback;
import app.vpn.core.vos.data.source.TunnelProfileProvider;

import vpn.api.result.OperationCallback;
import vpn.api.result.VpnResult;
import vpn.backend.VpnHost;
import vpn.backend.VpnManager;
import vpn.tunnel.Tunnel;
import vpn.tunnel.TunnelStats;

import java.lang.ref.WeakReference;
import java.net.UnknownHostException;

/*******************************************************************************
 **** Controls the VPN tunnel through the VPN manager and reports results to callbacks
 ******************************************************************************/
public class TunnelController implements vpn.api.TunnelController {

    public VpnManager tunnelService;
    public TunnelProfileProvider configCompiler;
    public AppVpnStore keyExpiryHandler;

    public TunnelController(final VpnManager tunnelService, final TunnelProfileProvider configCompiler, AppVpnStore keyExpiryHandler) {
        this.tunnelService = tunnelService;
        this.configCompiler = configCompiler;
        this.keyExpiryHandler = keyExpiryHandler;
    }

    @Override
    public void rescheduleAlarm(float hours) {
        keyExpiryHandler.rescheduleAlarm(hours);
    }

    @Override
    public boolean isRunning() {
        return tunnelService.isAnyTunnelUp();
    }

    @Override
    public void onVpnPermissionResult(int requestCode, int resultCode ) {
        tunnelService.onActivityResult(requestCode, resultCode);
    }

    @Override
    public void disconnect(OperationCallback callback) {

        // A DOWN result is reported as soon as leaveVpn accepts the request, which can be before
        // the old tunnel is actually gone; this is why the reconnect flow keeps polling
        // isAnyTunnelUp. Both branches pass success true.
        Logger.d(this, "KW interaction invoked: leaveVpn");

        // Ask the backend to leave the VPN
        if (tunnelService.leaveVpn(false)) {

            // If we were able to request an exit through the backend, say so
            notifyResult(Tunnel.TunnelState.DOWN, callback, true);
        } else {

            // Either the VPN was already not running or the disconnect call failed,
            // so report whatever state the tunnel is in now
            notifyResult(isRunning() ? Tunnel.TunnelState.UP : Tunnel.TunnelState.DOWN,
                    callback, true);
        }
    }

    @Override
    public void toggleConnection(VpnHost host, OperationCallback connectCallback) {
        // Only continue if a profile can be created
        if (configCompiler.hasCompleteProfile()) {

            // This works as a toggle. When a tunnel is up, connectCallback receives the disconnect
            // result, not a connect result.
            Logger.d(this, "KW interaction invoked: Profile creation is possible, if needed");

            // Disconnect if a tunnel is up, otherwise connect
            if( tunnelService.isAnyTunnelUp()) {
                disconnect(connectCallback);
            }else {
                connectVpn(new WeakReference<VpnHost>(host), connectCallback);
            }
        } else {
            // Notify the caller that there was no profile available
            Logger.e(this, "KW interaction invoked: Need to createVpn, but we do NOT have "
                    + "the required info to form a profile");
            // Status 0 with FAILURE, the same result reported when profile compilation fails.
            notifyResult(Tunnel.TunnelState.DOWN, connectCallback, false);
        }
    }


    /**
     * Disconnects first and connects again once the old tunnel is down
     *
     * @param host               Host to connect the new tunnel for
     * @param disconnectCallback Callback that receives the result of the reconnect
     */
    @Override
    public void reconnect(VpnHost host, OperationCallback disconnectCallback) {

        Logger.i(this, "About to disconnect for reconnect flow");
        // ReconnectCallback builds its Handler on the calling thread, so reconnect must be called
        // on a thread that has a Looper.
        disconnect(new ReconnectCallback(this, host, disconnectCallback));

    }

    @Override
    public void rotateKey(VpnHost host, OperationCallback connectCallback ) {
            // See if we can rotate the private key in place
            if (configCompiler.canRequestConnections()) {
                // Asynchronously update the VPN key
                configCompiler.updateConnections(new PendingConnect(this, host, connectCallback));
            } else {
                Logger.w(this, "This connections call / rotation has been skipped because the key has been rotated too recently - calling back");
                // This is the only path that passes rotationSkipped as true. The status reflects the
                // tunnel's current state, not a new connection.
                connectCallback.onResult(isRunning() ? 1 : 0, true, VpnResult.SUCCESS);
            }
    }

    @Override
    public TunnelStats getStatistics() {
        return tunnelService.getTunnelStatistics();
    }

    /***************************************************************************
     *  Helper Methods
     */

    /**
     * Carries the controller, host and callback of a key rotation to the connections result
     */
    public static class PendingConnect implements ProfileCallback {

        public final TunnelController owner;
        public final VpnHost host;
        public final OperationCallback callback;

        public PendingConnect(TunnelController owner, VpnHost host, OperationCallback callback) {
            this.owner = owner;
            this.host = host;
            this.callback = callback;
        }
    }

    /**
     * Callback that connects again once the disconnect of a reconnect has finished
     */
    public static class ReconnectCallback implements OperationCallback {


        /**************************************************************************
         ** Data - the original callback is saved for if the reconnect fails
         *************************************************************************/

        public final TunnelController outer;
        public final VpnHost host;
        public final OperationCallback callback;
        public final Handler handler;


        /**************************************************************************
         ** Constructor
         *************************************************************************/

        public ReconnectCallback(final TunnelController controller,
                final VpnHost host,
                final OperationCallback callback) {
            this.outer = controller;
            this.host = host;
            this.callback = callback;
            // A no-argument Handler binds to the current thread's Looper and throws if that thread
            // has none. All retries and the final callback run on this thread.
            this.handler = new Handler();

        }

        /**
         * State 1 means the tunnel is still up after the disconnect. Any other value starts the
         * reconnect.
         */
        @Override
        public void onResult(int state, boolean rotationSkipped, VpnResult result) {

            // A state other than 1 means the old tunnel is down
            if ( state != 1 ) {

                // Try to connect the new tunnel
                Logger.i(this, "About to connect for reconnect flow");
                // Up to six checks, spaced 1000 ms apart. If a tunnel is still up after about six
                // seconds, the callback receives status 0 with FAILURE.
                outer.scheduleReconnect(new WeakReference<VpnHost>(host), handler, 6, callback);
            } else {

                // Log the failure and pass the result to the original callback
                Logger.e(this, " FAILED TO RECONNECT - Could not successfully disconnect from old tunnel");
                if (callback != null) {
                    // Reports status 1 with rotationSkipped false, and passes on the disconnect's own
                    // result unchanged.
                    callback.onResult(1, false, result);
                }
            }
        }
    }

    /**
     * Schedules a reconnect to run, and logs if the reconnect fails
     *
     * @param callbackRef     Callback that the reconnect task runs against
     * @param newHandler      Handler to run the reconnect task on
     * @param triesRemaining  Number of reconnects remaining, where each attempt is spaced 1 second apart
     * @param connectCallback Callback that will be called back with the result of connecting to the VPN
     */
    public final void scheduleReconnect(final WeakReference<VpnHost> callbackRef,
            final Handler newHandler, final int triesRemaining,
            final OperationCallback connectCallback) {

        // Determine if we should wait
        if (triesRemaining > 0 ) {

            // In-case we should wait, then schedule the reconnect attempt
            newHandler.postDelayed(
                    new ReconnectTask(this, triesRemaining, callbackRef,
                            newHandler, connectCallback), 1000L);
        } else {

            // Log the failure to reconnect within the given number of tries and run a callback
            Logger.w(this, "Failed to connect within "
                    + "allowed reconnect window!");
            // A null callback is allowed, in which case the failure is only logged.
            if (connectCallback != null) {
                connectCallback.onResult(0, false, VpnResult.FAILURE);
            }
        }
    }

    public void connectVpn(final WeakReference<VpnHost> lifecycleOwnerRef,
            final OperationCallback connectCallback ) {
        try {
            // We are enabling the VPN now, try to create a VPN profile
            Logger.d(this, "KW interaction invoked: joinVpn - compile config");
            final Config profile = configCompiler.buildTunnelConfig();

            // Ensure that we created a config properly before trying to apply it
            if (profile != null) {

                // Notify that we can try to joinVpn the VPN now
                Logger.i(this, "KW interaction invoked: joinVpn");
                // When joinVpn returns false, connectCallback is never called, so a caller waiting
                // on it gets no answer from this method.
                if (tunnelService.joinVpn(lifecycleOwnerRef, profile)) {

                    // Notify of the state the attempt left the tunnel in
                    Logger.d(this, "KW interaction invoked: joinVpn - call succeeded");
                    notifyResult(isRunning() ? Tunnel.TunnelState.UP : Tunnel.TunnelState.DOWN, connectCallback, isRunning());
                } else {

                    // The call did not report success, the callback is not invoked
                    Logger.d(this, "KW interaction invoked: joinVpn - call did not report success");
                }

            } else {

                // Bail on the actual VPN connection, since we couldn't make a profile
                Logger.e(this, "KW interaction invoked: Tunnel config was not successfully "
                        + "compiled. Aborting toggling VPN on.");
                notifyResult(Tunnel.TunnelState.DOWN, connectCallback, false);
            }
        } catch (final UnknownHostException e) {

            // Only UnknownHostException is caught here. It is reported as DOWN with FAILURE, the
            // same as a profile that could not be compiled.
            Logger.exception(this, "Exception occurred when toggling connection on", e);
            notifyResult(Tunnel.TunnelState.DOWN, connectCallback, false);
        }
    }

    /**
     * Reports a tunnel state to an operation callback
     *
     * @param tunnelState       New state for the tunnel
     * @param callback          OperationCallback that receives the new state, may be null
     * @param success           Boolean for whether the tunnel successfully entered the current state
     */
    public final void notifyResult(final Tunnel.TunnelState tunnelState, final OperationCallback callback,
            final boolean success) {

        // The success flag only chooses between SUCCESS and FAILURE; the status number comes from
        // the state below.
        final VpnResult outcome = !success ? VpnResult.FAILURE : VpnResult.SUCCESS;

        // If the tunnel entered the up state, then report so
        if (Tunnel.TunnelState.UP.equals(tunnelState)) {

            // UP maps to status 1. Every other state, including null, maps to 0. rotationSkipped is
            // always false on this path.
            if (callback != null) {
                callback.onResult(1, false, outcome);
            }
        } else /* If the tunnel entered the down state, then handle that state  */ {

            if (callback != null) {
                callback.onResult(0, false, outcome);
            }
        }
    }
}
