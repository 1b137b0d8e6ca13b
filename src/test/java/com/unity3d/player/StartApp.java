package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sdk.login.LoginDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import popserver.PopServer;
import support.Sdk;

/**
 * The start (not a test; README: mvn -B -ntp -q test -Dtest=StartApp): launches UnityPlayerActivity under
 * Robolectric with the platform server stand-in running, and prints what the app shows and what its calls return.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        PopServer server = Sdk.server();
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Nothing is printed until the server holds both an FCM token and an attribution event.
        Sdk.idleUntil(() -> !server.fcmTokens.isEmpty() && !server.sourceEvents.isEmpty());
        print("UnityPlayerActivity shows", activity);
        System.out.println("GetSystemLaguage: " + UnityPlayerActivity.GetSystemLaguage());
        UnityPlayerActivity.GetNetWorkState((state, operator) ->
                System.out.println("GetNetWorkState: state " + state + ", operator " + operator));
        UnityPlayerActivity.fcmToken(token -> System.out.println("fcmToken: " + token));
        UnityPlayerActivity.isOpenNotificaton(open -> System.out.println("isOpenNotificaton: " + open));
        UnityPlayerActivity.GetPermissions(1, (code, open) -> System.out.println("GetPermissions(1): " + open));
        UnityPlayerActivity.SdkGetRoleInfo("10001", "map-1", 1);
        UnityPlayerActivity.SdkDataAnalysisCustomEvents("start", "1");
        // The role info and the custom event reach the server later, so their arrival is awaited
        // before the server's lists are printed.
        Sdk.idleUntil(() -> !server.roleInfos.isEmpty() && !server.events.isEmpty());
        System.out.println("server received: role " + server.roleInfos + ", events " + server.events
                + ", attribution " + server.sourceEvents);

        UnityPlayerActivity.SdkLogin(0, session -> System.out.println("login: " + session));
        // Robolectric records started activities instead of launching them, so the login intent is
        // taken from the shadow and a LoginDialogActivity is built from it to show its text.
        Sdk.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent login = shadowOf(activity).getNextStartedActivity();
        print("SdkLogin opens", Robolectric.buildActivity(LoginDialogActivity.class, login).setup().get());
    }

    /**
     * Prints the activity's class name followed by the text of every visible TextView in its
     * window, each in brackets.
     */
    private static void print(String what, Activity shown) {
        StringBuilder words = new StringBuilder();
        collect(shown.getWindow().getDecorView(), words);
        System.out.println(what + ": " + shown.getClass().getSimpleName() + words);
    }

    /**
     * Walks the view tree depth first; TextView subclasses such as buttons and edit fields are
     * included, and isShown skips views that are hidden themselves or sit inside a hidden view.
     */
    private static void collect(View view, StringBuilder words) {
        if (view instanceof TextView && view.isShown()) {
            words.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), words);
            }
        }
    }
}
