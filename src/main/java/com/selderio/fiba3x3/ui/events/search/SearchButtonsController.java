/*
 * Drives the two action buttons of the event search form from a shared filter subject and a query
 * stream. Show results reads the filter's current value on each tap and passes it to the listener.
 * The reset button is styled and armed by two subscriptions set up in observeFilter: one on
 * whether the filter equals the default, one on the query text. Reset pushes a fresh default
 * filter into the subject, and every subscriber to it then receives that filter.
 */
package com.selderio.fiba3x3.ui.events.search;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.InjectView;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.model.EventSearchFilter;
import com.selderio.fiba3x3.ui.helpers.TypefaceManager;

public class SearchButtonsController {

    private static final String TAG = SearchButtonsController.class.getSimpleName();

    @InjectView(R.id.show_results_button)
    Button showResultsButton;
    @InjectView(R.id.reset_filter_button)
    Button resetButton;

    /**
     * Read on clicks and on query changes, and written on reset.
     */
    private final BehaviorSubject<EventSearchFilter> filterSubject;
    private final Observable<String> queryObservable;

    /**
     * The listener is kept only by the show-results click handler.
     */
    public SearchButtonsController(ViewGroup container, BehaviorSubject<EventSearchFilter> filterSubject,
                                    Observable<String> queryObservable, final EventSearchFragment.OnSearchFilterListener listener) {
        this.filterSubject = filterSubject;
        this.queryObservable = queryObservable;

        ButterKnife.inject(this, container);
        applyFonts(container.getContext());
        setupShowResultsClick(listener);

        // Called last, after the views are bound, because a BehaviorSubject that already holds a
        // filter emits it on subscribe and updates resetButton at once.
        observeFilter(container.getContext());
    }

    private void applyFonts(Context context) {
        TypefaceManager.getInstance().applyMediumTypeface(context, showResultsButton, resetButton);
    }

    private void setupShowResultsClick(final EventSearchFragment.OnSearchFilterListener listener) {
        showResultsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click hands the current filter, and only that one, to
                // listener.onFilterSelected.
                filterSubject.first().subscribe(new rx.functions.Action1<EventSearchFilter>() {
                    @Override
                    public void call(EventSearchFilter filter) {
                        notifyFilterChanged(filter);
                    }

                    private void notifyFilterChanged(EventSearchFilter filter) {
                        Log.d(TAG, "Calling onFilterSelected()");
                        listener.onFilterSelected(filter);
                    }
                });
            }
        });
    }

    // The reset button is enabled while the filter differs from the default or a query is typed.
    private void observeFilter(final Context context) {
        filterSubject
                .map(new Func1<EventSearchFilter, Boolean>() {
                    @Override
                    public Boolean call(EventSearchFilter filter) {
                        return isDefaultFilter(filter);
                    }

                    private Boolean isDefaultFilter(EventSearchFilter filter) {
                        return filter.equalsDefault();
                    }
                })
                .distinctUntilChanged()
                .subscribe(new rx.functions.Action1<Boolean>() {
                    // Reached only when default-ness flips, plus once for the first filter; a run
                    // of filters that are all default, or all not default, passes only its first
                    // one.
                    @Override
                    public void call(Boolean isDefault) {
                        onDefaultChanged(isDefault);
                    }

                    private void onDefaultChanged(Boolean isDefault) {
                        Log.d(TAG, "Observed filter change. isDefault: " + isDefault);
                        updateResetButton(isDefault, context.getResources());
                    }
                });

        // Both sources call updateResetButton on their own, so the button reflects whichever one
        // reported last. An empty or null query counts as default while the filter is default.
        queryObservable.subscribe(new rx.functions.Action1<String>() {
            @Override
            public void call(String query) {
                onQueryChanged(query);
            }

            private void onQueryChanged(String query) {
                // Needs filterSubject to already hold a filter. Query "3x3" gives false and arms
                // reset; query "" with a default filter gives true.
                updateResetButton(TextUtils.isEmpty(query) && filterSubject.getValue().equalsDefault(),
                        context.getResources());
            }
        });
    }

    /**
     * Default: white text and no click listener, so taps do nothing. Otherwise: FIBAYellow text
     * and a listener that resets the filter.
     */
    private void updateResetButton(boolean isDefault, Resources resources) {
        Log.d(TAG, "updateResetButton: isDefault - " + isDefault);
        resetButton.setTextColor(isDefault
                ? resources.getColor(R.color.white)
                : resources.getColor(R.color.FIBAYellow));

        resetButton.setOnClickListener(isDefault ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Resetting filter: " + filterSubject.hasValue() + " " + filterSubject.getValue());
                // Emits a new default filter to every filterSubject subscriber, including this
                // controller's own equalsDefault mapping.
                filterSubject.onNext(EventSearchFilter.createDefault());
            }
        });
    }
}
