/*
 * Shows and edits a profile's names, nickname, gender, date of birth and nationality, and pushes
 * changes through ProfileRepository. onResume either fetches the profile with getSettings or
 * redraws from the state restored in onCreate; the profile, chosen date, nationality code and
 * saving flag survive recreation through onSaveInstanceState. A save first subscribes to
 * observeSettings and then calls saveSettings, and each emission replaces the stored profile and
 * refreshes the views. Validator, spinner, date and nationality callbacks all end in
 * updateSaveButton. Every subscription lives in one CompositeSubscription that onPause clears.
 */
package com.selderio.fiba3x3.ui.profile.settings;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.auth.PlanetUrlsRepository;
import com.selderio.fiba3x3.auth.ProfileRepository;
import com.selderio.fiba3x3.model.Gender;
import com.selderio.fiba3x3.model.PlanetUrls;
import com.selderio.fiba3x3.model.Profile;
import com.selderio.fiba3x3.ui.helpers.ErrorToastSubscriber;
import com.selderio.fiba3x3.ui.helpers.ToolbarFragment;
import com.selderio.fiba3x3.ui.helpers.TypefaceManager;
import com.selderio.fiba3x3.ui.helpers.validation.TextFieldValidator;
import com.selderio.fiba3x3.ui.profile.dialogs.SelectNationalityDialog;
import com.selderio.fiba3x3.util.AndroidUtils;
import com.selderio.fiba3x3.util.DateParser;
import com.selderio.fiba3x3.util.TextViewUtils;

import java.util.Calendar;
import java.util.Date;

public class BasicInfoFragment extends ToolbarFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, TextFieldValidator.OnValidityChangedListener {
    /**
     * Passed to ErrorToastSubscriber by both profile subscriptions.
     */
    public static final String TAG = BasicInfoFragment.class.getName();
    /**
     * Bundle keys shared by onSaveInstanceState and onCreate, which must use the same strings.
     */
    private static final String SAVE_KEY = "profile_settings";

    private static final String KEY_DATE_OF_BIRTH = "dateOfBirth";
    private static final String KEY_NATIONALITY_ISO3 = "nationality_iso3";
    private static final String KEY_SAVING = "saving";

    @InjectView(R.id.layout) LinearLayout layout;
    @InjectView(R.id.text_read_only) TextView tvReadOnly;

    @InjectView(R.id.layout_first_name) TextInputLayout layoutFirstName;
    @InjectView(R.id.layout_last_name) TextInputLayout layoutLastName;
    @InjectView(R.id.layout_nickname) TextInputLayout layoutNickname;
    @InjectView(R.id.layout_date_of_birth) TextInputLayout layoutDateOfBirth;

    @InjectView(R.id.edit_first_name) EditText editFirstName;
    @InjectView(R.id.edit_last_name) EditText editLastName;
    @InjectView(R.id.edit_nickname) EditText editNickname;
    @InjectView(R.id.spinner_gender) Spinner spinnerGender;
    @InjectView(R.id.edit_date_of_birth) EditText editDateOfBirth;
    @InjectView(R.id.edit_nationality) EditText editNationality;

    @InjectView(R.id.btn_save) Button btnSave;

    /**
     * clear() in onPause unsubscribes the members but leaves the container usable, so later
     * resumes can add to it again.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    private ProfileRepository profileRepository;
    private PlanetUrlsRepository configRepository;

    /**
     * Last profile received from the repository; null until the first load. hasChanges compares
     * the edits against it.
     */
    private Profile profile;
    /**
     * ISO date string built by DateParser.formatIsoDate. It is kept apart from editDateOfBirth,
     * which shows the day-month-year display form.
     */
    private String dateOfBirth;
    /**
     * Code matching the name displayed in editNationality; it is what gets saved and compared.
     */
    private String nationalityIso3;

