/*
 * Holds a context and a message so ToastUtil.show can run later as a Runnable.
 */
package app.pay;

import android.content.Context;

public final class ToastTask implements Runnable {
	public final Context context;
	public final String msg;

	public ToastTask(Context context, String msg) {
		this.context = context;
		this.msg = msg;
	}

	@Override
	public void run() {
		ToastUtil.show(context, msg);
	}
}
