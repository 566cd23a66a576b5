/*
 * First profile-creation step: collects first and last name into the shared profile and keeps the
 * host's continue button enabled only while both are non-empty. onCreateView inflates and binds
 * the views, onActivityCreated fills the fields from the profile and attaches a TextFieldValidator
 * to each, and every validity callback copies both fields back into the profile before
 * re-evaluating the button.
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

public class CreateProfileNameFragment extends BaseCreateProfileFragment implements TextFieldValidator.OnValidityChangedListener {

    protected static final String TAG = CreateProfileNameFragment.class.getName();

    @InjectView(R.id.layout_first_name)
    TextInputLayout layoutFirstName;
    @InjectView(R.id.layout_last_name)
    TextInputLayout layoutLastName;
    @InjectView(R.id.edit_first_name)
    EditText editFirstName;
    @InjectView(R.id.edit_last_name)
    EditText editLastName;

    public static CreateProfileNameFragment newInstance() {
        return new CreateProfileNameFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_profile_name, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        applyFonts();
        // Prefilling from the profile restores earlier entries when this step is shown again.
        editFirstName.setText(getProfile().firstName);
        editLastName.setText(getProfile().lastName);
        attachNameValidator(editFirstName, layoutFirstName);
        attachNameValidator(editLastName, layoutLastName);
        // Sets the initial button state from the prefilled profile values without waiting for a
        // validity callback.
        updateContinueState();
    }

    @Override
    public void onValidityChanged() {
        // Both names are copied whichever field changed, so after each callback the profile holds
        // the current text of both fields.
        getProfile().firstName = TextViewUtils.getTrimmedText(editFirstName);
        getProfile().lastName = TextViewUtils.getTrimmedText(editLastName);
        updateContinueState();
    }

    @Override
    protected void updateContinueState() {
        setContinueEnabled(isFormValid());
    }

    private void attachNameValidator(EditText editText, TextInputLayout layout) {
        new TextFieldValidator(getActivity(), editText, layout)
                .setListener(this);
    }

    /**
     * Checks only the profile values, not validator error text; TextUtils.isEmpty counts null as
     * empty, so firstName "Ana" with a null lastName gives false and disables the button.
     */
    private boolean isFormValid() {
        return !TextUtils.isEmpty(getProfile().firstName)
                && !TextUtils.isEmpty(getProfile().lastName);
    }

    private void applyFonts() {
        TypefaceManager.getInstance().applyMediumTypeface(getActivity(),
                editFirstName, editLastName);
    }
}
