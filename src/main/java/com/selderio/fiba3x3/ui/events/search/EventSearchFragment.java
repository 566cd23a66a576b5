/*
 * Edits an event search filter by splitting it across section controllers and rebuilding it from
 * their outputs. A BehaviorSubject holds the current filter, and each controller reads its part
 * from it. combineLatest over location, when, gender and name builds a new filter, which is pushed
 * back into the same subject. The subject only exists after setFilter or a restore, and both need
 * the injected views, so views are injected first. The host activity receives the chosen filter
 * through OnSearchFilterListener, which is passed on to the buttons controller.
 */
package com.selderio.fiba3x3.ui.events.search;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import rx.functions.Action1;
import rx.functions.Func4;
import rx.subjects.BehaviorSubject;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.analytics.AnalyticsTracker;
import com.selderio.fiba3x3.model.EventSearchFilter;
import com.selderio.fiba3x3.model.Gender;
import com.selderio.fiba3x3.model.Place;
import com.selderio.fiba3x3.model.When;

/**
 * Fragment displaying the interface for changing an event search filter.
 */
public class EventSearchFragment extends Fragment {
    /**
     * Key under which the current filter's bundle is saved across recreation.
     */
    private static final String SEARCH_FILTER_KEY = EventSearchFragment.class.getPackage() +
            "searchFilter";
    private static final String TAG = EventSearchFragment.class.getSimpleName();

    private OnSearchFilterListener listener;
    /**
     * Current filter, shared by every controller; it is replaced wholesale each time a filter is
     * applied.
     */
    private BehaviorSubject<EventSearchFilter> filterSubject;

    @InjectView(R.id.location_search_filter_view)
    ViewGroup locationView;

    @InjectView(R.id.name_search_filter_view)
    ViewGroup nameView;

    @InjectView(R.id.when_search_filter_view)
    ViewGroup whenView;

    @InjectView(R.id.gender_search_filter_view)
    ViewGroup genderView;

    @InjectView(R.id.search_buttons_view)
    ViewGroup searchButtonView;

    private LocationSearchController locationController;
    private NameSearchController nameController;
    private WhenSearchController whenController;
    private GenderSearchController genderController;
    private SearchButtonsController buttonsController;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host activity must implement OnSearchFilterListener, otherwise this cast throws.
        this.listener = (OnSearchFilterListener)activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        this.listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_search, container, false);
        AnalyticsTracker.trackScreen("Events Search");

        // Injection must come before restoreFilter, since the controllers it builds are handed
        // these view fields.
        ButterKnife.inject(this, view);

        // With no saved state nothing is applied here, and the host calls setFilter instead, as
        // EventSearchActivity does on first creation.
        restoreFilter(savedInstanceState);

        return view;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // first() on a BehaviorSubject delivers the current filter at once, so the bundle is
        // filled before this method returns.
        filterSubject.first().subscribe(new Action1<EventSearchFilter>() {
            @Override
            public void call(EventSearchFilter filter) {
                putFilter(filter);
            }

            public void putFilter(EventSearchFilter filter) {
                outState.putBundle(SEARCH_FILTER_KEY, EventSearchFilter.toBundle(filter));
            }
        });
    }

    /**
     * Call only after onCreateView has injected the views, because the controllers built from this
     * need them.
     */
    public void setFilter(EventSearchFilter filter) {
        applyFilter(filter);
    }

    private void restoreFilter(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            Bundle filterBundle = savedInstanceState.getBundle(SEARCH_FILTER_KEY);
            EventSearchFilter filter = EventSearchFilter.fromBundle(filterBundle);
            applyFilter(filter);
        }
    }

    private void applyFilter(EventSearchFilter initialFilter) {
        // A fresh subject seeded with the filter, so each controller bound below receives it
        // immediately on subscribing.
        filterSubject = BehaviorSubject.create(initialFilter);
        initControllers();
    }

    private void initControllers() {
        locationController = new LocationSearchController(locationView, filterSubject);
        nameController = new NameSearchController(nameView, filterSubject);
        whenController = new WhenSearchController(whenView, filterSubject);
        genderController = new GenderSearchController(genderView, filterSubject);
        // The location controller must exist first, since its text observable feeds the buttons
        // controller.
        buttonsController = new SearchButtonsController(searchButtonView, filterSubject,
                locationController.textObservable(), listener);

        // Every combined filter is written back into filterSubject, so the subject holds the
        // latest filter assembled from the sections.
        buildFilterObservable()
                .subscribe(new Action1<EventSearchFilter>() {
                    @Override
                    public void call(EventSearchFilter filter) {
                        pushFilter(filter);
                    }

                    public void pushFilter(EventSearchFilter searchFilter) {
                        filterSubject.onNext(searchFilter);
                    }
                });
    }

    private rx.Observable<EventSearchFilter> buildFilterObservable() {
        // combineLatest emits only after each of the four controller observables has emitted once,
        // then again whenever any of them changes.
        return rx.Observable.combineLatest(
                locationController.placeObservable(),
                whenController.whenObservable(),
                genderController.genderObservable(),
                nameController.nameObservable(),
                new Func4<Place, When, Gender, String, EventSearchFilter>() {
                    @Override
                    public EventSearchFilter call(Place place, When when, Gender gender, String name) {
                        Log.d(TAG, "Building filter from components");

                        // Only these four fields come from the controllers; every other field
                        // keeps the value EventSearchFilter.createDefault() gives it.
                        EventSearchFilter filter = EventSearchFilter.createDefault();

                        filter.location = place;
                        filter.when = when;
                        filter.gender = gender;
                        filter.name = name;

                        return filter;
                    }
                });
    }

    public interface OnSearchFilterListener {
        /** Is called when the user selects a search filter. */
        void onFilterSelected(EventSearchFilter filter);
    }
}
