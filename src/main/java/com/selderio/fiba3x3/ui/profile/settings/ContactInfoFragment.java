/*
 * Shows the signed-in user's contact settings and saves edits to them through ProfileRepository.
 * onCreate restores the loaded profile, the chosen hometown place id and the saving flag. onResume
 * either fetches the profile or refills the fields, and it reattaches to a save that was still
 * running. onPause drops every subscription. Validators and text edits report to
 * onValidityChanged, which enables Save only when the two error-showing fields are clean and some
 * trimmed field differs from the stored profile. A save rebuilds a Profile from the fields, and
 * its result replaces the stored profile and refills the form.
 */
package com.selderio.fiba3x3.ui.profile.settings;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.auth.ProfileRepository;
import com.selderio.fiba3x3.model.Profile;
import com.selderio.fiba3x3.ui.helpers.ErrorToastSubscriber;
import com.selderio.fiba3x3.ui.helpers.ToolbarFragment;
import com.selderio.fiba3x3.ui.helpers.TypefaceManager;
import com.selderio.fiba3x3.ui.helpers.validation.EmailValidator;
import com.selderio.fiba3x3.ui.helpers.validation.PhoneValidator;
import com.selderio.fiba3x3.ui.helpers.validation.TextFieldValidator;
import com.selderio.fiba3x3.ui.profile.dialogs.SelectHomeTownDialog;
import com.selderio.fiba3x3.util.AndroidUtils;
import com.selderio.fiba3x3.util.TextViewUtils;

import java.util.Date;

