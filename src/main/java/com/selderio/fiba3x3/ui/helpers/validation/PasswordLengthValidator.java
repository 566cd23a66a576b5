/*
 * Requires a password of at least four characters after trimming. For example, "abc" fails with
 * the too-short message while "abcd" passes.
 */
package com.selderio.fiba3x3.ui.helpers.validation;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.widget.TextView;

import com.selderio.fiba3x3.R;

public class PasswordLengthValidator extends TextFieldValidator {
	public PasswordLengthValidator(@NonNull Context context, @NonNull TextView editText,
								   @Nullable TextInputLayout inputLayout) {
		// No required-message id is passed, so an empty required field is invalid but shows no
		// error text.
		super(context, editText, inputLayout);
	}

	@Override
	protected void validateValue(String value) {
		if (!isLongEnough(value)) {
			valid = false;
			errorResId = value.length() == 0 ? 0 : R.string.validator_error_passwords_too_short;
		}
	}

	private boolean isLongEnough(CharSequence target) {
		return !TextUtils.isEmpty(target) &&
				target.length() >= 4;
	}
}
