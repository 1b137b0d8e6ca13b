/*
 * Starts the app under Robolectric and checks that the application is a CrashCatchApplication. It
 * then checks that the player activity registers itself as the instance and shows the player, and
 * that game id 20 is stored. LogUtil's context must be set, the language must read en-US, and a
 * source event must reach the server. Last, the activity is turned to landscape: it stays the same
 * instance and a Unity log line starting with configurationChanged appears, so the change is
 * handed to the player rather than recreating the activity.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Configuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import app.pay.LogUtil;
import app.pay.PrefsStorage;
import popserver.PopServer;
import support.Sdk;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsThroughCrashCatchApplicationAndShowsThePlayer() {
        PopServer server = Sdk.server();
        assertTrue(RuntimeEnvironment.getApplication() instanceof CrashCatchApplication);
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayerActivity activity = controller.get();
        Context context = activity.getApplicationContext();

        assertEquals(activity, UnityPlayerActivity.GetInstance());
        assertTrue(activity.mUnityPlayer.isShown());
        // The game id is written into preferences during start.
        assertEquals(20, PrefsStorage.getInt(context, "popgameId"));
        assertNotNull(LogUtil.getContext());
        assertEquals("en-US", UnityPlayerActivity.GetSystemLaguage());
        // The source event is sent asynchronously after start, so the test waits for it.
        Sdk.idleUntil(() -> !server.sourceEvents.isEmpty());

        // Turning the phone keeps the player and hands it the new configuration.
        Configuration turned = new Configuration(activity.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The configuration change is applied through the controller, which reports it to the
        // running activity.
        controller.configurationChange(turned);
        assertSame(activity, controller.get());
        assertTrue(ShadowLog.getLogsForTag("Unity").stream().anyMatch(log -> log.msg.startsWith("configurationChanged")));
    }
}
