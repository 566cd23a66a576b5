/*
 * Shows one event's poster, name, location and start date as a card. It is bound either directly
 * through bindEvent or through setObject, by list code that only knows it as an ObjectFrameLayout.
 */
package com.selderio.fiba3x3.ui.events;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.model.Event;
import com.selderio.fiba3x3.ui.helpers.ObjectFrameLayout;
import com.selderio.fiba3x3.ui.helpers.TypefaceManager;
import com.selderio.fiba3x3.util.DateParser;
import com.squareup.picasso.Picasso;

/**
 * Displays event card.
 */
public class EventCardView extends ObjectFrameLayout {

    @InjectView(R.id.event_image)   ImageView image;
    @InjectView(R.id.event_name)    TextView name;
    @InjectView(R.id.event_location)TextView location;
    @InjectView(R.id.event_date)    TextView date;
    @InjectView(R.id.label_date)    TextView labelDate;

    @Override
    public void setObject(Object object) {
        // The cast throws ClassCastException for anything other than an Event; a null passes the
        // cast and bindEvent ignores it.
        bindEvent((Event) object);
    }

    public EventCardView(Context context) {
        // The parent is given the card layout, and initViews then injects fields from the parent's
        // view field, so it has to run after super.
        super(context, R.layout.view_event_card);
        initViews(context);
    }

    private void initViews(Context context) {
        ButterKnife.inject(this, view);
        name.setTypeface(TypefaceManager.getInstance().getMediumTypeface(context));
        TypefaceManager.getInstance().applyMediumTypeface(context, labelDate);
    }

    public void bindEvent(Event event) {
        // A null event leaves the previous content in place.
        if (event == null) {
            return;
        }
        // Calls the parent's setObject directly, because this class's own override would call
        // bindEvent again and recurse.
        super.setObject(event);
        name.setText(event.name);
        location.setText(event.location);
        date.setText(DateParser.formatDayMonthYear(event.startDate));
        // The image is loaded on every bind, so a reused card replaces its previous poster; a
        // failed load shows the medium default poster.
        Picasso.with(getContext())
                .load(event.imageMediumUrl)
                .error(R.drawable.default_event_poster_medium)
                .into(image);
    }
}
