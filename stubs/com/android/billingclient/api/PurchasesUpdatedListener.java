/*
 * Stand-in for Google Play Billing's PurchasesUpdatedListener (com.android.billingclient.api), a
 * billing service no machine here reaches. purchases is null when nothing was bought.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
