/*
 * Profile-creation step for the username: a TextFieldValidator on the single field reports
 * validity changes, each of which copies the field text into the shared profile and re-evaluates
 * the continue button. The button is enabled only when the stored username is non-empty and the
 * layout shows no error.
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
import com.selderio.fiba3x3.ui.helpers.validation.TextFieldValidator;
import com.selderio.fiba3x3.util.TextViewUtils;

public class CreateProfileUsernameFragment extends BaseCreateProfileFragment implements TextFieldValidator.OnValidityChangedListener {

    protected static final String TAG = CreateProfileUsernameFragment.class.getName();

    @InjectView(R.id.layout_username)
    TextInputLayout layoutUsername;
    @InjectView(R.id.edit_username)
    EditText editUsername;

    public static CreateProfileUsernameFragment newInstance() {
        return new CreateProfileUsernameFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_profile_username, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        applyFonts();
        // Prefilled from the profile so an earlier entry reappears; updateContinueState below then
        // sets the button from it without waiting for a callback.
        editUsername.setText(getProfile().username);
        attachUsernameValidator(editUsername, layoutUsername);
        updateContinueState();
    }

    @Override
    public void onValidityChanged() {
        getProfile().username = TextViewUtils.getTrimmedText(editUsername);
        updateContinueState();
    }

    @Override
    protected void updateContinueState() {
        setContinueEnabled(isFormValid());
    }

    private void attachUsernameValidator(EditText editText, TextInputLayout textInputLayout) {
        new TextFieldValidator(getActivity(), editText, textInputLayout).setListener(this);
    }

    private boolean isFormValid() {
        // Also reads the error text left on layoutUsername: a non-empty username with an error
        // displayed still leaves the button disabled, and a null username disables it regardless
        // of errors.
        return !TextUtils.isEmpty(getProfile().username) && TextUtils.isEmpty(layoutUsername.getError());
    }

    private void applyFonts() {
        TypefaceManager.getInstance().applyMediumTypeface(getActivity(), editUsername);
    }
}
