/*
 * Keeps the when radio group and the filter's when value in step. Radio changes flow out on
 * whenSubject: the all option as null, past as When.past and future as When.future. A changed when
 * from the filter is checked in the group by checkWhenOption and then emitted on whenSubject.
 * Listeners are set before the filter subscription, so the first check, triggered by a filter
 * already in the subject, also goes through the listener.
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
import com.selderio.fiba3x3.model.When;
import com.selderio.fiba3x3.ui.helpers.TypefaceManager;

public class WhenSearchController {

    @InjectView(R.id.filter_when_label)
    TextView whenLabel;
    @InjectView(R.id.filter_when_group)
    RadioGroup radioGroup;
    @InjectView(R.id.all_filter_option)
    RadioButton allButton;
    @InjectView(R.id.past_filter_option)
    RadioButton pastButton;
    @InjectView(R.id.future_filter_option)
    RadioButton futureButton;

    /**
     * Replays the latest when to new subscribers; null means the all option.
     */
    private final BehaviorSubject<When> whenSubject = BehaviorSubject.create();

    public WhenSearchController(ViewGroup container, BehaviorSubject<EventSearchFilter> filterSubject) {
        ButterKnife.inject(this, container);
        applyFonts(container.getContext());
        setupListeners();
        subscribeToFilter(filterSubject);
    }

    public Observable<When> whenObservable() {
        return whenSubject;
    }

    private void subscribeToFilter(Observable<EventSearchFilter> filterObservable) {

        filterObservable
                .map(new Func1<EventSearchFilter, When>() {
                    @Override
                    public When call(EventSearchFilter filter) {
                        return getWhen(filter);
                    }

                    private When getWhen(EventSearchFilter filter) {
                        return filter.when;
                    }
                })
                .distinctUntilChanged()
                .subscribe(new rx.functions.Action1<When>() {
                    @Override
                    public void call(When when) {
                        onWhenChanged(when);
                    }

                    // Runs only when the filter's when differs from the previous one; null
                    // compares equal to null.
                    private void onWhenChanged(When when) {
                        showWhen(when);
                    }
                });
    }

    private void showWhen(When when) {
        // check() fires the OnCheckedChangeListener only when the selection changes. So for a new
        // value, the listener's whenSubject.onNext call runs before the one below.
        checkWhenOption(when);
        // This emission happens for every changed filter value, including when the group already
        // showed it and the listener stayed silent.
        whenSubject.onNext(when);
    }

    private void setupListeners() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked id to a When. Any id other than the three options and -1
                // throws.
                switch (checkedId) {
                    case R.id.past_filter_option:
                        whenSubject.onNext(When.past);
                        break;
                    case R.id.all_filter_option:
                        whenSubject.onNext(null);
                        break;
                    case R.id.future_filter_option:
                        whenSubject.onNext(When.future);
                        break;
                    // RadioGroup reports -1 when its check is cleared; nothing is emitted then.
                    case -1:
                        // selection cleared
                        break;
                    default:
                        throw new IllegalArgumentException("Unsupported when filter view id: " + checkedId);
                }
            }
        });
    }

    private void checkWhenOption(When when) {
        // Null selects the all option, matching the null the listener emits for it.
        if (when == null) {
            radioGroup.check(R.id.all_filter_option);
        }
        else {
            switch (when) {
                case past:
                    radioGroup.check(R.id.past_filter_option);
                    break;
                case future:
                    radioGroup.check(R.id.future_filter_option);
                    break;
                // Any When other than past and future throws, so a new constant needs a case here
                // and in the listener.
                default:
                    throw new IllegalArgumentException("Unsupported When filter: " + when);
            }
        }
    }

    private void applyFonts(Context context) {
        TypefaceManager.getInstance().applyMediumTypeface(context, whenLabel, allButton, pastButton, futureButton);
    }
}
