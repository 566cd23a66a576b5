/*
 * Profile-creation step for choosing a password and typing it again. A length validator watches
 * the password field and a match validator watches the confirmation field with the password field
 * as reference; any validity change copies both texts into the shared profile and re-evaluates the
 * continue button, which needs both values non-empty and no error shown on either layout.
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
import com.selderio.fiba3x3.ui.helpers.validation.PasswordLengthValidator;
import com.selderio.fiba3x3.ui.helpers.validation.PasswordMatchValidator;
import com.selderio.fiba3x3.ui.helpers.validation.TextFieldValidator;
import com.selderio.fiba3x3.util.TextViewUtils;

public class CreateProfilePasswordFragment extends BaseCreateProfileFragment implements TextFieldValidator.OnValidityChangedListener {

    protected static final String TAG = CreateProfilePasswordFragment.class.getName();

    @InjectView(R.id.layout_password)
    TextInputLayout layoutPassword;
    @InjectView(R.id.layout_confirm_password)
    TextInputLayout layoutConfirmPassword;
    @InjectView(R.id.edit_password)
    EditText editPassword;
    @InjectView(R.id.edit_confirm_password)
    EditText editConfirmPassword;

    public static CreateProfilePasswordFragment newInstance() {
        return new CreateProfilePasswordFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_profile_password, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        applyFonts();
        editPassword.setText(getProfile().password);
        editConfirmPassword.setText(getProfile().verifyPassword);
        attachPasswordValidator(editPassword, layoutPassword);
        // The confirmation validator receives editPassword as the field it compares against.
        attachConfirmValidator(editConfirmPassword, layoutConfirmPassword, editPassword);
        // Evaluated once here so the button matches the restored values before any callback.
        updateContinueState();
    }

    @Override
    public void onValidityChanged() {
        // Both values are copied on every callback, whichever validator fired.
        getProfile().password = TextViewUtils.getTrimmedText(editPassword);
        getProfile().verifyPassword = TextViewUtils.getTrimmedText(editConfirmPassword);
        updateContinueState();
    }

    @Override
    protected void updateContinueState() {
        setContinueEnabled(isFormValid());
    }

    /**
     * Length rules live in PasswordLengthValidator; this fragment only reacts to its callback and
     * the error text it leaves on the layout.
     */
    private void attachPasswordValidator(EditText editText, TextInputLayout textInputLayout) {
        new PasswordLengthValidator(getActivity(), editText, textInputLayout).setListener(this);
    }

    private void attachConfirmValidator(EditText editText, TextInputLayout textInputLayout, EditText password) {
        new PasswordMatchValidator(getActivity(), editText, textInputLayout, password).setListener(this);
    }

    /**
     * Combines profile values with the validators' displayed errors: with "abc123" in both fields
     * but an error still set on layoutPassword, getError is non-empty and the button stays
     * disabled.
     */
    private boolean isFormValid() {
        return !TextUtils.isEmpty(getProfile().password)
                && !TextUtils.isEmpty(getProfile().verifyPassword)
                && TextUtils.isEmpty(layoutPassword.getError())
                && TextUtils.isEmpty(layoutConfirmPassword.getError());
    }

    private void applyFonts() {
        TypefaceManager.getInstance().applyMediumTypeface(getActivity(),
                editPassword, editConfirmPassword);
    }
}
