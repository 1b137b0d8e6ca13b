/*
 * Stand-in for the IronSource mediation SDK's RewardedVideoListener
 * (com.ironsource.mediationsdk.sdk), an ad service no machine here reaches.
 */
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;

public interface RewardedVideoListener {
    void onRewardedVideoAvailabilityChanged(boolean available);
    void onRewardedVideoAdLoadFailed(IronSourceError error);
    void onRewardedVideoAdOpened();
    void onRewardedVideoAdShowFailed(IronSourceError error);
    void onRewardedVideoAdClicked(Placement placement);
    void onRewardedVideoAdRewarded(Placement placement);
    void onRewardedVideoAdClosed();
}
