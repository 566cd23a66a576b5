/*
 * Validates a phone field against Android's Patterns.PHONE expression. Empty required input gets
 * the required-number message, and non-matching input gets the invalid-number message.
 */
package com.selderio.fiba3x3.ui.helpers.validation;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.TextView;

import com.selderio.fiba3x3.R;

public class PhoneValidator extends TextFieldValidator {
	public PhoneValidator(@NonNull Context context, @NonNull TextView editText,
						  @Nullable TextInputLayout inputLayout) {
		super(context, editText, inputLayout, R.string.validator_error_phone_number_is_required);
	}

	@Override
	protected void validateValue(String value) {
		// Runs only for non-empty trimmed text. The whole value must match the pattern, not just
		// part of it, because matches() is used.
		if (!isValidPhone(value)) {
			valid = false;
			errorResId = R.string.validator_error_phone_number_is_invalid;
		}
	}

	private boolean isValidPhone(CharSequence target) {
		return !TextUtils.isEmpty(target) && Patterns.PHONE.matcher(target).matches();
	}
}
