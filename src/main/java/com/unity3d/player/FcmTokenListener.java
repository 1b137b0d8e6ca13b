/*
 * Receives the token that UnityPlayerActivity.fcmToken reads synchronously.
 */
package com.unity3d.player;

public interface FcmTokenListener {
    void OnFcmToken(String fcmToken);
}
