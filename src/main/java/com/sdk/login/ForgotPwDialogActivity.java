package com.sdk.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.c.sdk.R;
import com.sdk.listener.LoginListener;

import org.json.JSONObject;

import app.pay.HttpTask;
import app.pay.LogUtil;
import app.pay.PopupMessages;
import app.pay.ToastUtil;

import pop.api.PopApi;

/**
 * Password reset form, reached from the register form: the server mails a code to the e-mail, and
 * the code sets a new password. loginListener and loginBindType must be set statically before it
 * starts; success, back and a touch outside return to the register form with them.
 */
public class ForgotPwDialogActivity extends Activity {
	public static LoginListener loginListener;
	public static int loginBindType = 0;

	@Override
	public final void onCreate (final Bundle savedInstanceState) {
		final int sdkVersion = Build.VERSION.SDK_INT;

		if (sdkVersion >= Build.VERSION_CODES.O && sdkVersion < Build.VERSION_CODES.P) {
			setTheme (R.style.MyDialogStyle2);
		}

		super.onCreate (savedInstanceState);
		getWindow().setFlags(
		   WindowManager.LayoutParams.FLAG_FULLSCREEN,
		   WindowManager.LayoutParams.FLAG_FULLSCREEN
		);
		getWindow().setFlags(
		   WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
		   WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
		);
		getWindow().setFlags(
		   WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
		   WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
		);

		setContentView (R.layout.pop_forgot_pw_dialog);

		PopApi.getInstance().activities.add (this);

		final EditText emailEditText = (EditText) findViewById (R.id.forgot_email_edittext);
		final Button sendCodeBtn = (Button) findViewById (R.id.forgot_send_code_btn);
		final EditText codeEditText = (EditText) findViewById (R.id.forgot_code_edittext);
		final EditText passWord = (EditText) findViewById (R.id.forgot_pw_edittext);
		final EditText passWordConfirm = (EditText) findViewById (R.id.forgot_pw_confirm_edittext);
		final Button submitBtn = (Button) findViewById (R.id.forgot_submit_btn);

		sendCodeBtn.setOnClickListener (new OnClickListener(){
			@Override
			public final void onClick (final View v) {
				final String email = emailEditText.getText().toString();

				if (!email.contains ("@")) {
				    showMessage (2);
				} else {
				    PopApi.getInstance().sendEmailCode (ForgotPwDialogActivity.this, email, new HttpTask.Callback() {
					@Override
					public void onResult (final String result) {
					    if ("fail".equals (result)) {
						showMessage (1);
					    }
					}
				    });
				}
			}
		});

		submitBtn.setOnClickListener (new OnClickListener(){
			@Override
			public final void onClick (final View v) {
				final String email = emailEditText.getText().toString();
				final String code = codeEditText.getText().toString();
				final String pwd = passWord.getText().toString();

				// Checks run in order; the first failure shows its message.
				if (!email.contains ("@")) {
				    showMessage (2);
				} else if (LogUtil.isEmpty (code)) {
				    showMessage (12);
				} else if (pwd.length() < 6) {
				    showMessage (11);
				} else if (!pwd.equals (passWordConfirm.getText().toString())) {
				    showMessage (10);
				} else {
				    PopApi.getInstance().resetPassword (ForgotPwDialogActivity.this, email, code, pwd, new HttpTask.Callback() {
					@Override
					public void onResult (final String result) {
					    if ("fail".equals (result)) {
						showMessage (1);
					    } else if (resultCode (result) == 0) {
						showMessage (4);
						returnToRegister();
					    } else {
						showMessage (5);
					    }
					}
				    });
				}
			}
		});
	}

	@Override
	public final void onBackPressed() {
		LogUtil.showLog ("ForgotPwDialogActivity-onBackPressed");
		returnToRegister();
	}

	@Override
	public final boolean onTouchEvent (final MotionEvent event) {
		// A touch outside the dialog window returns to the register form
		if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
			returnToRegister();
			return true;
		}

		return super.onTouchEvent (event);
	}

	/**
	 * Opens the register form with the flag and listener this form was given, and closes this one.
	 */
	public final void returnToRegister() {
		RegisterDialogActivity.bindFlag = loginBindType;
		RegisterDialogActivity.listener = loginListener;

		final Intent intent = getIntent();

		intent.setFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass (this, RegisterDialogActivity.class);
		startActivity (intent);
		finish();
	}

	/** The server's answer code; -1 for a body that is not its JSON. */
	private static int resultCode (final String result) {
		try {
			return new JSONObject (result).optInt ("code", -1);
		} catch (Exception e) {
			LogUtil.showLog ("ForgotPwDialogActivity-e:" + e.getMessage());
			return -1;
		}
	}

	private void showMessage (final int i) {
		ToastUtil.show (this, PopupMessages.getPopupMessage (this, i));
	}
}
