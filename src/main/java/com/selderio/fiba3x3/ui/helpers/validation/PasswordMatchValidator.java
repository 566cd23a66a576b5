/*
 * Checks that a confirmation field equals the password field it was given; a mismatch sets the
 * passwords-don't-match message.
 */
package com.selderio.fiba3x3.ui.helpers.validation;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.widget.TextView;

import com.selderio.fiba3x3.R;

public class PasswordMatchValidator extends TextFieldValidator {
	private TextView passwordField;

	public PasswordMatchValidator(@NonNull Context context, @NonNull TextView editText,
								  @Nullable TextInputLayout inputLayout, TextView passwordField) {
		super(context, editText, inputLayout);
		this.passwordField = passwordField;
	}

	@Override
	protected void validateValue(String value) {
		if (!matchesPassword(value)) {
			valid = false;
			errorResId = R.string.validator_error_passwords_dont_match;
		}
	}

	private boolean matchesPassword(CharSequence target) {
		// The trimmed confirmation is compared with the password field's text as is, untrimmed.
		// This check reruns only when the confirmation field changes, not when the password field
		// does.
		return !TextUtils.isEmpty(target) && target.toString().equals(passwordField.getText().toString());
	}
}