public class ContactInfoFragment extends ToolbarFragment implements View.OnClickListener,
        TextFieldValidator.OnValidityChangedListener {
    /**
     * Passed to each ErrorToastSubscriber created below.
     */
    public static final String TAG = ContactInfoFragment.class.getName();

    @InjectView(R.id.layout) LinearLayout layout;

    @InjectView(R.id.layout_email) TextInputLayout layoutEmail;
    @InjectView(R.id.layout_additional_email) TextInputLayout layoutAdditionalEmail;
    @InjectView(R.id.layout_address_line_1) TextInputLayout layoutAddressLine1;
    @InjectView(R.id.layout_address_line_2) TextInputLayout layoutAddressLine2;
    @InjectView(R.id.layout_phone_number) TextInputLayout layoutPhoneNumber;
    @InjectView(R.id.layout_postal_code) TextInputLayout layoutPostalCode;

    @InjectView(R.id.edit_email) EditText editEmail;
    @InjectView(R.id.edit_additional_email) EditText editAdditionalEmail;
    @InjectView(R.id.edit_address_line_1) EditText editAddressLine1;
    @InjectView(R.id.edit_address_line_2) EditText editAddressLine2;
    @InjectView(R.id.edit_phone_number) EditText editPhoneNumber;
    @InjectView(R.id.edit_postal_code) EditText editPostalCode;
    @InjectView(R.id.edit_hometown) EditText editHometown;
    @InjectView(R.id.btn_save) Button btnSave;

    /**
     * Baseline for hasChanges and the source for populateFields. It stays null until the first
     * load and is replaced after each successful save.
     */
    private Profile profile;
    /**
     * Set only through setHomeTown and sent with a save only when non-empty.
     */
    private String homeTownPlaceId;
    /**
     * True from the start of updateProfile until its subscriber sees a result or an error. It is
     * persisted, so a recreated fragment knows to reattach in onResume.
     */
    private boolean saving;

    /**
     * clear() unsubscribes and empties the set but leaves it usable, so onResume can add new
     * subscriptions after onPause.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private ProfileRepository profileRepository;

    public ContactInfoFragment() {
    }

    /**
     * The arguments bundle is empty; all state comes from the repository or the saved instance
     * state.
     */
    public static ContactInfoFragment newInstance() {
        ContactInfoFragment fragment = new ContactInfoFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys must match the ones read back in onCreate.
        outState.putSerializable("profile_settings", profile);
        outState.putString("homeTown_place_id", homeTownPlaceId);
        outState.putBoolean("saving", saving);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        profileRepository = ProfileRepository.getInstance();

        // Only a recreated fragment restores state. On a fresh start, profile stays null and
        // onResume loads it.
        if (savedInstanceState != null) {
            profile = (Profile) savedInstanceState.getSerializable("profile_settings");
            homeTownPlaceId = savedInstanceState.getString("homeTown_place_id");
            saving = savedInstanceState.getBoolean("saving", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_info, container, false);

        // Fills the @InjectView fields from the inflated view, so those fields are usable only
        // after this call.
        ButterKnife.inject(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setTitle(getString(R.string.settings_contact_info));

        setupInputFormatting();

        // Only the additional email and phone fields get layouts that show errors, and hasNoErrors
        // reads only those two. The hint validators pass a null layout. Every validator reports to
        // onValidityChanged, which re-evaluates the save button.
        attachEmailValidator(editAdditionalEmail, layoutAdditionalEmail);
        attachPhoneValidator(editPhoneNumber, layoutPhoneNumber);
        attachHintValidator(editAddressLine1);
        attachHintValidator(editAddressLine2);
        // editPhoneNumber now has two validators, the phone validator above and this one, and both
        // report to onValidityChanged.
        attachHintValidator(editPhoneNumber);
        attachHintValidator(editPostalCode);
        attachHintValidator(editHometown);

        // Both clicks go to onClick, which dispatches on the view id.
        editHometown.setOnClickListener(this);
        btnSave.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A restored profile refills the form without a fetch; otherwise the profile is loaded and
        // the fields are filled when it arrives.
        if (profile == null) {
            loadProfile();
        } else {
            populateFields();
        }

        // saving is still true if the fragment was paused mid-save, because onPause dropped the
        // subscription. Re-observing with resume set picks the result up again.
        if (saving) {
            updateProfile(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops load and save callbacks while paused. An unfinished save leaves saving true for
        // onResume.
        subscriptions.clear();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        AndroidUtils.hideKeyboard(getActivity(), editAdditionalEmail);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                // Hides the keyboard before the progress overlay appears.
                AndroidUtils.hideKeyboard(getActivity(), editAdditionalEmail);
                saveContactInfo();
                break;
            case R.id.edit_hometown:
                openHomeTownPicker();
                break;
        }
    }

    @Override
    public void onValidityChanged() {
        updateSaveButton();
    }

    /**
     * The validator is a local: it is configured with setRequired(false) and reports to this
     * fragment through setListener.
     */
    private void attachEmailValidator(EditText editText, TextInputLayout textInputLayout) {
        EmailValidator emailValidator = new EmailValidator(getActivity(), editText, textInputLayout);
        emailValidator.setRequired(false);
        emailValidator.setListener(this);
    }

    private void attachPhoneValidator(EditText editText, TextInputLayout textInputLayout) {
        PhoneValidator phoneValidator = new PhoneValidator(getActivity(), editText, textInputLayout);
        phoneValidator.setRequired(false);
        phoneValidator.setListener(this);
    }

    private void attachHintValidator(EditText editText) {
        TextFieldValidator textFieldValidator = new TextFieldValidator(getActivity(), editText, null);
        textFieldValidator.setRequired(false);
        textFieldValidator.setListener(this);
    }

    private void saveContactInfo() {
        // Subscribes to the settings observation before saveSettings is called, so the result of
        // this save reaches handleSaved.
        updateProfile(false);

        // Only the fields on this form are copied; editEmail is not read. An empty homeTownPlaceId
        // leaves the new profile's place id unset. For example, if no hometown was picked since
        // the fragment was created, it stays null.
        Profile newProfile = new Profile();

        newProfile.additionalEmail = TextViewUtils.getTrimmedText(editAdditionalEmail);
        newProfile.addressLine1 = TextViewUtils.getTrimmedText(editAddressLine1);
        newProfile.addressLine2 = TextViewUtils.getTrimmedText(editAddressLine2);
        newProfile.phoneNumber = TextViewUtils.getTrimmedText(editPhoneNumber);
        newProfile.homeCityPostalCode = TextViewUtils.getTrimmedText(editPostalCode);

        if (!TextUtils.isEmpty(homeTownPlaceId)) {
            newProfile.homeTownPlaceId = homeTownPlaceId;
        }

        profileRepository.saveSettings(newProfile);
    }

    /**
     * resume is passed straight to observeSettings: true when reattaching after a pause, false for
     * a new save. The subscription joins subscriptions so that onPause can drop it.
     */
    private void updateProfile(boolean resume) {
        saving = true;

        showProgressOverlay();

        Subscription subscription = profileRepository.observeSettings(resume)
                .subscribe(new ErrorToastSubscriber<Profile>(TAG) {
                    @Override
                    public void onNext(Profile profile) {
                        handleSaved(profile);
                    }

                    protected void handleSaved(Profile profile) {
                        saving = false;

                        // The returned profile becomes the new baseline, so after populateFields
                        // the form shows no changes until the user edits again.
                        ContactInfoFragment.this.profile = profile;
                        populateFields();

                        hideProgressOverlay();

                        Toast.makeText(getActivity(), R.string.profile_edit_saved, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        // Only the flag and the overlay are reset; the user's edits stay in the
                        // fields for another attempt.
                        saving = false;

                        hideProgressOverlay();
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Shows the progress overlay until the profile arrives. A failed load shows the error through
     * the super call and then triggers the activity's back action.
     */
    private void loadProfile() {
        showProgressOverlay();

        Subscription subscription = profileRepository.getSettings()
                .subscribe(new ErrorToastSubscriber<Profile>(TAG) {
                    @Override
                    public void onNext(Profile profile) {
                        handleLoaded(profile);
                    }

                    protected void handleLoaded(Profile profile) {
                        ContactInfoFragment.this.profile = profile;
                        populateFields();

                        hideProgressOverlay();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        getActivity().onBackPressed();
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Does nothing while profile is null, which also keeps the outer layout in its inflated
     * visibility. When Profile.isU13 is true for the date of birth, all six TextInputLayouts are
     * hidden and only the hometown field remains. The outer layout is made visible only here,
     * after the fields are filled.
     */
    private void populateFields() {
        if (profile != null) {
            Date dob = Profile.getDateOfBirthCalendar(profile.dateOfBirth).getTime();
            boolean isU13 = Profile.isU13(dob);

            editEmail.setText(profile.email);
            layoutEmail.setVisibility(isU13 ? View.GONE : View.VISIBLE);

            editAdditionalEmail.setText(profile.additionalEmail);
            layoutAdditionalEmail.setVisibility(isU13 ? View.GONE : View.VISIBLE);

            editAddressLine1.setText(profile.addressLine1);
            layoutAddressLine1.setVisibility(isU13 ? View.GONE : View.VISIBLE);

            editAddressLine2.setText(profile.addressLine2);
            layoutAddressLine2.setVisibility(isU13 ? View.GONE : View.VISIBLE);

            editPhoneNumber.setText(profile.phoneNumber);
            layoutPhoneNumber.setVisibility(isU13 ? View.GONE : View.VISIBLE);

            editPostalCode.setText(profile.homeCityPostalCode);
            layoutPostalCode.setVisibility(isU13 ? View.GONE : View.VISIBLE);

            editHometown.setText(profile.homeLocation);

            layout.setVisibility(View.VISIBLE);
        }
    }

    private void openHomeTownPicker() {
        // The dialog starts from the current trimmed hometown text.
        SelectHomeTownDialog dialog = SelectHomeTownDialog.newInstance(TextViewUtils.getTrimmedText(editHometown));

        dialog.show(getFragmentManager(), "select_home_town_dialog");
    }

    /**
     * Stores the place id for the next save and shows the name. hasChanges compares this text
     * against profile.homeLocation, so picking a different town can enable Save.
     */
    public void setHomeTown(String hometown, String placeId) {
        homeTownPlaceId = placeId;
        editHometown.setText(hometown);
    }

    private void updateSaveButton() {
        // Both checks must pass. For example, an unchanged form with no errors leaves the button
        // disabled.
        btnSave.setEnabled(hasNoErrors() && hasChanges());
    }

    private boolean hasNoErrors() {
        // Only these two layouts are checked. TextUtils.isEmpty treats a null error and an empty
        // error alike as no error.
        return (TextUtils.isEmpty(layoutAdditionalEmail.getError()) &&
                TextUtils.isEmpty(layoutPhoneNumber.getError()));
    }

    /**
     * Dereferences profile, so it must run only after a profile is loaded or restored. editEmail
     * is not compared, and the || chain stops at the first field that differs.
     */
    private boolean hasChanges() {
        return (!compare(TextViewUtils.getTrimmedText(editAdditionalEmail), profile.additionalEmail) ||
                !compare(TextViewUtils.getTrimmedText(editAddressLine1), profile.addressLine1) ||
                !compare(TextViewUtils.getTrimmedText(editAddressLine2), profile.addressLine2) ||
                !compare(TextViewUtils.getTrimmedText(editPhoneNumber), profile.phoneNumber) ||
                !compare(TextViewUtils.getTrimmedText(editPostalCode), profile.homeCityPostalCode) ||
                !compare(TextViewUtils.getTrimmedText(editHometown), profile.homeLocation));
    }

    private boolean compare(String text, String original) {
        // Treats empty and null as equal. For example, "" against null gives true (no change),
        // while "a" against null gives "a".equals(null), which is false, so the field counts as
        // changed.
        return TextUtils.isEmpty(text) ? TextUtils.isEmpty(original) : text.equals(original);
    }

    private void setupInputFormatting() {
        // The medium typeface also covers editEmail, although that field has no validator.
        TypefaceManager.getInstance().applyMediumTypeface(getActivity(), editEmail, editAdditionalEmail,
            editPhoneNumber, editAddressLine1, editAddressLine2, editPostalCode, editHometown);
    }
}
