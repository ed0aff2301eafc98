/*
 * Copies selected fields of a SkuDetails into immutable public fields at construction and splits
 * its description into body text and an optional call-to-action label. String fields come from the
 * parsed JSON through optString, so a missing key gives an empty string rather than null, and a
 * missing price_amount_micros gives 0. getIntroPrice and toString only read these fields.
 */
package app.billing;

import com.android.billingclient.api.SkuDetails;

import app.logging.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Wrapper around some information {@link SkuDetails} has.
 */
public class ProductInfo {
    public final String introductoryPrice;
    public final String freeTrialPeriod;
    public final String price;
    public final long priceMicros;
    public final String priceCurrencyCode;
    public final String sku;
    public final String subscriptionPeriod;
    public final String title;
    public final String type;

    public final String description;
    public final String ctaLabel;

    public ProductInfo(SkuDetails details) {
        this.introductoryPrice = details.mParsedJson.optString("introductoryPrice");
        this.freeTrialPeriod = details.mParsedJson.optString("freeTrialPeriod");
        this.price = details.mParsedJson.optString("price");
        this.priceMicros = details.mParsedJson.optLong("price_amount_micros");
        this.priceCurrencyCode = details.mParsedJson.optString("price_currency_code");
        this.sku = details.getSku();
        this.subscriptionPeriod = details.mParsedJson.optString("subscriptionPeriod");
        this.title = details.mParsedJson.optString("title");
        this.type = details.getType();
        String descriptionStored = details.mParsedJson.optString("description");

        // A call-to-action label may be given in curly braces inside the description
        String[] parts;
        try {
            // The pattern takes the text between the first '{' and the last '}' on one line,
            // because the group is greedy and '.' does not cross line breaks; one space right
            // after '{' is dropped. For "{Try free} Seven days included" the label is "Try free".
            Pattern p = Pattern.compile("\\{\\s?(.*)\\s*?\\}");
            Matcher m = p.matcher(descriptionStored);

            if (m.find()) {
                String cta = m.group(1);
                Logger.d(this, "CTA is found for " + sku + ": " + cta);
                // The body starts one character after the closing brace, skipping a separator, so
                // the example body becomes "Seven days included". Any text before the brace is
                // dropped. A brace that ends the string makes substring throw, and the catch then
                // keeps the whole description with no label.
                String remainingDesc = descriptionStored.substring(m.end() + 1);
                parts = new String[]{remainingDesc, cta};
            } else {
                Logger.d(this, "NO CTA found for " + sku);
                parts = new String[]{descriptionStored, null};
            }
        } catch (Exception ex) {
            Logger.f(this, "Failed to createDescriptiveParts", ex);
            parts = new String[]{descriptionStored, null};
        }
        this.description = parts[0];
        this.ctaLabel = parts[1];
    }

    /**
     * An introductory price that is blank or only whitespace falls back to the regular price
     * string.
     */
    public String getIntroPrice() {
        if (introductoryPrice == null || introductoryPrice.trim().isEmpty()) {
            return price;
        } else {
            return introductoryPrice;
        }
    }

    @Override
    public String toString() {
        return ProductInfo.class.getSimpleName() + " { \n" +
                "    description='" + description + '\'' + ",\n" +
                "    freeTrialPeriod='" + freeTrialPeriod + '\'' + ",\n" +
                "    priceInLocalCurrency='" + price + '\'' + ",\n" +
                "    sku='" + sku + '\'' + ",\n" +
                "    subscriptionPeriod='" + subscriptionPeriod + '\'' + ",\n" +
                "    title='" + title + '\'' + ",\n" +
                "    priceCurrencyCode='" + priceCurrencyCode + '\'' + ",\n" +
                "    type='" + type + '\'' + ",\n" +
                "    ctaLabel='" + ctaLabel + '\'' + ",\n" +
                "    priceMicros=" + priceMicros + ",\n" +
                "    introPriceInLocalCurrency='" + introductoryPrice + '\'' + " \n" +
                '}';
    }
}
