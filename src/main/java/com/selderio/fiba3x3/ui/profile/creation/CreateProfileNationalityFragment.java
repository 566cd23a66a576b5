/*
 * Profile-creation step where nationality and hometown are picked through dialogs rather than
 * typed. Tapping either field opens its selection dialog seeded with the current profile value;
 * the public onNationalitySelected and onHomeTownSelected methods write the choice into the shared
 * profile, show it in the field and re-evaluate the continue button, which is enabled only when
 * both a nationality ISO3 code and a home location are set.
 */
package com.selderio.fiba3x3.ui.profile.creation;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.ui.helpers.TypefaceManager;
import com.selderio.fiba3x3.ui.profile.dialogs.SelectHomeTownDialog;
import com.selderio.fiba3x3.ui.profile.dialogs.SelectNationalityDialog;

public class CreateProfileNationalityFragment extends BaseCreateProfileFragment implements View.OnClickListener {

    protected static final String TAG = CreateProfileNationalityFragment.class.getName();

    @InjectView(R.id.edit_nationality)
    EditText editNationality;
    @InjectView(R.id.edit_hometown)
    EditText editHometown;

    public static CreateProfileNationalityFragment newInstance() {
        return new CreateProfileNationalityFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_profile_nationality, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        applyFonts();
        // An empty profile value shows the please-select prompt instead; the prompt is display
        // text only and never reaches the profile.
        showValue(editNationality, getProfile().nationality);
        editNationality.setOnClickListener(this);
        showValue(editHometown, getProfile().homeLocation);
        editHometown.setOnClickListener(this);
        updateContinueState();
    }

    @Override
    public void onClick(View view) {
        // Ids other than the two fields are ignored.
        switch (view.getId()) {
            case R.id.edit_nationality:
                showNationalityDialog();
                break;
            case R.id.edit_hometown:
                showHomeTownDialog();
                break;
        }
    }

    @Override
    protected void updateContinueState() {
        setContinueEnabled(isFormValid());
    }

    /**
     * Example: null or "" shows R.string.profile_please_select, while any stored value is shown as
     * is.
     */
    private void showValue(TextView view, String text) {
        if (TextUtils.isEmpty(text)) {
            text = getString(R.string.profile_please_select);
        }
        view.setText(text);
    }

    private void showNationalityDialog() {
        // Seeds the dialog with the current display name and ISO3 code; the tag names it in the
        // fragment manager.
        SelectNationalityDialog dialog = SelectNationalityDialog.newInstance(
                getProfile().nationality, getProfile().nationalityIso3);
        dialog.show(getFragmentManager(), "select_nationality_dialog");
    }

    /**
     * Writes straight to the field with setText rather than through showValue, so an empty
     * nationality here shows empty text instead of the prompt.
     */
    public void onNationalitySelected(String nationality, String nationalityIso3) {
        getProfile().nationality = nationality;
        getProfile().nationalityIso3 = nationalityIso3;
        editNationality.setText(nationality);
        updateContinueState();
    }

    private void showHomeTownDialog() {
        SelectHomeTownDialog dialog = SelectHomeTownDialog.newInstance(getProfile().homeLocation);
        dialog.show(getFragmentManager(), "select_home_town_dialog");
    }

    public void onHomeTownSelected(String homeTown, String placeId) {
        getProfile().homeLocation = homeTown;
        // The place id is stored but plays no part in isFormValid.
        getProfile().homeTownPlaceId = placeId;
        editHometown.setText(homeTown);
        updateContinueState();
    }

    /**
     * Tests the ISO3 code, not the display name: a nationality name with a null nationalityIso3
     * still leaves the button disabled.
     */
    private boolean isFormValid() {
        return !TextUtils.isEmpty(getProfile().nationalityIso3)
                && !TextUtils.isEmpty(getProfile().homeLocation);
    }

    private void applyFonts() {
        TypefaceManager.getInstance().applyMediumTypeface(getActivity(),
                editNationality, editHometown);
    }
}
