package app.sso.config;

/**
 * Module marker passed to SsoConfigImpl's constructor; it holds nothing.
 */
public final class SsoConfigModule {
}
