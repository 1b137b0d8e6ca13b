/*
 * Opens the AIHelp support screen for the entrance id saved in preferences under
 * "garrimexEntranceId", logging that id before showing it.
 */
package app.aihelp;

import android.app.Activity;

import app.pay.LogUtil;
import app.pay.PrefsStorage;

import net.aihelp.init.AIHelpSupport;

/** 打开 AIHelp 客服入口的轻封装 */
public final class AIHelpLauncher {

  public static void openSupport(Activity activity) {
    final String entranceId = PrefsStorage.getString(activity, "garrimexEntranceId");
    LogUtil.showLog("AIHelp-clickShow-entranceId:" + entranceId);
    AIHelpSupport.show(entranceId);
  }
}// AIHelpLauncher
