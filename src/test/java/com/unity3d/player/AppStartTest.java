package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        Context context = activity.getApplicationContext();

        assertEquals(activity, UnityPlayerActivity.GetInstance());
        assertTrue(activity.mUnityPlayer.isShown());
        assertEquals(20, PrefsStorage.getInt(context, "popgameId"));
        assertNotNull(LogUtil.getContext());
        assertEquals("en-US", UnityPlayerActivity.GetSystemLaguage());
        Sdk.idleUntil(() -> !server.sourceEvents.isEmpty());
    }
}
