/*
 * Calls each static entry point the game uses on UnityPlayerActivity after a full activity start,
 * then checks the effect. The effect is a started intent, a stored preference, a callback value or
 * a request recorded by PopServer. Server-bound calls are checked through find, which waits for a
 * request carrying a given key and value and returns its parameters. Callback values collect in
 * got in call order, so several tests assert the whole list at the end.
 */
package com.unity3d.player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Intent;
import android.net.*;
import android.os.Process;
import android.telephony.TelephonyManager;

import com.sdk.api.CrashCatchHandler;
import com.sdk.bean.AccountSession;
import com.sdk.login.LoginDialogActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.*;

import app.pay.*;
import popserver.PopServer;
import support.Sdk;

/** The game's calls into UnityPlayerActivity, each run to its result against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EntryPointsTest {
    private PopServer server;
    private UnityPlayerActivity activity;
    /**
     * Collects callback values from every entry point a test calls, in order.
     */
    private final List<Object> got = new ArrayList<>();

    @Before
    public void startApp() {
        server = Sdk.server();
        // Cleared so the listener seen after SdkLogin is the one SdkLogin installed.
        LoginDialogActivity.loginListener = null;
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    /** The request the server received with key = value. */
    private static Map<String, String> find(List<Map<String, String>> received, String key, String value) {
        // Requests are sent off the main thread, so find waits instead of reading at once. The
        // list may also hold requests sent during start.
        Sdk.idleUntil(() -> received.stream().anyMatch(p -> value.equals(p.get(key))));
        return received.stream().filter(p -> value.equals(p.get(key))).findFirst().get();
    }

    @Test
    public void loginEntriesOpenTheDialogAndTheGameNeverGetsNull() {
        UnityPlayerActivity.SdkLogin(0, got::add);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginDialogActivity.class.getName(), intent.getComponent().getClassName());
        // Login type 0 becomes the bindPoPLogin extra "0" and leaves sdkbindshouw false.
        assertEquals("0", intent.getStringExtra("bindPoPLogin"));
        assertFalse(PrefsStorage.getBoolean(activity, "sdkbindshouw"));
        // The installed listener turns a null session into a session with user id "" before
        // handing it to the game.
        LoginDialogActivity.loginListener.onLoginFinished(null);
        assertEquals("", ((AccountSession) got.get(0)).getUserId());

        // The "1" entry starts the dialog with bindPoPLogin "1" and sets sdkbindshouw true.
        UnityPlayerActivity.IntoTheLoginService("1");
        assertEquals("1", shadowOf(activity).getNextStartedActivity().getStringExtra("bindPoPLogin"));
        assertTrue(PrefsStorage.getBoolean(activity, "sdkbindshouw"));
    }

    @Test
    public void roleInfoReachesTheServer() {
        UnityPlayerActivity.SdkGetRoleInfo("acc7", "map3", 2);
        Map<String, String> p = find(server.roleInfos, "accountId", "acc7");
        assertEquals("map3 2", p.get("mapInfo") + " " + p.get("type"));
    }

    @Test
    public void customEventReachesTheServer() {
        UnityPlayerActivity.SdkDataAnalysisCustomEvents("level_up", "5");
        assertEquals("5", find(server.events, "name", "level_up").get("value"));
    }

    @Test
    public void feedbackReachesTheServer() {
        UnityPlayerActivity.sendSDKServiceLog("bob", "stuck", "b1");
        Map<String, String> p = find(server.feedback, "username", "bob");
        assertEquals("stuck b1", p.get("reason") + " " + p.get("backup"));
    }

    @Test
    public void emailCodeIsSentAndChecked() {
        UnityPlayerActivity.verificationEmailCode("p@example.com");
        Sdk.idleUntil(() -> server.emailCodes.containsKey("p@example.com"));
        String code = server.emailCodes.get("p@example.com");
        // First a wrong code (the real one with x in front), then the real code; each callback
        // records whether its first argument was 0.
        for (String typed : new String[]{"x" + code, code}) {
            UnityPlayerActivity.verifyVerificationEmailCode("p@example.com", typed, (c, msg) -> got.add(c == 0));
            int n = got.size() + 1;
            // Each check is awaited before the next, so got holds false then true in that order.
            Sdk.idleUntil(() -> got.size() == n);
        }
        assertEquals(List.of(false, true), got);
    }

    @Test
    public void notificationSettingsOpenOnlyWhenOff() {
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Both the permission and the app-op are turned off, so the check reports false and
        // openNotificaton starts the app's notification settings with its package.
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode("android:post_notification",
                Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_IGNORED);
        UnityPlayerActivity.isOpenNotificaton(got::add);
        UnityPlayerActivity.openNotificaton();
        assertEquals(activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getStringExtra("android.provider.extra.APP_PACKAGE"));

        // Once the permission is granted, the check reports true and openNotificaton starts
        // nothing.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        UnityPlayerActivity.isOpenNotificaton(got::add);
        UnityPlayerActivity.openNotificaton();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(List.of(false, true), got);
    }

    @Test
    public void fcmTokenFromInitAndSwitchSent() {
        // The FCM token is sent during start with LogUtil's uuid, and fcmToken gives the game that
        // same token.
        String sent = find(server.fcmTokens, "uuid", LogUtil.getUuid(activity)).get("token");
        UnityPlayerActivity.fcmToken(got::add);
        assertFalse(sent.isEmpty());
        assertEquals(List.of(sent), got);

        // Switch type 3 sends its flag and hours to the server and stores fcmSwitch3 as true.
        UnityPlayerActivity.fcmSwitch(3, true, 8, 22);
        Map<String, String> p = find(server.fcmSwitches, "type", "3");
        assertEquals("true 8 22", p.get("isSwitch") + " " + p.get("hourStart") + " " + p.get("hourEnd"));
        assertTrue(PrefsStorage.getBoolean(activity, "fcmSwitch3"));
    }

    @Test
    public void networkStateAndOperator() {
        TelephonyManager telephony = activity.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setNetworkOperator("46001");
        // Wi-Fi gives state 1, mobile 2 and no active network 0, with the operator string passed
        // through each time.
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE, -1}) {
            shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(type < 0 ? null
                    : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, true));
            UnityPlayerActivity.GetNetWorkState((state, operator) -> got.add(state + ":" + operator));
        }
        // An empty operator string is reported as "0".
        shadowOf(telephony).setNetworkOperator("");
        UnityPlayerActivity.GetNetWorkState((state, operator) -> got.add(state + ":" + operator));
        assertEquals(List.of("1:46001", "2:46001", "0:46001", "0:0"), got);
    }

    @Test
    public void crashIsUploadedThenHandedOn() {
        // The app's start installed the handler already; init again takes the recorder as the one before.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> got.add(e));
        try {
            // The recorder set just above becomes the handler that the crash is passed on to.
            CrashCatchHandler.getInstance().init(activity.getApplicationContext(), 20, 20, "key");
            Exception crash = new IllegalStateException("boom");
            // The crash is uploaded with tag "crash" and text starting with the exception's
            // toString, then handed to the previous handler once.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertTrue(find(server.crashLogs, "tag", "crash").get("log").startsWith(crash.toString()));
            assertEquals(List.of(crash), got);
        } finally {
            // The default handler is cleared so the recorder does not outlive this test.
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
    }
}
