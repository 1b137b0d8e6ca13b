/*
 * Stand-in for the Adjust SDK's AdjustConfig (com.adjust.sdk). The Adjust SDK needs Adjust's
 * servers.
 */
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    final Context context;
    final String appToken;
    final String environment;
    LogLevel logLevel = LogLevel.INFO;
    OnAttributionChangedListener onAttributionChangedListener;

    /** environment is "sandbox" or "production". */
    public AdjustConfig(Context context, String appToken, String environment) {
        this.context = context;
        this.appToken = appToken;
        this.environment = environment;
    }

    /** Messages below this level are not logged. */
    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    /**
     * Asks for cost data in the attribution. The stand-in only reports organic installs, which
     * have no cost, so there is nothing to add.
     */
    public void setNeedsCost(boolean needsCost) {
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        this.onAttributionChangedListener = listener;
    }
}
