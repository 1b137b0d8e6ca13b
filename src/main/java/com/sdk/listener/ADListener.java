package com.sdk.listener;

public interface ADListener {
    void onADLoad();
    void onLoadError(int adId, String msg);
    void onADShow();
    void onShowError(int adId, String msg);
    void onADClick();
    /** isReward is 1 when a reward was given before the close, else 0. */
    void onADClose(int isReward);
    void onReward();
}
