/*
 * Keeps the gender radio group and a gender stream in step with the shared search filter. On
 * construction it injects its views, styles them, listens for radio changes and subscribes to the
 * filter subject. Each gender read from the filter checks the matching button and is emitted, and
 * each user choice is emitted too. A null gender stands for all genders. The fragment combines
 * genderObservable with the other sections and writes the result back into the filter subject.
 */
package com.selderio.fiba3x3.ui.events.search;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;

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
     * A BehaviorSubject, so a subscriber arriving later, such as the fragment's combineLatest,
     * still receives the latest gender.
     */
    private final BehaviorSubject<Gender> genderSubject = BehaviorSubject.create();

    public Observable<Gender> genderObservable() {
        return genderSubject;
    }

    public GenderSearchController(ViewGroup view, BehaviorSubject<EventSearchFilter> filterSubject) {
        // Injection comes first because every following step uses the injected views.
        ButterKnife.inject(this, view);
        styleLabels(view.getContext());
        setupRadioListener();
        // Bound last: the filter subject already holds a value, so this immediately checks a
        // button and seeds genderSubject.
        bindFilter(filterSubject);
    }

    private void bindFilter(Observable<EventSearchFilter> filterObservable) {
        // distinctUntilChanged drops repeats, so filters pushed back by the fragment with an
        // unchanged gender (for example after a name edit) do not re-check the button or re-emit.
        filterObservable.map(new Func1<EventSearchFilter, Gender>() {
            @Override
            public Gender call(EventSearchFilter filter) {
                return extractGender(filter);
            }

            public Gender extractGender(EventSearchFilter filter) {
                return filter.gender;
            }
        }).distinctUntilChanged()
                .subscribe(new rx.functions.Action1<Gender>() {
                        @Override
                        public void call(Gender gender) {
                            onGenderChanged(gender);
                        }

                        public void onGenderChanged(Gender gender) {
                            applyGender(gender);
                        }
                    });
    }

    private void applyGender(Gender gender) {
        checkGenderButton(gender);
        genderSubject.onNext(gender);
    }

    private void setupRadioListener() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.all_gender_filter_option:
                        // The all option maps to null, matching checkGenderButton's handling of a
                        // null gender.
                        genderSubject.onNext(null);
                        break;
                    case R.id.male_gender_filter_option:
                        genderSubject.onNext(Gender.Male);
                        break;
                    case R.id.female_gender_filter_option:
                        genderSubject.onNext(Gender.Female);
                        break;
                    default:
                        // Any other id, including -1 when the group is cleared, throws.
                        throw new IllegalArgumentException(
                                "Unsupported gender filter view id: " + checkedId);
                }
            }
        });
    }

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
                    // Reached only by a Gender constant other than Male and Female.
                    throw new IllegalArgumentException("Unsupported gender filter: " + gender);
            }
        }
    }

    private void styleLabels(Context context) {
        TypefaceManager.getInstance().applyMediumTypeface(context,
                genderLabel,
                allGenderButton,
                maleButton,
                femaleButton);
    }
}
