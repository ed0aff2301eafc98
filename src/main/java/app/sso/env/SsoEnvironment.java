/*
 * Selects which SSO base URL SsoApiService builds its client against.
 */
package app.sso.env;

public enum SsoEnvironment {
    TYPE_STAGING, TYPE_PRODUCTION
}
