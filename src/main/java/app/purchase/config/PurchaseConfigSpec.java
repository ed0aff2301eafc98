/*
 * Empty marker type that ConfigProvider returns and PurchaseConfig implements.
 */
package app.purchase.config;

public interface PurchaseConfigSpec {}
