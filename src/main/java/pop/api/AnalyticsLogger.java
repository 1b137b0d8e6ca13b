package pop.api;

import app.pay.LogUtil;

public final class AnalyticsLogger {

	public static void log(String tag, String value) {
		LogUtil.showLog(tag + value);
	}
}
