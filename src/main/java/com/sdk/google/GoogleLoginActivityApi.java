package com.sdk.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;
import com.sdk.listener.LoginListener;

import app.pay.LogUtil;
import app.pay.PrefsStorage;

import pop.api.PopApi;

/**
 * Google login screen with nothing of its own to show. It starts Google's sign-in for a result and
 * logs the signed-in account in to the platform. loginType and loginListener must be set
 * statically before it starts.
 */
public class GoogleLoginActivityApi extends Activity {
	// Login entry flag handed on to loginOther
	public static int loginType;
	public static LoginListener loginListener;
	public int requestCode;

	@Override
	public final void onCreate (final Bundle savedInstanceState) {
		// Window features must be requested before any content is added.
		requestWindowFeature (Window.FEATURE_NO_TITLE);
		super.onCreate (savedInstanceState);

		this.requestCode = getIntent().getIntExtra ("gooleLoginRequestCode", 1000);

		LogUtil.showLog ("GoogleLoginActivityApi-onCreate-requestCode:" + this.requestCode);

		final Intent signInIntent = GoogleSignIn.getClient (this,
			GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).getSignInIntent();

		startActivityForResult (signInIntent, this.requestCode);
	}

	@Override
	public final void onActivityResult (final int requestCode, final int resultCode, final Intent intent) {
		super.onActivityResult (requestCode, resultCode, intent);

		if (requestCode == this.requestCode) {
			final Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent (intent);

			if (task.isSuccessful()) {
				final GoogleSignInAccount account = task.getResult();
				final String id = account.getId();

				LogUtil.showLog ("GoogleLoginActivityApi-signIn-id:" + id);

				// The login dialog reads "ggid" to sign this account out before the next sign-in.
				PrefsStorage.putString (this, "ggid", id);
				PopApi.getInstance().loginOther (this, 13, id, account.getEmail(), loginType, loginListener);
			} else {
				LogUtil.showLog ("GoogleLoginActivityApi-signIn-failed:" + task.getException());

				if (loginListener != null) {
					loginListener.onLoginFinished (null);
				}
			}

			finish();
		}
	}
}
