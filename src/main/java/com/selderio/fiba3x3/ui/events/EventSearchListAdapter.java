/*
 * Event list adapter whose further pages come from a repository search using the adapter's
 * EventSearchFilter.
 */
package com.selderio.fiba3x3.ui.events;

import com.selderio.fiba3x3.auth.TournamentRepository;
import com.selderio.fiba3x3.model.EventList;
import com.selderio.fiba3x3.model.EventSearchFilter;

/**
 * An adapter for a collection of Event model objects.
 */
public class EventSearchListAdapter extends EventListAdapter<EventSearchFilter> {
    private static final String TAG = EventSearchListAdapter.class.getSimpleName();

    public EventSearchListAdapter(EventSearchFilter filter, EventList firstPage) {
        super(filter, firstPage);
    }

    @Override
    protected rx.Observable<EventList> createPageRequest() {
        // searchCriterion holds the filter given to the constructor, and nextPage picks which page
        // of that search to fetch.
        return TournamentRepository.getInstance().searchEventsPage((EventSearchFilter) searchCriterion, nextPage);
    }
}
