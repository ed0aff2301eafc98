package app.connection.state;

import vpn.api.StatsObserver;

/**
 * Handed to the IP check; the check posts its answer back to this connection tab.
 */
public final class IpResultCallback implements StatsObserver.Listener {
    public final ActivityHolder holder;

    public IpResultCallback(ActivityHolder holder) {
        this.holder = holder;
    }
}
