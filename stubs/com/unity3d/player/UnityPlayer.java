/*
 * Stand-in for the Unity engine's UnityPlayer (com.unity3d.player), which comes with the Unity
 * Android player library of a game build and runs the game. This one is a plain view that says it
 * runs, follows the lifecycle calls, and keeps every message sent to the game's scripts.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    private static final String TAG = "Unity";

    /** Every UnitySendMessage call as {object, method, message}, oldest first. */
    public static final List<String[]> sentMessages = Collections.synchronizedList(new ArrayList<String[]>());

    private final IUnityPlayerLifecycleEvents lifecycleEvents;
    private boolean paused = true;

    public UnityPlayer(Context context, IUnityPlayerLifecycleEvents lifecycleEvents) {
        super(context);
        this.lifecycleEvents = lifecycleEvents;
        TextView statusView = new TextView(context);
        statusView.setGravity(Gravity.CENTER);
        statusView.setText("Unity player stand-in runs");
        addView(statusView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Hands a message to a method of a scene object; here it is kept in sentMessages. */
    public static void UnitySendMessage(String object, String method, String message) {
        Log.d(TAG, "UnitySendMessage: " + object + "." + method + "(" + message + ")");
        sentMessages.add(new String[]{object, method, message});
    }

    public boolean isPaused() {
        return paused;
    }

    public void newIntent(Intent intent) {
        Log.d(TAG, "newIntent: " + intent);
    }

    public void pause() {
        Log.d(TAG, "pause");
        paused = true;
    }

    public void resume() {
        Log.d(TAG, "resume");
        paused = false;
    }

    /** Stops the player and tells the activity it quit. */
    public void destroy() {
        Log.d(TAG, "destroy");
        paused = true;
        removeAllViews();
        lifecycleEvents.onUnityPlayerQuitted();
    }

    public void lowMemory() {
        Log.d(TAG, "lowMemory");
    }

    public void configurationChanged(Configuration newConfig) {
        Log.d(TAG, "configurationChanged: " + newConfig);
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.d(TAG, "windowFocusChanged: " + hasFocus);
    }

    /** Input goes to the player's own views; true when one of them handled it. */
    public boolean injectEvent(KeyEvent event) {
        return dispatchKeyEvent(event);
    }

    public boolean injectEvent(MotionEvent event) {
        return dispatchTouchEvent(event);
    }
}
