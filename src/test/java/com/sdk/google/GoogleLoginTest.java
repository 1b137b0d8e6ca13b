/*
 * Checks that the login dialog's Google button opens GoogleLoginActivityApi once, and that the
 * sign-in result becomes an AccountSession, or null, passed to the login listener. setUp resets
 * the static loginListener and loginType on GoogleLoginActivityApi because they outlive each
 * activity; the dialog sets them when it starts the Google screen. A successful sign-in stores the
 * account id under ggid, and the server maps type 13 with that id to the session's account.
 */
package com.sdk.google;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.c.sdk.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.sdk.bean.AccountSession;
import com.sdk.listener.LoginListener;
import com.sdk.login.LoginDialogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.pay.PrefsStorage;
import pop.api.PopApi;
import popserver.PopServer;
import support.Sdk;

@RunWith(RobolectricTestRunner.class)
public class GoogleLoginTest {
    private final List<AccountSession> results = new ArrayList<>();
    /**
     * Collects every listener call, nulls included.
     */
    private final LoginListener listener = results::add;
    private PopServer server;

    @Before
    public void setUp() {
        server = Sdk.server();
        // PopApi's singleton keeps its activities list across tests, so it is emptied first.
        PopApi.getInstance().activities.clear();
        LoginDialogActivity.loginListener = listener;
        GoogleLoginActivityApi.loginListener = null;
        GoogleLoginActivityApi.loginType = -1;
    }

    private static LoginDialogActivity dialog(String flag) {
        return Robolectric.buildActivity(LoginDialogActivity.class,
                new Intent().putExtra("bindPoPLogin", flag)).setup().get();
    }

    private static GoogleLoginActivityApi googleScreen(LoginDialogActivity dialog) {
        Intent started = shadowOf(dialog).getNextStartedActivity();
        assertEquals(GoogleLoginActivityApi.class.getName(), started.getComponent().getClassName());
        // The Google screen is started with request code 1000 in the gooleLoginRequestCode extra.
        assertEquals(1000, started.getIntExtra("gooleLoginRequestCode", 0));
        // A second started activity would mean the Google screen was opened more than once.
        assertNull(shadowOf(dialog).getNextStartedActivity());
        return Robolectric.buildActivity(GoogleLoginActivityApi.class, started).setup().get();
    }

    @Test
    public void googleButtonSignsInToAnAccountSession() {
        LoginDialogActivity dialog = dialog("0");
        dialog.findViewById(R.id.btn_login_gg).performClick();
        // Two clicks in a row still start the Google screen only once, as googleScreen checks.
        dialog.findViewById(R.id.btn_login_gg).performClick();
        GoogleLoginActivityApi g = googleScreen(dialog);

        // The sign-in intent the screen started is answered with RESULT_OK and an account id and
        // email.
        shadowOf(g).receiveResult(shadowOf(g).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignIn.EXTRA_ACCOUNT_ID, "g-1").putExtra(GoogleSignIn.EXTRA_ACCOUNT_EMAIL, "a@b.c"));
        assertEquals("g-1", PrefsStorage.getString(g, "ggid"));
        Sdk.idleUntil(() -> !results.isEmpty());
        AccountSession s = results.get(0);
        // The session has login type 13, and the server's thirdAccounts key is that type and the
        // Google id joined by a colon, as in "13:g-1".
        assertEquals(13, s.getLoginType());
        assertEquals(s.getAccount(), server.thirdAccounts.get("13:g-1"));
        // A successful sign-in finishes both the Google screen and the login dialog.
        assertTrue(g.isFinishing() && dialog.isFinishing());
    }

    @Test
    public void storedGoogleIdIsSignedOutBeforeTheSignIn() {
        LoginDialogActivity dialog = dialog("1");
        // A stale Google id is stored before the click.
        PrefsStorage.putString(dialog, "ggid", "old");
        dialog.findViewById(R.id.btn_login_gg).performClick();
        // The sign-out finishes asynchronously and clears ggid to "" before the Google screen is
        // checked.
        Sdk.idleUntil(() -> "".equals(PrefsStorage.getString(dialog, "ggid")));
        googleScreen(dialog);
        assertSame(listener, GoogleLoginActivityApi.loginListener);
        // Flag "1" becomes loginType 1, and the dialog's listener is handed to the Google screen.
        assertEquals(1, GoogleLoginActivityApi.loginType);
    }

    @Test
    public void cancelledSignInReachesTheListenerWithNull() {
        LoginDialogActivity dialog = dialog("0");
        dialog.findViewById(R.id.btn_login_gg).performClick();
        GoogleLoginActivityApi g = googleScreen(dialog);
        // A cancel with no data reaches the listener exactly once, as null, and finishes the
        // Google screen.
        shadowOf(g).receiveResult(shadowOf(g).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, results.size());
        assertNull(results.get(0));
        assertTrue(g.isFinishing());
    }
}
