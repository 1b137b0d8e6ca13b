package app.garrimex;

import app.pay.LogUtil;

import net.garrimex.ui.listener.OnGarriMexInitializedCallback;

/** 初始化完成回调，输出日志 */
public final class GarriMexInitCallback implements OnGarriMexInitializedCallback {
  /**
   * Only writes a fixed log tag, so the end of initialisation can be found in the log.
   */
  @Override
  public void onGarriMexInitialized() {
    LogUtil.showLog("GarriMex-onGarriMexInitialized");
  }
}// GarriMexInitCallback
