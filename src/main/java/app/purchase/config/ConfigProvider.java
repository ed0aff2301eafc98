/*
 * Supplies the purchase configuration as a PurchaseConfigSpec.
 */
package app.purchase.config;

public interface ConfigProvider {

    PurchaseConfigSpec getConfig();
}
