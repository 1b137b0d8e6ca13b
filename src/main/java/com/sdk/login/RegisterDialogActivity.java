/*
 * Account login form opened from LoginDialogActivity. Its fields are prefilled from a stored user
 * name, password and email. The submit button checks input and passes the trimmed account,
 * password and email to PopApi.loginPlatform together with the static bindFlag and listener, which
 * the launching screen sets before starting it. The forgot-password button hands the same two
 * values on to ForgotPwDialogActivity. Back presses and outside touches go to returnToLogin, which
 * reopens the login dialog depending on bindFlag.
 */
package com.sdk.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.c.sdk.R;
import com.sdk.api.SDKApi;
import com.sdk.listener.LoginListener;

import app.pay.LogUtil;
import app.pay.PopupMessages;
import app.pay.PrefsStorage;
import app.pay.ThrottleGuard;
import app.pay.ToastUtil;

import pop.api.PopApi;

public class RegisterDialogActivity extends Activity {
	/**
	 * Set by LoginDialogActivity before this screen starts and passed through to
	 * PopApi.loginPlatform and ForgotPwDialogActivity.
	 */
	public static LoginListener listener;
	/**
	 * Same numeric flag as LoginDialogActivity.bindPoPLogin; 0 and 1 are the values returnToLogin
	 * acts on.
	 */
	public static int bindFlag = 0;
	/**
	 * Shared with PasswordToggleListener, which reads and flips it on each toggle click.
	 */
	public static boolean passwordVisible;

	@Override
	public final void onStart() {
		LogUtil.showLog ("RegisterDialogActivity-onStart");
		super.onStart();
	}

	@Override
	public final void onResume() {
		LogUtil.showLog ("RegisterDialogActivity-onResume");
		super.onResume();
	}

	@Override
	public final void onRestart() {
		LogUtil.showLog ("RegisterDialogActivity-onRestart");
		super.onRestart();
	}

	@Override
	public final void onPause() {
		LogUtil.showLog ("RegisterDialogActivity-onPause");
		super.onPause();
	}

	@Override
	public final void onDestroy() {
		LogUtil.showLog ("RegisterDialogActivity-onDestroy");
		super.onDestroy();
	}

	@Override
	public final void onStop() {
		LogUtil.showLog ("RegisterDialogActivity-onStop");
		super.onStop();}

