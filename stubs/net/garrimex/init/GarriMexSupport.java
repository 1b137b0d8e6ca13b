/*
 * Stand-in for the GarriMex support SDK's GarriMexSupport (net.garrimex.init), which opens
 * GarriMex's customer-support pages from its servers. GarriMex is an outside service that can't be
 * had here: init reports done to its callback, and show keeps the entrance it was asked to show.
 */
package net.garrimex.init;

import android.content.Context;
import android.util.Log;

import net.garrimex.ui.listener.OnGarriMexInitializedCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GarriMexSupport {
    private static final String TAG = "GarriMex";

    /** Every entrance id show was given, oldest first. */
    public static final List<String> shownEntrances = Collections.synchronizedList(new ArrayList<String>());

    public static void init(Context context, String appKey, String domain, String appId,
                            OnGarriMexInitializedCallback callback) {
        Log.d(TAG, "init appKey:" + appKey + " domain:" + domain + " appId:" + appId);
        callback.onGarriMexInitialized();
    }

    public static void show(String entranceId) {
        Log.d(TAG, "show entranceId:" + entranceId);
        shownEntrances.add(entranceId);
    }
}
