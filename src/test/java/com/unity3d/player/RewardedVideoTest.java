package com.unity3d.player;

import static org.junit.Assert.assertEquals;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import support.Sdk;

/** SdkIronSourceRVAD maps the ad's events to the game's AdCallback. */
@RunWith(RobolectricTestRunner.class)
public class RewardedVideoTest {
    private final List<String> calls = new ArrayList<>();

    private final AdCallback callback = new AdCallback() {
        @Override public void onADLoad() { calls.add("load"); }
        @Override public void onLoadError() { calls.add("loadError"); }
        @Override public void onADShow() { calls.add("show"); }
        @Override public void onShowError() { calls.add("showError"); }
        @Override public void onADClick() { calls.add("click"); }
        @Override public void onADClose() { calls.add("close"); }
        @Override public void onReward() { calls.add("reward"); }
    };

    @Before
    public void startApp() {
        // The load error is static on IronSource, so it is cleared before and after each test to
        // keep one test's failure from reaching the next.
        IronSource.setLoadError(null);
        Sdk.server();
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
    }

    @After
    public void resetAds() {
        IronSource.setLoadError(null);
    }

    @Test
    public void watchedVideoGivesLoadShowRewardClose() {
        UnityPlayerActivity.SdkIronSourceRVAD("DefaultRewardedVideo", callback);
        // Runs the main looper until close arrives; the whole sequence must then match, with no
        // click or show error and reward before close.
        Sdk.idleUntil(() -> calls.contains("close"));

        assertEquals(Arrays.asList("load", "show", "reward", "close"), calls);
    }

    @Test
    public void failedLoadReachesOnLoadError() {
        IronSource.setLoadError(new IronSourceError(509, "no fill"));
        UnityPlayerActivity.SdkIronSourceRVAD("DefaultRewardedVideo", callback);
        // Waiting stops at the first callback, so loadError must be the only one delivered by
        // then.
        Sdk.idleUntil(() -> !calls.isEmpty());

        assertEquals(Arrays.asList("loadError"), calls);
    }
}
