/*
 * Stand-in for the Adjust SDK's Adjust (com.adjust.sdk), which sends sessions to Adjust's servers
 * and gets back the install's attribution. Here the device id (adid) is made on this device and
 * kept in its own prefs, and every install is organic: the onCreate that makes the adid reports that
 * attribution to the config's listener on the main thread, as the real SDK reports a changed one.
 */
package com.adjust.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class Adjust {
    private static final String TAG = "Adjust";

    /** What addSessionCallbackParameter was given; sent with every session. */
    public static final Map<String, String> sessionCallbackParameters = new LinkedHashMap<>();

    private static AdjustConfig config;
    private static String adid;
    private static AdjustAttribution attribution;

    public static void addSessionCallbackParameter(String key, String value) {
        sessionCallbackParameters.put(key, value);
    }

    /** Starts the SDK: reads or makes this device's adid; a new one reports an organic attribution. */
    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        SharedPreferences prefs = adjustConfig.context.getSharedPreferences("adjust_standin", Context.MODE_PRIVATE);
        String kept = prefs.getString("adid", null);
        boolean firstStart = kept == null;
        if (firstStart) {
            kept = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("adid", kept).apply();
        }
        adid = kept;
        log(LogLevel.INFO, "onCreate token:" + adjustConfig.appToken + " environment:" + adjustConfig.environment
                + " params:" + sessionCallbackParameters + " adid:" + adid);

        final AdjustAttribution organic = new AdjustAttribution();
        organic.network = "Organic";
        organic.adid = adid;
        attribution = organic;

        final OnAttributionChangedListener listener = adjustConfig.onAttributionChangedListener;
        if (firstStart && listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onAttributionChanged(organic);
                }
            });
        }
    }

    public static void onResume() {
        log(LogLevel.INFO, "onResume");
    }

    public static void onPause() {
        log(LogLevel.INFO, "onPause");
    }

    /** null until onCreate. */
    public static String getAdid() {
        return adid;
    }

    /** null until onCreate. */
    public static AdjustAttribution getAttribution() {
        return attribution;
    }

    private static void log(LogLevel level, String msg) {
        if (config != null && level.compareTo(config.logLevel) >= 0) {
            Log.println(level == LogLevel.WARN ? Log.WARN : Log.INFO, TAG, msg);
        }
    }
}
