package app.sso.api;

/**
 * This interface is used by Retrofit
 * to create the SSO API.
 */
public interface SsoApi {
}