    /**
     * True from reloadProfile until that subscription emits or fails. It is persisted so that
     * onResume can re-subscribe after recreation.
     */
    private boolean saving;
    /**
     * Set in populateViews from the stored profile's date. It hides the name fields, bounds the
     * date picker and makes isInputValid skip the name errors.
     */
    private boolean underAge;
    private ArrayAdapter<Gender> genderAdapter;

    public static BasicInfoFragment newInstance() {
        BasicInfoFragment result = new BasicInfoFragment();
        // An empty arguments bundle, so getArguments() is non-null.
        result.setArguments(new Bundle());
        return result;
    }

    @Override
    public void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
        // putSerializable requires Profile to be Serializable.
        out.putSerializable(SAVE_KEY, profile);
        out.putString(KEY_DATE_OF_BIRTH, dateOfBirth);
        out.putString(KEY_NATIONALITY_ISO3, nationalityIso3);
        out.putBoolean(KEY_SAVING, saving);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        profileRepository = ProfileRepository.getInstance();
        configRepository = PlanetUrlsRepository.getInstance();
        // Null on first creation, which leaves profile null so onResume fetches it.
        if (savedInstanceState != null) {
            profile = (Profile) savedInstanceState.getSerializable(SAVE_KEY);
            dateOfBirth = savedInstanceState.getString(KEY_DATE_OF_BIRTH);
            nationalityIso3 = savedInstanceState.getString(KEY_NATIONALITY_ISO3);
            saving = savedInstanceState.getBoolean(KEY_SAVING, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View root = inflater.inflate(R.layout.fragment_basic_info, container, false);
        ButterKnife.inject(this, root);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so the injected views exist here. The adapter is set up before
        // onResume calls populateViews, which needs genderAdapter.
        super.onActivityCreated(savedInstanceState);

        setTitle(getString(R.string.settings_basic_info));

        applyFonts();
        setupValidation(editFirstName, layoutFirstName, R.string.profile_edit_first_name_required);
        setupValidation(editLastName, layoutLastName, R.string.profile_edit_last_name_required);
        // Passing 0 as the error resource marks the nickname as optional, because setupValidation
        // derives the required flag from it.
        setupValidation(editNickname, layoutNickname, 0);
        setupGenderSpinner();

        editDateOfBirth.setOnClickListener(this);
        editNationality.setOnClickListener(this);
        btnSave.setOnClickListener(this);

        // Called again from populateViews once the profile's read-only flags have been applied.
        updateReadOnlyVisibility();
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no profile yet the data is fetched. Otherwise the views are redrawn from the
        // restored profile.
        if (profile == null) {
            loadInitialProfile();
        } else {
            populateViews();
        }
        // onPause cleared the subscription that was waiting for the save, so reloading with
        // resume set re-attaches and ends the progress overlay.
        if (saving) {
            reloadProfile(true);
        }
        // Requested on every resume because onPause dropped the previous subscription.
        loadPlanetUrls();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pending loads are dropped, but saving stays true so the next resume can reattach.
        subscriptions.clear();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        AndroidUtils.hideKeyboard(getActivity(), editFirstName);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edit_date_of_birth:
                showDatePicker();
                break;
            case R.id.edit_nationality:
                showNationalityDialog();
                break;
            case R.id.btn_save:
                AndroidUtils.hideKeyboard(getActivity(), editFirstName);
                saveProfile();
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Selection events can fire while the adapter is being set up, before any profile exists.
        // hasChanges dereferences profile, hence the guard.
        if (profile != null) updateSaveButton();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void onValidityChanged() {
        updateSaveButton();
    }

    /**
     * The error resource does double duty: its message, and whether the field is required (any
     * non-zero id).
     */
    private void setupValidation(EditText editText, TextInputLayout label, int error) {
        TextFieldValidator validator = new TextFieldValidator(getActivity(), editText, label, error);
        validator.setRequired(error != 0);
        validator.setListener(this);
    }

    /**
     * Subscribing before saveSettings means the emission produced by the save cannot be missed.
     */
    private void saveProfile() {
        // Listen for the updated settings before pushing the changes.
        reloadProfile(false);

        // A fresh Profile is filled with the editable values only. It shadows the field of the
        // same name, which keeps the last loaded copy for comparison.
        Profile profile = new Profile();
        profile.firstName = TextViewUtils.getTrimmedText(editFirstName);
        profile.lastName = TextViewUtils.getTrimmedText(editLastName);
        profile.nickname = TextViewUtils.getTrimmedText(editNickname);
        // The spinner position indexes the adapter directly, because the adapter holds exactly the
        // array built in setupGenderSpinner.
        profile.gender = genderAdapter.getItem(spinnerGender.getSelectedItemPosition());
        profile.dateOfBirth = dateOfBirth;
        profile.nationalityIso3 = nationalityIso3;

        profileRepository.saveSettings(profile);
    }

    /**
     * resume is passed through to observeSettings: false for a new save, true when onResume
     * reattaches to an unfinished one. The saving flag and overlay stay on until onNext or
     * onError.
     */
    private void reloadProfile(boolean resume) {
        saving = true;
        showProgressOverlay();
        Subscription subscription = profileRepository.observeSettings(resume).subscribe(new ErrorToastSubscriber<Profile>(TAG) {
            @Override
            public void onNext(Profile profile) {
                onProfileLoaded(profile);
            }

            public void onProfileLoaded(Profile profile) {
                saving = false;
                // Qualified with BasicInfoFragment.this because the parameter shadows the field.
                BasicInfoFragment.this.profile = profile;
                // On a null emission the date and nationality keep their previous values, and
                // populateViews does nothing.
                if (profile != null) {
                    dateOfBirth = profile.dateOfBirth;
                    nationalityIso3 = profile.nationalityIso3;
                }

                populateViews();
                hideProgressOverlay();

                // Shown on every emission, including the resumed reload after the fragment is
                // recreated.
                Toast.makeText(getActivity(), R.string.profile_edit_saved, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);
                // Clearing the flag stops the next onResume from reattaching to a failed save.
                saving = false;
                hideProgressOverlay();
            }
        });
        subscriptions.add(subscription);
    }

    /**
     * Initial fetch, which never touches the saving flag. On error the screen is left through a
     * back press, after ErrorToastSubscriber has handled the error.
     */
    private void loadInitialProfile() {
        showProgressOverlay();
        Subscription subscription = profileRepository.getSettings().subscribe(new ErrorToastSubscriber<Profile>(TAG) {
            @Override
            public void onNext(Profile profile) {
                onProfileLoaded(profile);
            }

            public void onProfileLoaded(Profile result) {
                profile = result;
                if (result != null) {
                    dateOfBirth = result.dateOfBirth;
                    nationalityIso3 = result.nationalityIso3;
                }

                populateViews();
                hideProgressOverlay();
            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);
                getActivity().onBackPressed();
            }
        });
        subscriptions.add(subscription);
    }

    /**
     * Errors are swallowed, so tvReadOnly keeps whatever text it already had.
     */
    private void loadPlanetUrls() {
        Subscription subscription = configRepository.getPlanetUrls().subscribe(new Action1<PlanetUrls>() {
            @Override
            public void call(PlanetUrls config) {
                onUrlsLoaded(config);
            }

            public void onUrlsLoaded(PlanetUrls config) {
                if (config != null) {
                    // A non-null config still goes to setReadOnlyText, which handles an empty
                    // link.
                    setReadOnlyText(config.profileFrozenFieldsHelpHref);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                onUrlsError(throwable);
            }

            public void onUrlsError(Throwable error) {
            }
        });
        subscriptions.add(subscription);
    }

    /**
     * The only place the content layout is made visible, so the form stays hidden until a non-null
     * profile arrives.
     */
    private void populateViews() {
        if (profile != null) {
            // Age is taken from the stored profile's date, not from an unsaved pick in
            // dateOfBirth.
            Date dob = Profile.getDateOfBirthCalendar(profile.dateOfBirth).getTime();
            underAge = Profile.isU13(dob);

            // Names
            editFirstName.setText(profile.firstName);
            editFirstName.setEnabled(!profile.firstNameReadonly);
            // Name fields are hidden for an under-age profile, which is why isInputValid ignores
            // their errors then.
            layoutFirstName.setVisibility(underAge ? View.GONE : View.VISIBLE);

            editLastName.setText(profile.lastName);
            editLastName.setEnabled(!profile.lastNameReadonly);
            layoutLastName.setVisibility(underAge ? View.GONE : View.VISIBLE);

            editNickname.setText(profile.nickname);
            // Under-age nicknames are locked, and the field is hidden as well when the nickname is
            // empty.
            editNickname.setEnabled(!underAge);
            layoutNickname.setVisibility(underAge && TextUtils.isEmpty(profile.nickname) ? View.GONE : View.VISIBLE);

            // Gender
            spinnerGender.setSelection(genderAdapter.getPosition(profile.gender));
            spinnerGender.setEnabled(!profile.genderReadonly);

            // Date of birth
            editDateOfBirth.setText(DateParser.formatDayMonthYear(profile.dateOfBirth));
            editDateOfBirth.setEnabled(!profile.dateOfBirthReadonly);

            // Nationality
            editNationality.setText(profile.nationality);
            editNationality.setEnabled(!profile.nationalityReadonly);

            // This must follow the setEnabled calls, because hasReadOnlyFields reads the enabled
            // state.
            updateReadOnlyVisibility();

            layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With a non-empty link, the link is formatted into an HTML string resource; otherwise the
     * plain notice is shown.
     */
    private void setReadOnlyText(String helpHref) {
        if (!TextUtils.isEmpty(helpHref)) {
            AndroidUtils.setHtmlText(tvReadOnly, getString(R.string.profile_edit_read_only_text_with_link, helpHref));
        } else {
            tvReadOnly.setText(getString(R.string.profile_edit_read_only_text));
        }
    }

    private void updateReadOnlyVisibility() {
        tvReadOnly.setVisibility(hasReadOnlyFields() ? View.VISIBLE : View.GONE);
    }

    /**
     * The nickname is left out because it is disabled by age, not by a read-only flag.
     */
    private boolean hasReadOnlyFields() {
        return !editFirstName.isEnabled() || !editLastName.isEnabled() || !spinnerGender.isEnabled() || !editDateOfBirth.isEnabled() || !editNationality.isEnabled();
    }

    private void showDatePicker() {
        // The dialog opens on the currently chosen date, which may be an unsaved pick.
        Calendar dateValue = Profile.getDateOfBirthCalendar(dateOfBirth);

        DatePickerDialog dialog = new DatePickerDialog(
                getContext(),
                R.style.AppDialog,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // getInstance keeps the current time of day; only the date fields are
                        // replaced. DatePicker and Calendar both count months from 0, so month
                        // passes through unchanged.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        applyDateOfBirth(calendar.getTime());
                    }
                },
                dateValue.get(Calendar.YEAR),
                dateValue.get(Calendar.MONTH),
                dateValue.get(Calendar.DAY_OF_MONTH));

        // Keep the picked date on the same side of the 13-year boundary as the current profile.
        DatePicker datePicker = dialog.getDatePicker();
        Calendar now = Calendar.getInstance();
        // Boundary is today minus MINIMUM_AGE_YEARS years.
        now.set(Calendar.YEAR, now.get(Calendar.YEAR) - Profile.MINIMUM_AGE_YEARS);
        if (underAge) {
            // Under-age picks must fall strictly after the boundary, so the minimum is one day
            // later. Calendar is lenient by default, so on day 365 of a non-leap year this rolls
            // to day 1 of the next year. Adult picks may land on the boundary itself.
            now.set(Calendar.DAY_OF_YEAR, now.get(Calendar.DAY_OF_YEAR) + 1);
            datePicker.setMinDate(now.getTimeInMillis());
        } else {
            datePicker.setMaxDate(now.getTimeInMillis());
        }
        dialog.show();
    }

    private void applyDateOfBirth(Date value) {
        // The display form goes to the field and the ISO form to the state. underAge is not
        // recomputed until the next populateViews.
        editDateOfBirth.setText(DateParser.formatDayMonthYear(value));
        dateOfBirth = DateParser.formatIsoDate(value);
        updateSaveButton();
    }

    private void showNationalityDialog() {
        // The current name and code are passed so the dialog can preselect them.
        SelectNationalityDialog.newInstance(TextViewUtils.getTrimmedText(editNationality), nationalityIso3).show(getFragmentManager(), "select_nationality_dialog");
    }

    /**
     * Public so the chosen value can be handed in from outside the fragment. It updates the code
     * and the displayed name together.
     */
    public void onNationalitySelected(String nationality, String iso3) {
        nationalityIso3 = iso3;
        editNationality.setText(nationality);
        updateSaveButton();
    }

    private void updateSaveButton() {
        // Save is enabled when the input is valid and differs from the stored profile.
        // isInputValid runs first, and the && stops hasChanges when it fails.
        btnSave.setEnabled(isInputValid() && hasChanges());
    }

    private boolean isInputValid() {
        // An empty error text means valid. The date error is always checked, the name errors only
        // for profiles that are not under age.
        return TextUtils.isEmpty(layoutDateOfBirth.getError()) &&
                (underAge || (TextUtils.isEmpty(layoutFirstName.getError()) && TextUtils.isEmpty(layoutLastName.getError())));
    }

    private boolean hasChanges() {
        // Needs a non-null profile. Text fields are compared trimmed, and gender by reference.
        return !compare(TextViewUtils.getTrimmedText(editFirstName), profile.firstName) ||
                !compare(TextViewUtils.getTrimmedText(editLastName), profile.lastName) ||
                !compare(TextViewUtils.getTrimmedText(editNickname), profile.nickname) ||
                genderAdapter.getItem(spinnerGender.getSelectedItemPosition()) != profile.gender ||
                !compare(dateOfBirth, profile.dateOfBirth) ||
                !compare(nationalityIso3, profile.nationalityIso3);
    }

    private boolean compare(String text, String original) {
        // Null and empty count as equal: ("", null) gives true, ("Ann", null) gives false.
        return TextUtils.isEmpty(text) ? TextUtils.isEmpty(original) : text.equals(original);
    }

    private void setupGenderSpinner() {
        // Only two choices, so array index and spinner position coincide.
        Gender[] values = new Gender[]{Gender.Male, Gender.Female};
        genderAdapter = new ArrayAdapter<Gender>(getActivity(), R.layout.view_spinner_item, values) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The typeface is reapplied on every bind because views are recycled.
                View result = super.getView(position, convertView, parent);
                TextView text = (TextView) result.findViewById(android.R.id.text1);
                TypefaceManager.getInstance().applyMediumTypeface(getActivity(), text);
                return result;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View result = super.getDropDownView(position, convertView, parent);
                TextView text = (TextView) result.findViewById(android.R.id.text1);
                TypefaceManager.getInstance().applyMediumTypeface(getActivity(), text);
                return result;
            }
        };
        // The selected item uses the custom layout; the open list uses the platform dropdown row.
        genderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerGender.setAdapter(genderAdapter);
        spinnerGender.setOnItemSelectedListener(this);
    }

    private void applyFonts() {
        // Applies one medium typeface to all five text inputs in a single call.
        TypefaceManager.getInstance().applyMediumTypeface(getActivity(), editFirstName, editLastName, editNickname, editDateOfBirth, editNationality);
    }
}
