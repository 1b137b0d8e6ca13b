package com.sdk.api;

import android.content.Context;

import app.pay.LogUtil;

import pop.api.PopApi;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The process's uncaught-exception handler: uploads the stack trace, then hands the exception on
 * to the handler that was installed before.
 */
public final class CrashCatchHandler implements Thread.UncaughtExceptionHandler {

	private static final CrashCatchHandler INSTANCE = new CrashCatchHandler();

	private Context context;
	private Thread.UncaughtExceptionHandler previousHandler;

	private CrashCatchHandler() {
	}

	public static CrashCatchHandler getInstance() {
		return INSTANCE;
	}

	/** gameId, appId and key are not read by anything here. */
	public void init(Context ctx, int gameId, int appId, String key) {
		context = ctx;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// A second init must not remember this handler as its own predecessor.
		if (current != this) {
			previousHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter trace = new StringWriter();
		ex.printStackTrace(new PrintWriter(trace));
		LogUtil.showLog("CrashCatchHandler-uncaughtException:" + trace);
		PopApi.getInstance().uploadCrashLog(context, LogUtil.getUuid(context), new StringBuffer(trace.toString()), "crash");
		if (previousHandler != null) {
			previousHandler.uncaughtException(thread, ex);
		}
	}
}
