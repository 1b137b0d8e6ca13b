package google;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.sdk.google.GoogleLoginActivityApi;
import com.sdk.login.LoginDialogActivity;

import app.pay.LogUtil;
import app.pay.PrefsStorage;

/**
 * Runs when the login dialog's sign-out of the earlier Google account completes. It forgets that
 * account and starts the Google login as the dialog does when no account is stored.
 */
public class GoogleSignOutListener implements OnCompleteListener<Void> {
	public final LoginDialogActivity dialog;

	public GoogleSignOutListener (final Activity activity) {
		this.dialog = (LoginDialogActivity) activity;
	}

	@Override
	public final void onComplete (final Task<Void> task) {
		LogUtil.showLog ("GoogleSignOutListener-onComplete:" + task.isSuccessful());

		PrefsStorage.putString (dialog, "ggid", "");

		GoogleLoginActivityApi.loginType = Integer.parseInt (dialog.bindPoPLogin);
		GoogleLoginActivityApi.loginListener = LoginDialogActivity.loginListener;

		final Intent intent = new Intent (dialog, GoogleLoginActivityApi.class);
		final Bundle bundle = new Bundle();

		bundle.putInt ("gooleLoginRequestCode", 1000);
		bundle.putString ("id", "0");
		bundle.putLong ("score", 0);
		intent.putExtras (bundle);
		dialog.startActivity (intent);
	}
}
