/*
 * Stand-in for the Unity engine's MultiWindowSupport (com.unity3d.player), which comes with the
 * Unity Android player library of a game build.
 */
package com.unity3d.player;

import android.app.Activity;

public class MultiWindowSupport {
    /** Resizable windows are allowed while the activity is in multi-window mode. */
    public static boolean getAllowResizableWindow(Activity activity) {
        return activity.isInMultiWindowMode();
    }
}