	@Override
	public final void onCreate (final Bundle savedInstanceState) {
		// Resets the shared ThrottleGuard timestamp, as the login dialog does when it opens.
		ThrottleGuard.lastCallTime = 0;

		final int sdkVersion = Build.VERSION.SDK_INT;

		// Must precede super.onCreate to take effect; only API 26 and 27 use the alternate dialog
		// style.
		if (sdkVersion >= Build.VERSION_CODES.O && sdkVersion < Build.VERSION_CODES.P) {
			setTheme (R.style.MyDialogStyle2);
		}

		super.onCreate (savedInstanceState);
		getWindow().setFlags(
		   WindowManager.LayoutParams.FLAG_FULLSCREEN,
		   WindowManager.LayoutParams.FLAG_FULLSCREEN
		);
		// These two flags make touches outside the window arrive as ACTION_OUTSIDE in
		// onTouchEvent.
		getWindow().setFlags(
		   WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
		   WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
		);
		getWindow().setFlags(
		   WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
		   WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
		);

		setContentView (R.layout.pop_register_dialog);

		PopApi.getInstance().activities.add (this);

		final Button regbtn = (Button) findViewById (R.id.reg_page_btn);
		final String loginUserName =
		    PrefsStorage.getString (this, "popusername");
		String loginUserpwd = PrefsStorage.getString (this, "popuserpwd");
		final String oldLoginUserEmail = PrefsStorage.getString (this, "oldLoginUserEmail");
		final EditText accountEditText =
			(EditText) findViewById (R.id.reg_account_edittext);
		final EditText emailEditText =
		    (EditText) findViewById (R.id.reg_email_edittext);
		final EditText passWord =
		    (EditText) findViewById (R.id.reg_passWord);
		final Button show_pw_btn = (Button) findViewById (R.id.show_hint_pw);
		final Button forgot_pw_title_btn = (Button) findViewById (R.id.forgot_pw_title_btn);
		final TextView reg_email_textview = (TextView) findViewById (R.id.reg_email_textview);
		final TextView reg_account_textview = (TextView) findViewById (R.id.reg_account_textview);
		final TextView reg_pwd_textview = (TextView) findViewById (R.id.reg_pwd_textview);
		final Typeface customFont = Typeface.createFromAsset (getAssets(), PopupMessages.fontPath);

		regbtn.setTypeface (customFont);
		reg_email_textview.setTypeface (customFont);
		reg_pwd_textview.setTypeface (customFont);
		reg_account_textview.setTypeface (customFont);

		// Each field is prefilled only when its stored value is non-empty.
		if (!LogUtil.isEmpty (loginUserName))
		    accountEditText.setText (loginUserName);

		if (!LogUtil.isEmpty (loginUserpwd))
		    passWord.setText (loginUserpwd);

		if (!LogUtil.isEmpty (oldLoginUserEmail))
		    emailEditText.setText (oldLoginUserEmail);

		regbtn.setOnClickListener (new OnClickListener(){
			@Override
			public final void onClick (final View v) {
				final String account =
				    accountEditText.getText().toString();
				final String email = emailEditText.getText().toString();
				final String pwd = passWord.getText().toString();

				// Checks run in order, and the first failure logs its own event and shows a toast.
				// For example, account "abc" with password "12345" passes the first two checks but
				// fails the length check, logging "agregLoginclick_0_fail3" and showing message
				// 11. An empty password shows the same message.
				if (LogUtil.isEmpty (account)) {
				    SDKApi.sdkDataAnalysisCustomEvents (RegisterDialogActivity.this,
					"agregLoginclick_" + bindFlag + "_fail1", "");
				    ToastUtil.show (RegisterDialogActivity.this, PopupMessages.getPopupMessage (RegisterDialogActivity.this, 2));
				} else if (LogUtil.isEmpty (pwd)) {
				    SDKApi.sdkDataAnalysisCustomEvents (RegisterDialogActivity.this,
					"agregLoginclick_" + bindFlag + "_fail2", "");
				    ToastUtil.show (RegisterDialogActivity.this, PopupMessages.getPopupMessage (RegisterDialogActivity.this, 11));
				} else if (pwd.length() < 6) {
				    SDKApi.sdkDataAnalysisCustomEvents (RegisterDialogActivity.this,
					"agregLoginclick_" + bindFlag + "_fail3", "");
				    ToastUtil.show (RegisterDialogActivity.this, PopupMessages.getPopupMessage (RegisterDialogActivity.this, 11));
				} else {
				    SDKApi.sdkDataAnalysisCustomEvents (RegisterDialogActivity.this,
					"agregLoginclick_" + bindFlag, "");
				    // Only the account is trimmed; the password and email are sent as typed, and
				    // the email may be empty.
				    PopApi.getInstance().loginPlatform (
					RegisterDialogActivity.this, account.trim(),
					pwd, email, bindFlag, listener
				    );
				}
			}
		});

		forgot_pw_title_btn.setOnClickListener (new OnClickListener(){
			@Override
			public final void onClick (final View v){
				// The statics are copied before startActivity because ForgotPwDialogActivity reads
				// them instead of extras.
				ForgotPwDialogActivity.loginListener =
				    RegisterDialogActivity.listener;
				ForgotPwDialogActivity.loginBindType = RegisterDialogActivity.bindFlag;

				final Intent intent = RegisterDialogActivity.this.getIntent();

				// The same intent is reused, so its existing extras go along to the
				// forgot-password screen.
				intent.setFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass (RegisterDialogActivity.this, ForgotPwDialogActivity.class);
				startActivity (intent);
				finish();
			}
		});

		// The field starts hidden, so the shared flag does too.
		passwordVisible = false;
		// Attached only after the flag is reset, so the first click reveals the password.
		show_pw_btn.setOnClickListener (new
		   PasswordToggleListener (passWord, show_pw_btn));
	}

	@Override
	public final void onBackPressed() {
		LogUtil.showLog ("RegisterDialogActivity-onBackPressed");
		returnToLogin();
	}

	@Override
	public final boolean onTouchEvent (final MotionEvent event) {
		// A touch outside the dialog window returns to the login dialog
		if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
			returnToLogin();
			// Returning true consumes the outside touch.
			return true;
		}

		return super.onTouchEvent (event);
	}

	/**
	 * With bindFlag 0, it reopens the login dialog with bindPoPLogin "0". With bindFlag 1, it
	 * reopens it with "1" only if the stored "sdkbindshouw" flag is true. Any other case just
	 * closes this screen. putExtras merges into the reused intent, so the new bindPoPLogin value
	 * overrides the old one.
	 */
	public final void returnToLogin() {
		final Intent intent = getIntent();
		intent.setFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
		final Bundle bundle = new Bundle();

		LogUtil.showLog("RegisterDialogActivity-onBackPressed-flag:" + bindFlag);

		SDKApi.sdkDataAnalysisCustomEvents (this,
			"agregLoginclickcancel_" + bindFlag, "");

		if (bindFlag == 0) {
			bundle.putString ("bindPoPLogin", "0");
			intent.putExtras (bundle);

			intent.setClass (RegisterDialogActivity.this, LoginDialogActivity.class);
			startActivity (intent);
		} else if (bindFlag == 1) {
		    final boolean flagshow =
			PrefsStorage.getBoolean (RegisterDialogActivity.this, "sdkbindshouw");

		    LogUtil.showLog ("RegisterDialogActivity-onBackPressed-sdkbindshouw:" + flagshow);

		    if (flagshow == true) {
			bundle.putString ("bindPoPLogin", "1");
			intent.putExtras (bundle);

			intent.setClass (RegisterDialogActivity.this, LoginDialogActivity.class);
			startActivity (intent);
		    }
		}

		// This screen finishes in every case, whether or not the login dialog was reopened.
		this.finish();
	}
}
