/*
 * Subscriber that opens the event screen for each Event it receives, starting EventActivity by the
 * event's id from the context given at construction.
 */
package com.selderio.fiba3x3.ui.events;

import android.content.Context;

import com.selderio.fiba3x3.model.Event;
import com.selderio.fiba3x3.util.rx.BaseSubscriber;

/**
 * Opens an event in a new activity.
 */
public class EventOpenHandler extends BaseSubscriber {
    private static final String TAG = EventOpenHandler.class.getSimpleName();

    private Context context;

    public EventOpenHandler(Context context) {
        super(TAG);
        this.context = context;
    }

    public void openEvent(Event event) {
        EventActivity.start(context, event.id);
    }

    /**
     * Items must be Event instances; anything else fails the cast.
     */
    @Override
    public void onNext(Object event) {
        openEvent((Event)event);
    }
}
