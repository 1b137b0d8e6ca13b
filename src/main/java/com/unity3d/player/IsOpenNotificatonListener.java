/*
 * Receives whether system notifications are enabled, from UnityPlayerActivity.isOpenNotificaton.
 */
package com.unity3d.player;

public interface IsOpenNotificatonListener {
    void onNotificatonClick(boolean isopen);
}
