/*
 * Each click flips a password field between plain and masked text and swaps the toggle button's
 * background to match.
 */
package com.sdk.login;

import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.c.sdk.R;

/**
 * The visible state lives in the static RegisterDialogActivity.passwordVisible, not here, so that
 * flag must match the field before the first click; RegisterDialogActivity sets it to false before
 * attaching this listener.
 */
public final class PasswordToggleListener implements OnClickListener {
	public final EditText passwordEdit;
	public final Button showButton;

	public PasswordToggleListener (EditText  passwordEdit,
	   Button showButton) {

		this.passwordEdit = passwordEdit;
		this.showButton = showButton;
	}

	@Override
	public final void onClick (final View v) {
		final String pwdStr = passwordEdit.getText().toString();

		if (!RegisterDialogActivity.passwordVisible) {
			passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			RegisterDialogActivity.passwordVisible = true;
			showButton.setBackgroundResource(R.drawable.pop_login_show_pw);

			// Changing the input type can move the cursor, so it is put back after the last
			// character.
			passwordEdit.setSelection(pwdStr.length());
		} else {
			passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			RegisterDialogActivity.passwordVisible = false;
			showButton.setBackgroundResource(R.drawable.pop_login_close_pw);

			passwordEdit.setSelection(pwdStr.length());
		}
	}
}
