/*
 * Stand-in for Google Play Billing's BillingClient (com.android.billingclient.api), a billing
 * service no machine here reaches. A purchase flow answers USER_CANCELED (nothing bought) unless
 * a test has called setTestPurchaseResult; the outcome goes to the PurchasesUpdatedListener on
 * the main looper, as the real client delivers it.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ERROR = 6;
    }

    /** Answer of the next purchase flow only; it falls back to USER_CANCELED afterwards. */
    private static int nextResult = BillingResponseCode.USER_CANCELED;

    /**
     * Test switch: the next purchase flow answers responseCode. OK makes it go through with one
     * PURCHASED purchase of the product; any other code buys nothing.
     */
    public static void setTestPurchaseResult(int responseCode) {
        nextResult = responseCode;
    }

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Starts the flow (answers OK) and posts its outcome to the listener. */
    public BillingResult launchBillingFlow(Activity activity, final BillingFlowParams params) {
        final int code = nextResult;
        nextResult = BillingResponseCode.USER_CANCELED;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<Purchase> purchases = null;
                if (code == BillingResponseCode.OK) {
                    purchases = Collections.singletonList(new Purchase("GPA." + UUID.randomUUID(),
                            Collections.singletonList(params.getProductId()), Purchase.PurchaseState.PURCHASED));
                }
                listener.onPurchasesUpdated(new BillingResult(code), purchases);
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
