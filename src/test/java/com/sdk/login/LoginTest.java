/*
 * Exercises the register and login form, the forgot-password form and the login dialog's back
 * button against PopServer, collecting every LoginListener result. RegisterDialogActivity sends
 * the typed account, password and email. A success saves the token under httpToken and fills a
 * later form that has nothing typed. Checks are reported as numbered popup messages. Message 2
 * means an empty account or a malformed email, and 3 a wrong password. Messages 12, 11 and 10 come
 * from the forgot form's own checks, 4 follows a reset and 5 follows a code the server rejects.
 * setUp resets the static bindFlag, listener and loginListener because they outlive each activity.
 */
package com.sdk.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.widget.EditText;

import com.c.sdk.R;
import com.sdk.bean.AccountSession;
import com.sdk.listener.LoginListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.pay.PopupMessages;
import app.pay.PrefsStorage;
import pop.api.PopApi;
import popserver.PopServer;
import support.Sdk;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final List<AccountSession> results = new ArrayList<>();
    private final LoginListener listener = results::add;
    private PopServer server;

    @Before
    public void setUp() {
        server = Sdk.server();
        PopApi.getInstance().activities.clear();
        RegisterDialogActivity.bindFlag = 0;
        RegisterDialogActivity.listener = listener;
        LoginDialogActivity.loginListener = listener;
    }

    /**
     * Typing means setting the EditText's text directly, with no key events.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks, runs what was posted, returns the latest toast. */
    private static String click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling the main looper runs the toast the click posted, so the latest toast belongs to
        // this click.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static String msg(int i) {
        return PopupMessages.getPopupMessage(RuntimeEnvironment.getApplication(), i);
    }

    /** A register form with the fields that are not null typed in, submitted. */
    private RegisterDialogActivity submit(Intent intent, String account, String pwd, String email) {
        // The intent may be null, and Robolectric then starts the form with a default intent.
        RegisterDialogActivity form = Robolectric.buildActivity(RegisterDialogActivity.class, intent).setup().get();
        if (account != null) type(form, R.id.reg_account_edittext, account);
        if (pwd != null) type(form, R.id.reg_passWord, pwd);
        if (email != null) type(form, R.id.reg_email_edittext, email);
        form.findViewById(R.id.reg_page_btn).performClick();
        return form;
    }

    @Test
    public void registerFormRegistersAnAccountThenLogsItInAgainPrefilled() {
        // The account is typed with spaces around it; the session and server both see "ann", so it
        // is trimmed before sending.
        RegisterDialogActivity first = submit(null, " ann ", "secret1", "ann@x.y");
        Sdk.idleUntil(() -> results.size() == 1);
        AccountSession s = results.get(0);
        assertEquals("ann", s.getAccount());
        // The token maps to the account on the server and is also saved as httpToken.
        assertEquals("ann", server.tokens.get(s.getToken()));
        assertEquals(s.getToken(), PrefsStorage.getString(first, "httpToken"));
        assertTrue(first.isFinishing());

        // A second form with nothing typed shows the stored email, and its submit logs the same
        // user in again.
        RegisterDialogActivity second = submit(null, null, null, null);
        assertEquals("ann@x.y", ((EditText) second.findViewById(R.id.reg_email_edittext)).getText().toString());
        Sdk.idleUntil(() -> results.size() == 2);
        assertEquals(s.getUserId(), results.get(1).getUserId());
    }

    @Test
    public void wrongPasswordAndEmptyAccountKeepTheFormOpen() {
        // Registers ann with an empty email, so the following form has an account to log into.
        submit(null, "ann", "secret1", "");
        Sdk.idleUntil(() -> results.size() == 1);
        // A form typed with only a different password gets message 3, stays open and adds no
        // result.
        RegisterDialogActivity form = submit(null, null, "secret2", null);
        Sdk.idleUntil(() -> msg(3).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        assertEquals(1, results.size());

        // An empty account is caught before anything is sent, so message 2 is the click's own
        // toast.
        type(form, R.id.reg_account_edittext, "");
        assertEquals(msg(2), click(form, R.id.reg_page_btn));
    }

    @Test
    public void forgotPasswordSetsANewPasswordWithTheMailedCode() {
        // bindFlag 1 is set before registering and is expected to be unchanged after the reset.
        RegisterDialogActivity.bindFlag = 1;
        submit(null, "ann", "secret1", "ann@x.y");
        Sdk.idleUntil(() -> results.size() == 1);
        RegisterDialogActivity form = Robolectric.buildActivity(RegisterDialogActivity.class).setup().get();
        form.findViewById(R.id.forgot_pw_title_btn).performClick();
        ForgotPwDialogActivity forgot = Robolectric.buildActivity(ForgotPwDialogActivity.class,
                shadowOf(form).getNextStartedActivity()).setup().get();

        type(forgot, R.id.forgot_email_edittext, "ann@x.y");
        forgot.findViewById(R.id.forgot_send_code_btn).performClick();
        // The code the server generated is read back from its emailCodes map.
        Sdk.idleUntil(() -> server.emailCodes.containsKey("ann@x.y"));
        type(forgot, R.id.forgot_code_edittext, server.emailCodes.get("ann@x.y"));
        type(forgot, R.id.forgot_pw_edittext, "newpass1");
        type(forgot, R.id.forgot_pw_confirm_edittext, "newpass1");
        forgot.findViewById(R.id.forgot_submit_btn).performClick();
        Sdk.idleUntil(forgot::isFinishing);
        assertEquals(msg(4), ShadowToast.getTextOfLatestToast());
        assertEquals(1, RegisterDialogActivity.bindFlag);

        // The finished forgot form has started a register form. Submitting it with only the new
        // password logs the same user in.
        submit(shadowOf(forgot).getNextStartedActivity(), null, "newpass1", null);
        Sdk.idleUntil(() -> results.size() == 2);
        assertEquals(results.get(0).getUserId(), results.get(1).getUserId());
    }

    @Test
    public void forgotPasswordFormChecksItsFieldsAndBackReturnsToTheRegisterForm() {
        // The forgot form is started on its own, so its listener is set directly and the register
        // form's is cleared. Going back must hand the listener back to RegisterDialogActivity.
        ForgotPwDialogActivity.loginListener = listener;
        RegisterDialogActivity.listener = null;
        ForgotPwDialogActivity f = Robolectric.buildActivity(ForgotPwDialogActivity.class).setup().get();
        type(f, R.id.forgot_email_edittext, "ann.x.y");
        // The checks run in order: a malformed email gives 2, and a missing code gives 12.
        assertEquals(msg(2), click(f, R.id.forgot_submit_btn));
        type(f, R.id.forgot_email_edittext, "ann@x.y");
        assertEquals(msg(12), click(f, R.id.forgot_submit_btn));
        type(f, R.id.forgot_code_edittext, "123456");
        type(f, R.id.forgot_pw_edittext, "abc12");
        // A five-character password gives 11, and a confirmation that differs gives 10.
        assertEquals(msg(11), click(f, R.id.forgot_submit_btn));
        type(f, R.id.forgot_pw_edittext, "abc123");
        type(f, R.id.forgot_pw_confirm_edittext, "abc124");
        assertEquals(msg(10), click(f, R.id.forgot_submit_btn));
        type(f, R.id.forgot_pw_confirm_edittext, "abc123");
        f.findViewById(R.id.forgot_submit_btn).performClick();
        // With every field valid, the server rejects code 123456, which it never sent, so message
        // 5 comes back and the form stays open.
        Sdk.idleUntil(() -> msg(5).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(f.isFinishing());

        // Back finishes the forgot form and starts the register form.
        f.onBackPressed();
        assertTrue(f.isFinishing());
        assertEquals(RegisterDialogActivity.class.getName(),
                shadowOf(f).getNextStartedActivity().getComponent().getClassName());
        assertSame(listener, RegisterDialogActivity.listener);
    }

    @Test
    public void showPasswordButtonShowsThePasswordAsTextThenHidesIt() {
        RegisterDialogActivity form = Robolectric.buildActivity(RegisterDialogActivity.class).setup().get();
        EditText pwd = form.findViewById(R.id.reg_passWord);
        form.findViewById(R.id.show_hint_pw).performClick();
        // The first click shows the password as visible text, and the second switches back to the
        // password variation.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pwd.getInputType());
        form.findViewById(R.id.show_hint_pw).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.getInputType());
    }

    @Test
    public void backOnTheLoginDialogCancelsWithNullUnlessAnAccountIsStored() {
        RegisterDialogActivity form = Robolectric.buildActivity(RegisterDialogActivity.class).setup().get();
        Intent intent = new Intent().putExtra("bindPoPLogin", "0");
        LoginDialogActivity dialog = Robolectric.buildActivity(LoginDialogActivity.class, intent).setup().get();
        // Back with no stored account gives the listener one null and finishes both the register
        // form and the dialog.
        dialog.onBackPressed();
        assertEquals(1, results.size());
        assertNull(results.get(0));
        assertTrue(form.isFinishing() && dialog.isFinishing());

        // Once game_account is stored, back adds no listener call.
        PrefsStorage.putString(dialog, "game_account", "ann");
        LoginDialogActivity again = Robolectric.buildActivity(LoginDialogActivity.class, intent).setup().get();
        again.onBackPressed();
        assertEquals(1, results.size());
    }
}
