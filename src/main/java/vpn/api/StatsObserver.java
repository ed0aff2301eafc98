/*
 * Schedules an IP check after a delay, reporting to a Listener that declares no methods.
 */
package vpn.api;

public interface StatsObserver {
    interface Listener { }
    void scheduleIpCheck(long delay, Listener listener);
}
