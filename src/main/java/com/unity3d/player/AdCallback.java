package com.unity3d.player;

//接收广告结果回调类
public interface AdCallback {
    //广告加载成功
    void onADLoad();
    //加载广告错误
    void onLoadError();
    //广告显示
    void onADShow();
    //广告显示错误
    void onShowError();
    //广告点击
    void onADClick();
    //广告关闭
    void onADClose();
    //奖励发放
    void onReward();
}
