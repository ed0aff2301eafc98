/*
 * Declares an empty interface with no methods, usable only as a type marker.
 */
package app.brabedex.model;

public interface VpnEnvironmentListener {
}
