/*
 * Runs the location part of the event search form. The constructor binds views and fonts, then
 * wires the autocomplete, text and clear listeners before subscribing to the filter, so the
 * listeners exist when the filter's current location is first shown. User actions flow out: a
 * picked suggestion or a clear tap goes to placeSubject, and typed text goes to textSubject. The
 * filter flows in: a location with a new placeId goes to showPlace, which also republishes it on
 * placeSubject, so placeObservable reports places from both directions.
 */
package com.selderio.fiba3x3.ui.events.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.model.EventSearchFilter;
import com.selderio.fiba3x3.model.Place;
import com.selderio.fiba3x3.ui.helpers.PlaceAutocompleteAdapter;
import com.selderio.fiba3x3.ui.helpers.SimpleTextWatcher;
import com.selderio.fiba3x3.ui.helpers.TypefaceManager;
import com.selderio.fiba3x3.util.AndroidUtils;

public class LocationSearchController {

    @InjectView(R.id.filter_location_label)
    TextView locationLabel;
    @InjectView(R.id.location_edittext)
    AutoCompleteTextView locationEditText;
    @InjectView(R.id.location_value_container)
    View locationValueContainer;
    @InjectView(R.id.location_value)
    TextView locationValue;
    @InjectView(R.id.location_clear)
    View clearLocationButton;

    /**
     * BehaviorSubject replays the latest place to each new subscriber; null stands for no
     * location.
     */
    private BehaviorSubject<Place> placeSubject = BehaviorSubject.create();
    private BehaviorSubject<String> textSubject = BehaviorSubject.create();

    public LocationSearchController(ViewGroup container, Observable<EventSearchFilter> filterObservable) {
        ButterKnife.inject(this, container);
        applyFonts(container.getContext());
        setupListeners();
        subscribeToFilter(filterObservable);
    }

    public Observable<Place> placeObservable() {
        return placeSubject;
    }

    public Observable<String> textObservable() {
        // Consecutive equal texts reach subscribers once; each subscriber gets its own filtering
        // of textSubject.
        return textSubject.distinctUntilChanged();
    }

    // Clears the input when the filter has no location, then shows the place whenever its id changes.
    private void subscribeToFilter(Observable<EventSearchFilter> filterObservable) {
        filterObservable
                .map(new Func1<EventSearchFilter, Place>() {
                       @Override
                       public Place call(EventSearchFilter filter) {
                           return filter.location;
                       }
                   })
                .doOnNext(new rx.functions.Action1<Place>() {
                    @Override
                    public void call(Place place) {
                        // Runs before the placeId check, so the typed text is cleared on every
                        // filter without a location, even when the previous filter had none
                        // either.
                        clearTextIfNoPlace(place);
                    }

                    private void clearTextIfNoPlace(Place place) {
                        if (place == null && !TextUtils.isEmpty(locationEditText.getText())) {
                            locationEditText.setText("");
                        }
                    }
                })
                .distinctUntilChanged(new Func1<Place, Object>() {
                    @Override
                    public Object call(Place place) {
                        // Places compare by placeId, with null for no place: two filters with the
                        // same placeId, or two without a location, count as one, and showPlace is
                        // not called again.
                        return getPlaceId(place);
                    }

                    private Object getPlaceId(Place place) {
                        return place == null ? null : place.placeId;
                    }
                })
                .subscribe(new rx.functions.Action1<Place>() {
                    @Override
                    public void call(Place place) {
                        onPlaceSelected(place);
                    }

                    private void onPlaceSelected(Place place) {
                        showPlace(place);
                    }
                });
    }

    private void setupListeners() {
        final PlaceAutocompleteAdapter placeAdapter = new PlaceAutocompleteAdapter(locationEditText.getContext(),
                android.R.layout.simple_dropdown_item_1line, 1);

        locationEditText.setAdapter(placeAdapter);
        locationEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Place place = placeAdapter.getResultAt(position);
                // Publishing does not change the views; they switch only when showPlace runs for a
                // location coming from the filter.
                placeSubject.onNext(place);
                AndroidUtils.hideKeyboard(locationEditText.getContext(), locationEditText);
            }
        });
        locationEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Emits the raw, untrimmed text, including the empty string after the field is
                // cleared.
                textSubject.onNext(s.toString());
            }
        });
        clearLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null publishes no location; as with a picked place, the views change only
                // through the filter.
                placeSubject.onNext(null);
            }
        });
    }

    private void applyFonts(Context context) {
        TypefaceManager.getInstance().applyMediumTypeface(context, locationLabel, locationEditText);
    }

    /**
     * Non-null: hides the text field and shows place.name in the value row. Null: shows the field,
     * empties and focuses it if it had text, and restores the hint.
     */
    private void showPlace(Place place) {
        if (place != null) {
            setLocationVisible(false);
            locationValue.setText(place.name);
        }
        else {
            setLocationVisible(true);
            if (!TextUtils.isEmpty(locationEditText.getText())) {
                locationEditText.setText("");
                locationEditText.requestFocus();
            }
            locationEditText.setHint(R.string.event_search_location_hint);
        }
        // Republishing a place that came from the filter lets placeObservable subscribers hear of
        // it too; if the same placeId comes back through the filter, the distinct check drops it
        // and showPlace does not run again.
        placeSubject.onNext(place);
    }

    private void setLocationVisible(boolean visible) {
        // Exactly one of the text field and the value row is visible at a time.
        locationEditText.setVisibility(visible ? View.VISIBLE : View.GONE);
        locationValueContainer.setVisibility(visible ? View.GONE : View.VISIBLE);
    }
}
