/*
 * Performs one IP lookup through the checker's fetchIpInfo on whichever thread runs it; IpChecker
 * posts it to its own handler thread. The address, or null when the lookup throws IOException, is
 * then sent to the activity's UI thread inside an IpResultRunnable. A null callback skips delivery
 * entirely. A non-null callback must be an IpResultCallback.
 */
package app.vpn.tunnel;

import android.app.Activity;

import vpn.api.StatsObserver;
import vpn.ipcheck.IpCheckResponse;
import app.connection.state.ActivityHolder;
import app.connection.state.IpResultCallback;
import app.connection.state.IpResultRunnable;
import app.logging.Logger;

import java.io.IOException;

/*****************************************************************************
 **** Runnable task for performing the IP checks for the IpChecker
 ****************************************************************************/
public final class IpCheckTask implements Runnable {

    /**************************************************************************
     **** Instance Fields
     *************************************************************************/

    public final StatsObserver.Listener callback;
    public final IpChecker checker;

    /**************************************************************************
     **** Implemented Methods
     **************************************************************************/

    @Override
    public final void run() {

        // Starts as null so that a failed fetch still reaches the UI callback with a null address.
        String address = null;
        try {
            // Fetch the current IP address
            final IpCheckResponse responseBody = checker.fetchIpInfo();
            address = responseBody.ipAddress;
        } catch (final IOException e) {

            // Log the failure, the address stays null
            Logger.e(checker, "Failed to check ip address - "
                    + e.getMessage() + (e.getCause() != null
                    ? (", cause - " + e.getCause().getMessage()) : ""));
        }

        // Hand the result to the UI thread, if the UI is still attached
        if (callback != null) {
            // The cast throws ClassCastException for any other Listener implementation.
            final ActivityHolder holder = ((IpResultCallback) callback).holder;
            final Activity activity = holder.getActivity();
            // A null activity drops the result; it is only logged.
            if (activity != null) {
                activity.runOnUiThread(new IpResultRunnable(holder, address));
            } else {
                Logger.d(holder, "Not running UI IP callback - detached");
            }
        }
    }

    /**************************************************************************
     **** Constructor
     **************************************************************************/

    public IpCheckTask(final IpChecker checker, final StatsObserver.Listener callback) {
        this.checker = checker;
        this.callback = callback;
    }
}
