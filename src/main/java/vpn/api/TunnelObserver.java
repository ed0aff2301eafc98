/*
 * Adds nothing to StatsObserver; it only gives that contract a second name.
 */
package vpn.api;

public interface TunnelObserver extends StatsObserver { }
