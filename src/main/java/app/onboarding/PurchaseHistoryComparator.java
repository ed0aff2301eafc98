package app.onboarding;

import java.util.Comparator;

import app.billing.ProductInfo;

public final class PurchaseHistoryComparator implements Comparator {
    public static final PurchaseHistoryComparator instance = new PurchaseHistoryComparator();

    // Newest first
    @Override
    public final int compare(Object o1, Object o2) {
        ProductInfo first = (ProductInfo) o1;
        ProductInfo second = (ProductInfo) o2;
        // Long.compare avoids the overflow a subtraction could hit; equal purchase times compare
        // as 0.
        return Long.compare(second.purchaseTime, first.purchaseTime);
    }
}
