/*
 * Shows pages of events in a RecyclerView through the LoadMoreAdapter base. The first EventList
 * page seeds the items and the next page number, and subclasses supply createPageRequest. Each
 * further page arrives through appendResults, which adds its events and advances nextPage. Clicks
 * on each card go to the shared subject, carrying the bound event.
 */
package com.selderio.fiba3x3.ui.events;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ViewGroup;

import com.selderio.fiba3x3.model.Event;
import com.selderio.fiba3x3.model.EventList;
import com.selderio.fiba3x3.ui.helpers.LoadMoreAdapter;
import com.selderio.fiba3x3.util.rx.ClickHandler;

/**
 * An adapter for a collection of Event model objects.
 */
public abstract class EventListAdapter<T> extends LoadMoreAdapter {
    private static final String TAG = EventListAdapter.class.getSimpleName();

    /**
     * The argument must be an EventList; any other type fails the cast here.
     */
    @Override
    protected void appendResults(Object results) {
        appendEvents((EventList) results);
    }

    /**
     * The first page's events and nextPageNum become the base adapter's starting items and page
     * cursor, so firstPage must be non-null.
     */
    public EventListAdapter(T searchCriterion, EventList firstPage) {
        super(firstPage.events, searchCriterion, firstPage.nextPageNum);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        EventCardView cardView = new EventCardView(parent.getContext());
        return new EventViewHolder(cardView);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        EventViewHolder eventViewHolder = (EventViewHolder) viewHolder;
        final Event event = (Event) getObject(position);

        eventViewHolder.card.bindEvent(event);
        // A new handler is set on every bind, so a recycled card reports the event now at this
        // position, not the one it showed before.
        eventViewHolder.card.setOnClickListener(new ClickHandler<Event>(subject, event));
    }

    protected void appendEvents(EventList page) {
        items.addAll(page.events);
        // Storing the page's own next number lets the following createPageRequest ask for the page
        // after this one.
        nextPage = page.nextPageNum;
        Log.i(TAG, String.format("Added %d new items. Data set size now %d.",
                page.events.size(), items.size()));
    }

    @Override
    protected abstract rx.Observable<EventList> createPageRequest();

    public static class EventViewHolder extends RecyclerView.ViewHolder {
        public EventCardView card;

        public EventViewHolder(EventCardView view) {
            super(view);
            this.card = view;
        }
    }
}
