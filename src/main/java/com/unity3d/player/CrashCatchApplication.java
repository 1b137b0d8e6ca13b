/*
 * Application subclass that installs MultiDex when its base context is attached, and then, in
 * onCreate, sets up the crash-catching handler with the application context.
 */
package com.unity3d.player;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.sdk.api.CrashCatchHandler;

public class CrashCatchApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        CrashCatchHandler.getInstance().init( getApplicationContext(),20,20,"YOUR_CRASH_CATCH_APP_KEY");
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
