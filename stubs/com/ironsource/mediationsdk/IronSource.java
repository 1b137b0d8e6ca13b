/*
 * Stand-in for the IronSource mediation SDK's IronSource (com.ironsource.mediationsdk), an ad
 * service no machine here reaches. showRewardedVideo loads and shows at once and reports a watched
 * video to the listener on the main looper: available, opened, rewarded, closed. When a load error
 * is set, the load fails with it instead and nothing is shown.
 */
package com.ironsource.mediationsdk;

import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {

    private static RewardedVideoListener listener;
    private static IronSourceError loadError;

    /** Run/test switch: every load fails with error until it is set back to null. */
    public static void setLoadError(IronSourceError error) {
        loadError = error;
    }

    public static void setRewardedVideoListener(RewardedVideoListener rewardedVideoListener) {
        listener = rewardedVideoListener;
    }

    public static void showRewardedVideo(String placementName) {
        final RewardedVideoListener target = listener;
        final IronSourceError error = loadError;
        final Placement placement = new Placement(placementName);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    target.onRewardedVideoAdLoadFailed(error);
                    return;
                }
                target.onRewardedVideoAvailabilityChanged(true);
                target.onRewardedVideoAdOpened();
                target.onRewardedVideoAdRewarded(placement);
                target.onRewardedVideoAdClosed();
            }
        });
    }
}
