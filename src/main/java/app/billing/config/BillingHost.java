/*
 * Declares an empty interface with no methods, which BillingConfig implements.
 */
package app.billing.config;

public interface BillingHost {
}
