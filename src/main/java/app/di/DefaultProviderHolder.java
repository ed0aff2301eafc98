/*
 * Offers one shared instance, created when the class initializes, through a static final field.
 */
package app.di;

public final class DefaultProviderHolder implements LicenseCheckModule {
    public static final DefaultProviderHolder instance = new DefaultProviderHolder();
}
