package com.selderio.fiba3x3.ui.events.search;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import c.b_2;
import c.c.e;
import c.i.a_2;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.model.EventSearchFilter;
import com.selderio.fiba3x3.model.Gender;
import com.selderio.fiba3x3.ui.helpers.TypefaceManager;

/**
 * Controller for the gender search view.
 */
public class GenderSearchController {
    @InjectView(R.id.filter_gender_group)
    RadioGroup radioGroup;

    @InjectView(R.id.all_gender_filter_option)
    RadioButton allGenderButton;

    @InjectView(R.id.male_gender_filter_option)
    RadioButton maleButton;

    @InjectView(R.id.female_gender_filter_option)
    RadioButton femaleButton;

    @InjectView(R.id.filter_gender_label)
    TextView genderLabel;

    /**
     * Receives gender changes from both incoming filters and the radio buttons; null stands for
     * all genders.
     */
    private final a_2<Gender> genderSubject = a_2.FM();

    public b_2<Gender> getGenderSubject() {
        return genderSubject;
    }

    /**
     * Views must be injected before they are styled or given a listener.
     */
    public GenderSearchController(ViewGroup view, a_2<EventSearchFilter> filterSubject) {
        ButterKnife.inject(this, view);
        styleLabels(view.getContext());
        setupRadioListener();
        bindFilter(filterSubject);
    }

    /**
     * Keeps the radio selection and genderSubject in step with the gender of each filter that
     * arrives.
     */
    private void bindFilter(b_2<EventSearchFilter> filterObservable) {
        filterObservable.c(new e<EventSearchFilter, Gender>() {
            @Override
            public Gender call(EventSearchFilter o) {
                return extractGender(o);
            }

            public Gender extractGender(EventSearchFilter filter) {
                return filter.gender;
            }
        }).Eo()
                .c(new c.c.b_2<Gender>() {
                        @Override
                        public void call(Gender o) {
                            onGenderChanged(o);
                        }

                        public void onGenderChanged(Gender gender) {
                            applyGender(gender);
                        }
                    });
    }

    private void applyGender(Gender gender) {
        checkGenderButton(gender);
        genderSubject.T(gender);
    }

    /**
     * Each option maps to a gender, with the all option as null; any other checked id, including
     * none checked, throws.
     */
    private void setupRadioListener() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.all_gender_filter_option:
                        genderSubject.T(null);
                        break;
                    case R.id.male_gender_filter_option:
                        genderSubject.T(Gender.Male);
                        break;
                    case R.id.female_gender_filter_option:
                        genderSubject.T(Gender.Female);
                        break;
                    default:
                        throw new IllegalArgumentException(
                                "Unsupported gender filter view id: " + checkedId);
                }
            }
        });
    }

    /**
     * A null gender selects the all option; an enum value other than Male or Female throws.
     */
    private void checkGenderButton(Gender gender) {
        if (gender == null) {
            radioGroup.check(R.id.all_gender_filter_option);
        } else {
            switch (gender) {
                case Male:
                    radioGroup.check(R.id.male_gender_filter_option);
                    break;
                case Female:
                    radioGroup.check(R.id.female_gender_filter_option);
                    break;
                default:
                    throw new IllegalArgumentException("Unsupported gender filter: " + gender);
            }
        }
    }

    /**
     * The label and all three options get the medium typeface.
     */
    private void styleLabels(Context context) {
        TypefaceManager.getInstance().applyMediumTypeface(context,
                genderLabel,
                allGenderButton,
                maleButton,
                femaleButton);
    }
}
