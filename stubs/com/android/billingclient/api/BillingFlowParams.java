/*
 * Stand-in for Google Play Billing's BillingFlowParams (com.android.billingclient.api), a billing
 * service no machine here reaches. It carries the id of the product to buy.
 */
package com.android.billingclient.api;

public class BillingFlowParams {
    private final String productId;

    private BillingFlowParams(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String productId;

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(productId);
        }
    }
}
