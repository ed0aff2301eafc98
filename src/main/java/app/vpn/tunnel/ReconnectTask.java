/*
 * Performs one polling step of the reconnect flow, posted by TunnelController.scheduleReconnect
 * with a 1000 ms delay. Each run asks the VPN manager whether any tunnel is still up. If one is,
 * it schedules the next step with one fewer try; otherwise it connects through connectVpn.
 * scheduleReconnect reports status 0 with FAILURE once the count reaches 0. So ReconnectCallback's
 * starting value of 6 allows checks at 6, 5, 4, 3, 2 and 1 tries, about a second apart, before
 * giving up.
 */
package app.vpn.tunnel;

import android.os.Handler;

import vpn.backend.VpnHost;
import vpn.api.result.OperationCallback;
import app.logging.Logger;

import java.lang.ref.WeakReference;

/*****************************************************************************
 **** Runnable that attempts to reconnect to the VPN on a looping task
 ****************************************************************************/
public final class ReconnectTask implements Runnable {

    /*******************************************************************************
     **** Instance Fields
     ******************************************************************************/

    public final TunnelController controller;
    /**
     * Counts the checks left, including this one; it is always positive here, because
     * scheduleReconnect only posts when it is above 0.
     */
    public final int triesRemaining;
    /**
     * Passed unchanged to connectVpn, so the task holds the host only weakly.
     */
    public final WeakReference<VpnHost> callbackRef;
    /**
     * Reused for the next step so every retry runs on the same looper.
     */
    public final Handler handler;
    public final OperationCallback connectCallback;

    /*******************************************************************************
     **** Implemented Methods
     ******************************************************************************/

    @Override
    public final void run() {
        Logger.i(controller, "Attempting reconnect, to the new tunnel");
        boolean shouldWait = false;
        if (controller.tunnelService.isAnyTunnelUp()) {

            // If a previous tunnel is still active, then schedule another reconnect attempt
            Logger.d(controller, "There is still an active tunnel, waiting a little longer to connect the "
                    + "new tunnel. " + triesRemaining + " tries remaining");
            shouldWait = true;
        } else {

            // If there are zero active tunnels, then try to connect
            Logger.i(controller, "All previous tunnels are successfully down, connect will begin");
        }

        // Either wait once more or connect now
        if (shouldWait) {
            // The decrement guarantees the loop ends, with scheduleReconnect reporting failure at
            // 0.
            controller.scheduleReconnect(callbackRef, handler, triesRemaining - 1, connectCallback);
        } else {
            // connectVpn invokes connectCallback only if joinVpn reports success, the profile is
            // null, or the host lookup fails.
            controller.connectVpn(callbackRef, connectCallback);
        }
    }

    /*******************************************************************************
     **** Constructor
     ******************************************************************************/

    public ReconnectTask(TunnelController controller, int triesRemaining, WeakReference<VpnHost> callbackRef,
            Handler handler, OperationCallback connectCallback) {
        this.controller = controller;
        this.triesRemaining = triesRemaining;
        this.callbackRef = callbackRef;
        this.handler = handler;
        this.connectCallback = connectCallback;
    }
}
