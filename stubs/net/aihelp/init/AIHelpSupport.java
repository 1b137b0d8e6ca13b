/*
 * Stand-in for the AIHelp support SDK's AIHelpSupport (net.aihelp.init), which opens AIHelp's
 * customer-support pages from its servers. The SDK is served (net.aihelp:android-aihelp-aar), but
 * AIHelp's servers can't be had here: init reports done to the callback that was set, and show
 * keeps the entrance it was asked to show.
 */
package net.aihelp.init;

import android.content.Context;
import android.util.Log;

import net.aihelp.ui.listener.OnAIHelpInitializedCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AIHelpSupport {
    private static final String TAG = "AIHelp";

    private static OnAIHelpInitializedCallback initializedCallback;

    /** Every entrance id show was given, oldest first. */
    public static final List<String> shownEntrances = Collections.synchronizedList(new ArrayList<String>());

    public static void setOnAIHelpInitializedCallback(OnAIHelpInitializedCallback callback) {
        initializedCallback = callback;
    }

    public static void init(Context context, String appKey, String domain, String appId) {
        Log.d(TAG, "init appKey:" + appKey + " domain:" + domain + " appId:" + appId);
        if (initializedCallback != null) {
            initializedCallback.onAIHelpInitialized();
        }
    }

    public static boolean show(String entranceId) {
        Log.d(TAG, "show entranceId:" + entranceId);
        return shownEntrances.add(entranceId);
    }
}
