/*
 * Receives AIHelp's initialized event, which SDKApi.sdkInit registers before calling
 * AIHelpSupport.init, and only logs it.
 */
package app.aihelp;

import app.pay.LogUtil;

import net.aihelp.ui.listener.OnAIHelpInitializedCallback;

/** 初始化完成回调，输出日志 */
public final class AIHelpInitCallback implements OnAIHelpInitializedCallback {
  @Override
  public void onAIHelpInitialized() {
    // Written at debug level under LogUtil's shared "SDK" tag; no state changes.
    LogUtil.showLog("AIHelp-onAIHelpInitialized");
  }
}// AIHelpInitCallback
