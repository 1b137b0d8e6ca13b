/*
 * Receives results from the friend-list and invite calls, with the ids joined into one string.
 */
package com.unity3d.player;

//接收 Facebook 结果回调类
public interface FacebookCallback {
    void onSuccess(int method, String IdList,String InviteID);
    void onFailed(int method, String msg);
}
