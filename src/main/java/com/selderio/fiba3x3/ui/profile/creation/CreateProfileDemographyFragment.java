/*
 * Handles the first profile step, where date of birth is picked through a DatePickerDialog and
 * gender through a spinner. Both values are written into the shared profile. Setting the date also
 * calls setU13 with the result of Profile.isU13, which changes the number and order of later steps
 * in the host flow. Continue is enabled only once a date is stored and a gender other than the
 * first entry is selected.
 */
package com.selderio.fiba3x3.ui.profile.creation;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.model.Gender;
import com.selderio.fiba3x3.model.Profile;
import com.selderio.fiba3x3.ui.helpers.TypefaceManager;
import com.selderio.fiba3x3.util.DateParser;

import java.util.Calendar;
import java.util.Date;

public class CreateProfileDemographyFragment extends BaseCreateProfileFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    protected static final String TAG = CreateProfileDemographyFragment.class.getName();

    @InjectView(R.id.layout_date_of_birth) TextInputLayout layoutDateOfBirth;
    @InjectView(R.id.edit_date_of_birth) EditText editDateOfBirth;
    @InjectView(R.id.spinner_gender) Spinner spinnerGender;

    private ArrayAdapter<Gender> genderAdapter;

    public static CreateProfileDemographyFragment newInstance() {
        return new CreateProfileDemographyFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_create_profile_demography, container, false);
        ButterKnife.inject(this, v);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        applyTypeface();
        setupGenderSpinner();

        // User clicks on text view for date input
        layoutDateOfBirth.setHintAnimationEnabled(false);
        // The field starts with placeholder text and acts as a button that opens the picker rather
        // than taking typed input.
        editDateOfBirth.setText(R.string.profile_please_select);
        editDateOfBirth.setOnClickListener(this);

        updateContinueState();
    }

    // region Event handlers

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.edit_date_of_birth:
                showDatePicker();
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner position indexes the adapter, so position 0 stores Gender.NotSelected, which
        // isFormValid rejects.
        getProfile().gender = genderAdapter.getItem(position);

        updateContinueState();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    protected void updateContinueState() {
        setContinueEnabled(isFormValid());
    }

    // endregion

    // region Helpers

    private void showDatePicker() {
        // The dialog opens on a Calendar built from the stored date string.
        Calendar calendar = Profile.getDateOfBirthCalendar(getProfile().dateOfBirth);

        DatePickerDialog dialog = new DatePickerDialog(getContext(), R.style.AppDialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // Starts from the current instant and overwrites only the date fields, so the time
                // of day is the current one. Month is zero-based in both DatePicker and Calendar,
                // so 5 March 2010 arrives as month 2 and passes through unchanged.
                Calendar selectedCalendar = Calendar.getInstance();
                selectedCalendar.set(Calendar.YEAR, year);
                selectedCalendar.set(Calendar.MONTH, month);
                selectedCalendar.set(Calendar.DAY_OF_MONTH, day);

                setDateOfBirth(selectedCalendar.getTime());
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        dialog.show();
    }

    private void setDateOfBirth(Date date) {
        // The profile keeps an ISO date string, which isFormValid checks for emptiness, while the
        // field shows a day-month-year rendering.
        getProfile().dateOfBirth = DateParser.formatIsoDate(date);
        editDateOfBirth.setText(DateParser.formatDayMonthYear(date));

        // Updating the under-13 flag here switches the host between its step flows before the user
        // moves on.
        setU13(Profile.isU13(date));
        updateContinueState();
    }

    private void setupGenderSpinner() {
        // Order matters: index 0 is the unselected entry that isFormValid treats as no choice.
        Gender[] values = { Gender.NotSelected, Gender.Male, Gender.Female };

        genderAdapter = new ArrayAdapter<Gender>(getActivity(), R.layout.view_spinner_item, values) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);

                TextView textView = (TextView)v.findViewById(android.R.id.text1);
                TypefaceManager.getInstance().applyMediumTypeface(getActivity(), textView);

                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);

                TextView textView = (TextView)v.findViewById(android.R.id.text1);
                TypefaceManager.getInstance().applyMediumTypeface(getActivity(), textView);

                return v;
            }
        };
        genderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerGender.setAdapter(genderAdapter);
        // Starts on the unselected entry, so continue stays disabled until a gender is chosen.
        spinnerGender.setSelection(0);
        spinnerGender.setOnItemSelectedListener(this);
    }

    private boolean isFormValid() {
        // Example: a chosen date with the spinner on position 0 fails; a chosen date with Female
        // passes.
        return !TextUtils.isEmpty(getProfile().dateOfBirth)
                && spinnerGender.getSelectedItemPosition() != 0;
    }

    private void applyTypeface() {
        TypefaceManager.getInstance().applyMediumTypeface(getActivity(), editDateOfBirth);
    }

    // endregion
}
