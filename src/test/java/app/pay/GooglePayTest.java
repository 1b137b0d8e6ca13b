/*
 * Drives the game's Google Play purchase entry through a Robolectric-started player activity and
 * checks three things: what PayStorage keeps, what reaches the PopServer, and which message goes
 * back to the game. startApp sets the billing result to a user cancel, so only tests that switch
 * it to OK get a paid purchase. Each purchase test waits in awaitOutcome for both the game message
 * and an empty TaskQueue before it reads storage or server reports. The last test inserts rows
 * directly to pin down which table and key each queryRecords mode reads.
 */
package app.pay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import popserver.PopServer;
import support.Sdk;

/** UnityPlayerActivity.SdkGooglePay with the pay records of app.pay. */
@RunWith(RobolectricTestRunner.class)
public class GooglePayTest {
    private PopServer server;
    private Context context;

    @Before
    public void startApp() {
        server = Sdk.server();
        context = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // A cancel is the default, so a test has to opt in to a paid purchase by setting OK before
        // calling SdkGooglePay.
        BillingClient.setTestPurchaseResult(BillingClient.BillingResponseCode.USER_CANCELED);
        // Messages sent while the activity started are dropped, so get(0) in awaitOutcome is the
        // purchase outcome.
        UnityPlayer.sentMessages.clear();
    }

    /** Waits for the game's message and the answers to every request sent. */
    private void awaitOutcome(String message) {
        // The game message alone is not enough, because reporting and row deletion run as queued
        // tasks that can still be going. Once the queue is empty, idling the main looper runs
        // whatever those tasks posted back.
        Sdk.idleUntil(() -> !UnityPlayer.sentMessages.isEmpty());
        Sdk.idleUntil(() -> TaskQueue.instance.runningTasks.isEmpty() && TaskQueue.instance.pendingTasks.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // Each sent message is three strings: the object "Global", the method "Listening" and the
        // outcome text.
        assertArrayEquals(new String[]{"Global", "Listening", message}, UnityPlayer.sentMessages.get(0));
    }

    @Test
    public void unpaidPurchaseKeepsTheOrderAndReportsNothing() {
        UnityPlayerActivity.SdkGooglePay("gem_100", 0.99f, "inapp", "cp-1");
        awaitOutcome("googlepay_cancel:cp-1");
        // A cancelled purchase keeps its mode-0 row under the cpOrderId, and a mode-1 lookup with
        // a null key finds nothing.
        assertEquals("gem_100", PayStorage.queryRecords(context, "cp-1", 0).get("productId"));
        assertNull(PayStorage.queryRecords(context, null, 1));
        assertTrue(server.payReports.isEmpty());
    }

    @Test
    public void paidPurchaseIsReportedAndItsRowsDeleted() {
        BillingClient.setTestPurchaseResult(BillingClient.BillingResponseCode.OK);
        UnityPlayerActivity.SdkGooglePay("gem_100", 0.99f, "inapp", "cp-2");
        awaitOutcome("googlepay_success:cp-2");

        // The report fields are read from the first request the server recorded.
        assertEquals("cp-2", server.payReports.get(0).get("cpOrderId"));
        assertEquals("gem_100", server.payReports.get(0).get("productId"));
        // After a successful report, both the mode-0 and mode-1 rows for cp-2 are deleted.
        assertNull(PayStorage.queryRecords(context, "cp-2", 0));
        assertNull(PayStorage.queryRecords(context, "cp-2", 1));
    }

    @Test
    public void failedReportKeepsThePayRowWithOneTryLessAndTheNextStartSendsIt() throws Exception {
        // With the server stopped, the report fails but the game is still told the purchase
        // succeeded.
        Sdk.stopServer();
        BillingClient.setTestPurchaseResult(BillingClient.BillingResponseCode.OK);
        UnityPlayerActivity.SdkGooglePay("gem_100", 0.99f, "inapp", "cp-3");
        awaitOutcome("googlepay_success:cp-3");
        // The failed report leaves the mode-1 row with timeNum 7. A freshly inserted row reads 8
        // in queryRecordsLooksUpEachTableByItsKey.
        assertEquals("7", PayStorage.queryRecords(context, "cp-3", 1).get("timeNum"));
        assertNotNull(PayStorage.queryRecords(context, "cp-3", 0));

        server = Sdk.server();
        // A second activity start, with the server back, sends the kept row. The wait ends when
        // that row is deleted.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        Sdk.idleUntil(() -> PayStorage.queryRecords(context, "cp-3", 1) == null);
        assertEquals("gem_100", server.payReports.get(0).get("productId"));
        // The price passed as 0.99f arrives at the server as the string "0.99".
        assertEquals("0.99", server.payReports.get(0).get("amount"));
        assertNull(PayStorage.queryRecords(context, "cp-3", 0));
    }

    @Test
    public void queryRecordsLooksUpEachTableByItsKey() {
        // The argument before "inapp" picks the table: 0 here and 1 below. Both rows share
        // cpOrderId cp-4 but have different order ids, and only this one gets the trailing "0.99",
        // which reads back as otherParameters.
        PayStorage.insertRecord(context, 5, "", "acc", "gem_100", "", "cp-4", "t0", "s0", 0, "inapp", "ord-init", "0.99");
        PayStorage.insertRecord(context, 5, "", "acc", "gem_100", "", "cp-4", "t1", "s1", 1, "inapp", "GPA.4", null);

        assertEquals("ord-init", PayStorage.queryRecords(context, "cp-4", 0).get("orderId"));
        assertEquals("GPA.4", PayStorage.queryRecords(context, "cp-4", 1).get("orderId"));
        // Mode 2 finds a table-0 row by its orderId and returns the cpOrderId it was stored with.
        Map<String, String> byOrder = PayStorage.queryRecords(context, "ord-init", 2);
        assertEquals("cp-4", byOrder.get("cpOrderId"));
        assertEquals("0.99", byOrder.get("otherParameters"));
        // Mode 4 finds a table-1 row by orderId. Mode 2 does not see table-1 order ids, and mode 3
        // finds nothing for a cpOrderId.
        assertEquals("8", PayStorage.queryRecords(context, "GPA.4", 4).get("timeNum"));
        assertNull(PayStorage.queryRecords(context, "GPA.4", 2));
        assertNull(PayStorage.queryRecords(context, "cp-4", 3));
    }
}
