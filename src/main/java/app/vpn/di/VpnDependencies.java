/*
 * Marker interface with no members, implemented by VpnDependenciesImpl.
 */
package app.vpn.di;

public interface VpnDependencies {}
