/*
 * Stand-in for Google Play Billing's Purchase (com.android.billingclient.api), a billing service
 * no machine here reaches. BillingClient makes one for a purchase a test let go through.
 */
package com.android.billingclient.api;

import java.util.List;

public class Purchase {

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private final String orderId;
    private final List<String> products;
    private final int purchaseState;

    Purchase(String orderId, List<String> products, int purchaseState) {
        this.orderId = orderId;
        this.products = products;
        this.purchaseState = purchaseState;
    }

    public String getOrderId() {
        return orderId;
    }

    public List<String> getProducts() {
        return products;
    }

    public int getPurchaseState() {
        return purchaseState;
    }
}
