/*
 * Watches a text field and revalidates it on every text change. Each pass resets the state,
 * applies the required check or else the subclass's validateValue to the trimmed text, shows the
 * result on the optional TextInputLayout and notifies the listener. Subclasses report failure by
 * setting valid and errorResId.
 */
package com.selderio.fiba3x3.ui.helpers.validation;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.util.TextViewUtils;

public class TextFieldValidator implements TextWatcher {
	private boolean validationEnabled = true;
	private boolean required = true;
	private int requiredErrorResId;
	/**
	 * The first validate overwrites this initial value, starting from 0; valid likewise stays
	 * false until then.
	 */
	protected int errorResId = R.string.validator_error_field_is_required;
	protected boolean valid;

	private OnValidityChangedListener listener;

	private Context context;
	private TextView editText;
	private TextInputLayout inputLayout;

	public TextFieldValidator(@NonNull Context context, @NonNull TextView editText,
							  @Nullable TextInputLayout inputLayout, @StringRes int requiredErrorResId) {
		this.context = context;
		this.editText = editText;
		this.inputLayout = inputLayout;
		// When no id is given, requiredErrorResId stays 0, so an empty required field is invalid
		// without visible error text.
		if (requiredErrorResId != 0) this.requiredErrorResId = requiredErrorResId;
		// Validation starts with the first edit; the initial text is not checked until then or
		// until a setter below changes a flag.
		editText.addTextChangedListener(this);
	}

	public TextFieldValidator(@NonNull Context context, @NonNull TextView editText,
							  @Nullable TextInputLayout inputLayout) {
		this(context, editText, inputLayout, 0);
	}

	public void setListener(OnValidityChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * Revalidates the current text at once, but only when the flag actually changes.
	 */
	public void setValidationEnabled(boolean enabled) {
		if(validationEnabled != enabled) {
			validationEnabled = enabled;
			validate(TextViewUtils.trimToString(editText.getText()));
		}
	}

	public void setRequired(boolean required) {
		if(this.required != required) {
			this.required = required;
			validate(TextViewUtils.trimToString(editText.getText()));
		}
	}

	private void validate(String value) {
		valid = true;
		errorResId = 0;
		if(validationEnabled) {
			checkValue(value);
		}
		setError();
		// The listener is called on every pass, even when validity did not change.
		if (listener != null) {
			listener.onValidityChanged();
		}
	}

	private void checkValue(String value) {
		if(TextUtils.isEmpty(value)) {
			if(required) {
				valid = false;
				errorResId = requiredErrorResId;
			}
		} else {
			validateValue(value);
		}
	}

	protected void validateValue(String value) {
	}

	@Override
	public void beforeTextChanged(final CharSequence target, final int start, final int count, final int after) {
	}

	@Override
	public void onTextChanged(final CharSequence target, final int start, final int before, final int count) {
		validate(TextViewUtils.trimToString(target));
	}

	@Override
	public void afterTextChanged(final Editable target) {
	}

	private void setError() {
		if (inputLayout != null) {
			// The error shows only when the field is invalid and has a message id; with id 0 the
			// text is cleared and the error area disabled.
			inputLayout.setError(errorResId != 0 ? context.getString(errorResId) : null);
			inputLayout.setErrorEnabled(!valid && errorResId != 0);
		}
	}

	public interface OnValidityChangedListener {
		void onValidityChanged();
	}
}
