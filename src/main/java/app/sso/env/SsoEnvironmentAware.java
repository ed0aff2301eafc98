/*
 * Marker interface with no methods; SsoApiService implements it.
 */
package app.sso.env;

public interface SsoEnvironmentAware {

}
