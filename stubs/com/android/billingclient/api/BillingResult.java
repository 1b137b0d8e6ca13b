/*
 * Stand-in for Google Play Billing's BillingResult (com.android.billingclient.api), a billing
 * service no machine here reaches. It holds a BillingClient.BillingResponseCode.
 */
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
