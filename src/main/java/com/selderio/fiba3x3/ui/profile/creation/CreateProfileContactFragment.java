/*
 * Handles the contact step of profile creation. The phone and email inputs are filled from the
 * shared profile, and each gets a validator marked not required. Every validity change copies both
 * trimmed values back into the profile and re-evaluates whether the user may continue. Email is
 * still needed to continue, through isFormValid.
 */
package com.selderio.fiba3x3.ui.profile.creation;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.ui.helpers.TypefaceManager;
import com.selderio.fiba3x3.ui.helpers.validation.EmailValidator;
import com.selderio.fiba3x3.ui.helpers.validation.PhoneValidator;
import com.selderio.fiba3x3.ui.helpers.validation.TextFieldValidator;
import com.selderio.fiba3x3.util.TextViewUtils;

public class CreateProfileContactFragment extends BaseCreateProfileFragment implements TextFieldValidator.OnValidityChangedListener {
    protected static final String TAG = CreateProfileContactFragment.class.getName();

    @InjectView(R.id.layout_phone_number) TextInputLayout layoutPhoneNumber;
    @InjectView(R.id.layout_email) TextInputLayout layoutEmail;
    @InjectView(R.id.edit_phone_number) EditText editPhoneNumber;
    @InjectView(R.id.edit_email) EditText editEmail;

    public static CreateProfileContactFragment newInstance() {
        return new CreateProfileContactFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_create_profile_contact, container, false);
        ButterKnife.inject(this, v);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        applyTypeface();

        // Restore state
        editPhoneNumber.setText(getProfile().phoneNumber);
        editEmail.setText(getProfile().email);

        // Validators are attached after the text is restored. updateContinueState then runs once,
        // so the continue state reflects the restored values before any edit.
        setupPhoneValidation(editPhoneNumber, layoutPhoneNumber);
        setupEmailValidation(editEmail, layoutEmail);

        updateContinueState();
    }

    // region Event handlers

    @Override
    public void onValidityChanged() {
        // Both fields are copied on every change, whichever one triggered it, so the profile holds
        // the current trimmed text of each.
        getProfile().phoneNumber = TextViewUtils.getTrimmedText(editPhoneNumber);
        getProfile().email = TextViewUtils.getTrimmedText(editEmail);

        updateContinueState();
    }

    @Override
    protected void updateContinueState() {
        setContinueEnabled(isFormValid());
    }

    // endregion

    // region Helpers

    private void setupEmailValidation(EditText editView, TextInputLayout layoutView) {
        EmailValidator validator = new EmailValidator(getActivity(), editView, layoutView);
        // Not required for the validator; isFormValid separately requires a non-empty email.
        validator.setRequired(false);
        validator.setListener(this);
    }

    private void setupPhoneValidation(EditText editView, TextInputLayout layoutView) {
        PhoneValidator validator = new PhoneValidator(getActivity(), editView, layoutView);
        validator.setRequired(false);
        validator.setListener(this);
    }

    private boolean isFormValid() {
        // Valid when the stored email is non-empty and neither layout shows an error. Example: an
        // empty phone with a valid email passes, while an empty email fails even though no error
        // is shown.
        return !TextUtils.isEmpty(getProfile().email) &&
                TextUtils.isEmpty(layoutEmail.getError()) &&
                TextUtils.isEmpty(layoutPhoneNumber.getError());
    }

    private void applyTypeface() {
        TypefaceManager.getInstance().applyMediumTypeface(getActivity(), editPhoneNumber, editEmail);
    }

    // endregion
}
