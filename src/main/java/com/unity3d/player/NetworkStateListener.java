/*
 * Receives the network state and operator values from UnityPlayerActivity.GetNetWorkState, in one
 * synchronous call.
 */
package com.unity3d.player;

public interface NetworkStateListener {
    void OnNetworkState(int networkState, int NetworkOperator);
}
