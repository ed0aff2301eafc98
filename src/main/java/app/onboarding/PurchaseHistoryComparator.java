package app.onboarding;

import java.util.Comparator;

import app.billing.ProductInfo;

public final class PurchaseHistoryComparator implements Comparator {
    public static final PurchaseHistoryComparator INSTANCE = new PurchaseHistoryComparator();

    // Highest price first: ProductInfo carries no purchase time, so the price orders the plans
    @Override
    public final int compare(Object o1, Object o2) {
        ProductInfo first = (ProductInfo) o1;
        ProductInfo second = (ProductInfo) o2;
        // Long.compare avoids the overflow a subtraction could hit; equal prices compare as 0.
        return Long.compare(second.priceMicros, first.priceMicros);
    }
}
