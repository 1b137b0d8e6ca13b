/*
 * Robolectric tests that drive the Facebook features through UnityPlayerActivity's static calls
 * and FacebookLogin. A fake FacebookSdk test user stands behind them, with an in-process PopServer
 * from Sdk.server(). Each game callback appends one string to results, so a test waits on the
 * list's size. The shown assertions tie job code 1 to friend finding, 2 to invites and 3 to
 * shares. Sdk.idleUntil keeps running queued work until its condition holds.
 */
package app.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.c.sdk.R;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.share.model.GameRequestContent;
import com.sdk.bean.AccountSession;
import com.sdk.listener.FacebookListener;
import com.sdk.login.LoginDialogActivity;
import com.unity3d.player.FacebookCallback;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.pay.PrefsStorage;
import popserver.PopServer;
import support.Sdk;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    /**
     * Its thirdAccounts map is keyed "type:thirdId", for example "12:biz1" for a Facebook login.
     */
    private PopServer server;
    private UnityPlayerActivity game;
    /** What the game's callbacks received: "code ids inviteId" or "code failed msg". */
    private final List<String> results = new ArrayList<>();

    /**
     * The ids arrive as one string with "+" after each id, for example "a+b+".
     */
    private final FacebookCallback gameCallback = new FacebookCallback() {
        @Override
        public void onSuccess(int method, String ids, String inviteId) {
            results.add(method + " " + ids + " " + inviteId);
        }

        @Override
        public void onFailed(int method, String msg) {
            results.add(method + " failed " + msg);
        }
    };

    /**
     * With share code 3, an empty id list and post id u5_1, this records "3 [] u5_1".
     */
    private final FacebookListener shareListener = new FacebookListener() {
        @Override
        public void onSuccess(int code, List<String> ids, String postId) {
            results.add(code + " " + ids + " " + postId);
        }

        @Override
        public void onFailed(int code, String msg) {
            results.add(code + " failed " + msg);
        }
    };

    @Before
    public void setUp() {
        FacebookSdk.clearTestUser();
        // The listener is static, so it is cleared to keep one test's login from reaching the
        // next.
        FacebookLogin.loginListener = null;
        server = Sdk.server();
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    @Test
    public void facebookButtonOfTheLoginDialogLogsInToThePlatformWithTheBusinessToken() {
        FacebookSdk.setTestUser("u1", "Ann", "ann@x.com", "biz1", "http://p/1.png", null, null);
        AccountSession[] got = new AccountSession[1];
        // Login mode 0 opens the login dialog; idling the main looper lets the game record the
        // dialog's intent.
        UnityPlayerActivity.SdkLogin(0, s -> got[0] = s);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(game).getNextStartedActivity();
        // The dialog is built from that recorded intent so that it gets the game's extras.
        LoginDialogActivity dialog = Robolectric.buildActivity(LoginDialogActivity.class, intent).setup().get();

        dialog.findViewById(R.id.btn_login_fb).performClick();
        Sdk.idleUntil(() -> got[0] != null);

        assertEquals(12, got[0].getLoginType());
        // loginOther sends type 12 with the business id, so the server's account for "12:biz1" is
        // the one returned.
        assertEquals(server.thirdAccounts.get("12:biz1"), got[0].getAccount());
        assertEquals("ann@x.com", server.accounts.get(got[0].getAccount()).email);
        assertEquals("biz1", PrefsStorage.getString(game, "fbUserBusinessId"));
    }

    @Test
    public void userInfoModeHandsNullOnCancelAndTheFacebookUserAfterTwoSeconds() {
        // Mode 2 fetches the Facebook user without a platform login. Without a test user, the
        // first try gives null.
        FacebookLogin.init(game);
        List<AccountSession> got = new ArrayList<>();
        FacebookLogin.login(game, 2, 0, got::add);
        Sdk.idleUntil(() -> got.size() == 1);
        assertNull(got.get(0));

        FacebookSdk.setTestUser("u2", "Bob", "bob@x.com", "biz2", "http://p/2.png",
                new String[][]{{"a", "A"}}, new String[][]{{"i1", "Ian"}});
        FacebookLogin.login(game, 2, 0, got::add);
        // The invite id and friends are stored first; the session follows them after a delay.
        Sdk.idleUntil(() -> !PrefsStorage.getString(game, "facebookUserInvite").isEmpty()
                && !PrefsStorage.getString(game, "getFacebookFriendsUserInfo").isEmpty());
        // Still one entry, because the session waits for two seconds of looper time.
        assertEquals(1, got.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Sdk.idleUntil(() -> got.size() == 2);

        String session = got.get(1).toString();
        for (String part : new String[]{"fbName=Bob", "fbUserId=u2", "fbUserBusinessId=biz2",
                "fbPhoto=http://p/2.png", "fbUserInviteId=i1", "id=a"}) {
            // "id=a" comes from the friend list {{"a","A"}}, printed as a map.
            assertTrue(session, session.contains(part));
        }
        // Mode 2 never creates a platform account.
        assertTrue(server.thirdAccounts.isEmpty());
    }

    @Test
    public void friendFinderGivesTheFriendsIdsToTheGameLoggingInOnlyWithoutAToken() {
        FacebookSdk.setTestUser("u3", "Cy", "c@x.com", "biz3", "", new String[][]{{"a", "A"}, {"b", "B"}}, null);
        UnityPlayerActivity.SdkFacebookPlayFind(gameCallback);
        Sdk.idleUntil(() -> results.size() == 1);
        // Job code 1 and ids a+b+; the empty invite id leaves the trailing space.
        assertEquals("1 a+b+ ", results.get(0));

        AccessToken token = AccessToken.getCurrentAccessToken();
        assertNotNull(token);
        // The second call finds a current token and uses it without logging in again.
        UnityPlayerActivity.SdkFacebookPlayFind(gameCallback);
        Sdk.idleUntil(() -> results.size() == 2);
        assertEquals("1 a+b+ ", results.get(1));
        // The same token object shows that no new login replaced it.
        assertSame(token, AccessToken.getCurrentAccessToken());
    }

    @Test
    public void inviteSendsTheGameRequestAndReportsItsIdAndRecipients() throws Exception {
        FacebookSdk.User user = FacebookSdk.setTestUser("u4", "Di", "d@x.com", "biz4", "",
                new String[][]{{"a", "A"}, {"b", "B"}, {"c", "C"}}, null);
        // Two of the three friends are chosen as recipients.
        UnityPlayerActivity.SdkFacebookInvite("Join", "http://game/link", "http://game/img.png", "msg",
                Arrays.asList("a", "c"), gameCallback);
        Sdk.idleUntil(() -> results.size() == 1);

        // u4_1 is the fake SDK's first request id for user u4.
        assertEquals("2 a+c+ u4_1", results.get(0));
        GameRequestContent sent = user.sentRequests.get(0);
        assertEquals("Join", sent.getTitle());
        assertEquals(Arrays.asList("a", "c"), sent.getRecipients());
        // The link and image travel in the request's JSON data, not as separate fields.
        JSONObject data = new JSONObject(sent.getData());
        assertEquals("http://game/link", data.getString("link"));
        assertEquals("http://game/img.png", data.getString("image"));
    }

    @Test
    public void shareSharesTheLinkAndReportsThePostId() {
        FacebookSdk.User user = FacebookSdk.setTestUser("u5", "Ed", "e@x.com", "biz5", "", null, null);
        UnityPlayerActivity.SdkFacebookShare("http://game/s", shareListener);
        Sdk.idleUntil(() -> results.size() == 1);

        assertEquals("3 [] u5_1", results.get(0));
        assertEquals(Arrays.asList("http://game/s"), user.sharedLinks);
    }

    @Test
    public void failuresReachOnFailedWithTheirJobsCode() {
        // setNextError makes the next Facebook call fail with this message.
        FacebookSdk.setNextError("net down");
        UnityPlayerActivity.SdkFacebookPlayFind(gameCallback);
        Sdk.idleUntil(() -> results.size() == 1);
        assertTrue(results.get(0), results.get(0).startsWith("1 failed facebook login fail:"));
        assertTrue(results.get(0), results.get(0).contains("net down"));

        // No test user is set after setUp, so the invite's login is cancelled and reported under
        // code 2.
        UnityPlayerActivity.SdkFacebookInvite("Join", "http://game/link", "", "", Arrays.asList("a"), gameCallback);
        Sdk.idleUntil(() -> results.size() == 2);
        assertEquals("2 failed facebook login cancel", results.get(1));

        FacebookSdk.setNextError("no network");
        UnityPlayerActivity.SdkFacebookShare("http://game/s", shareListener);
        Sdk.idleUntil(() -> results.size() == 3);
        // A share failure keeps code 3 and carries the SDK's message.
        assertTrue(results.get(2), results.get(2).startsWith("3 failed facebook share fail:"));
        assertTrue(results.get(2), results.get(2).contains("no network"));
    }
}
