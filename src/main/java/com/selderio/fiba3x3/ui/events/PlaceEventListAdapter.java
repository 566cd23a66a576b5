/*
 * Event list adapter for nearby events, where more results come from the repository's nearby
 * lookup.
 */
package com.selderio.fiba3x3.ui.events;

import android.content.Context;

import com.selderio.fiba3x3.auth.TournamentRepository;
import com.selderio.fiba3x3.model.EventList;
import com.selderio.fiba3x3.model.Place;

/**
 * An adapter for place events.
 */
public class PlaceEventListAdapter extends EventListAdapter<Place> {
    private final Context context;

    public PlaceEventListAdapter(Context context, EventList firstPage) {
        super(null, firstPage);
        this.context = context;
    }

    @Override
    protected rx.Observable<EventList> createPageRequest() {
        // The request is built from the context alone; neither the search criterion, null here,
        // nor nextPage is passed.
        return TournamentRepository.getInstance().getNearbyEvents(context);
    }
}
