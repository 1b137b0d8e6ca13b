/*
 * Stand-in for the Unity engine's IUnityPlayerLifecycleEvents (com.unity3d.player), which comes
 * with the Unity Android player library of a game build.
 */
package com.unity3d.player;

public interface IUnityPlayerLifecycleEvents {
    void onUnityPlayerUnloaded();

    void onUnityPlayerQuitted();
}
