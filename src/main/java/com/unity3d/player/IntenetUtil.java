package com.unity3d.player;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network state and operator as ints, for GetNetWorkState.
 */
public class IntenetUtil {
    private static final int NETWORK_NONE = 0;
    private static final int NETWORK_WIFI = 1;
    private static final int NETWORK_MOBILE = 2;
    private static final int NETWORK_OTHER = 3;

    /**
     * The active network's kind: 0 none (or not connected), 1 Wi-Fi, 2 mobile, 3 any other.
     */
    public static int getNetworkState(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null || !info.isConnected())
            return NETWORK_NONE;
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NETWORK_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NETWORK_MOBILE;
            default:
                return NETWORK_OTHER;
        }
    }

    /**
     * The registered network operator's MCC+MNC (e.g. 46001) as an int; 0 when there is none.
     */
    public static int getNetworkOperator(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephonyManager.getNetworkOperator();
        if (operator == null || operator.isEmpty())
            return 0;
        return Integer.parseInt(operator);
    }
}
