/*
 * Supplies AutocompleteArrayAdapter with places from ProfileRepository's location autocomplete,
 * waiting for the first PlaceList it emits.
 */
package com.selderio.fiba3x3.ui.helpers;

import android.content.Context;
import android.widget.Filterable;

import com.selderio.fiba3x3.auth.ProfileRepository;
import com.selderio.fiba3x3.model.Place;
import com.selderio.fiba3x3.model.PlaceList;

import java.util.Collections;
import java.util.List;

public class PlaceAutocompleteAdapter extends AutocompleteArrayAdapter<Place> implements Filterable
{
	public PlaceAutocompleteAdapter(Context context, int resource, int threshold)
	{
		super(context, resource, threshold);
	}

	@Override
	public List<Place> search(final String filter)
	{
		// Blocks the filter's worker thread until the first PlaceList arrives; an error or an
		// empty stream throws, and the parent filter turns that into an empty result.
		return rx.observables.BlockingObservable.from(ProfileRepository.getInstance().autocompleteLocation(filter).map(new rx.functions.Func1<PlaceList, List<Place>>() {
            @Override
            public List<Place> call(PlaceList placeList) {
                return toPlaces(placeList);
            }

            public List<Place> toPlaces(PlaceList placeList) {
                // A PlaceList with null items becomes an empty list, so the filter count is 0.
                return placeList.items != null ? placeList.items : Collections.<Place>emptyList();
            }
        })).first();
	}
}
