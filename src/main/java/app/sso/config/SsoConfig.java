/*
 * Marker interface with no methods, implemented by SsoConfigImpl.
 */
package app.sso.config;

public interface SsoConfig {
}
