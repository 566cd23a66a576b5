/*
 * Validates an email field. An empty required value shows the required-address message, and a
 * non-empty one that fails EmailUtils.isValidEmail shows the invalid-address message.
 */
package com.selderio.fiba3x3.ui.helpers.validation;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.widget.TextView;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.util.EmailUtils;

public class EmailValidator extends TextFieldValidator {
	public EmailValidator(@NonNull Context context, @NonNull TextView editText,
						  @Nullable TextInputLayout inputLayout) {
		super(context, editText, inputLayout, R.string.validator_error_email_address_is_required);
	}

	@Override
	protected void validateValue(String value) {
		// Only reached for non-empty trimmed text, since the base class handles emptiness.
		if (!EmailUtils.isValidEmail(value)) {
			valid = false;
			errorResId = R.string.validator_error_email_address_is_invalid;
		}
	}
}
