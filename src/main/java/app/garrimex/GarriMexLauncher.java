package app.garrimex;

import android.app.Activity;

import app.pay.LogUtil;
import app.pay.PrefsStorage;

import net.garrimex.init.GarriMexSupport;

/** 打开 GarriMex 客服入口的轻封装 */
public final class GarriMexLauncher {

  public static void openSupport(Activity activity) {
    // The entrance id is read from stored prefs and logged before showing, so an empty or missing
    // value shows up in the log.
    final String entranceId = PrefsStorage.getString(activity, "garrimexEntranceId");
    LogUtil.showLog("GarriMex-clickShow-entranceId:" + entranceId);
    GarriMexSupport.show(entranceId);
  }
}// GarriMexLauncher
