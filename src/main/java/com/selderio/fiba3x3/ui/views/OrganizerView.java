/*
 * Shows the organizer of an event: image, name, events-organized count, join year, and website and
 * contact buttons. init inflates view_organizer into this frame and binds the children. setEvent
 * shows each optional part only when its organizer field has a value and sets it GONE otherwise.
 * updateSubheaderVisibility reads those visibilities, so call it after setEvent.
 */
package com.selderio.fiba3x3.ui.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.model.Event;
import com.selderio.fiba3x3.ui.helpers.WebsiteClickListener;
import com.selderio.fiba3x3.util.DateParser;
import com.selderio.fiba3x3.util.EmailUtils;
import com.selderio.fiba3x3.util.TextViewUtils;
import com.squareup.picasso.Picasso;

public class OrganizerView extends FrameLayout {

    @InjectView(R.id.subheader) TextView tvSubheader;
    @InjectView(R.id.organizer_image) ImageView image;
    @InjectView(R.id.organizer_name) TextView tvName;
    @InjectView(R.id.organizer_since) TextView tvSince;
    @InjectView(R.id.organizer_events_organized) TextView tvEventsOrganized;
    @InjectView(R.id.organizer_website) Button btnWebsite;
    @InjectView(R.id.organizer_contact) Button btnContact;

    public OrganizerView(Context context) {
        super(context);
        init();
    }

    public OrganizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrganizerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(21)
    public OrganizerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        ButterKnife.inject(this, inflate(getContext(), R.layout.view_organizer, this));
    }

    public void updateSubheaderVisibility() {
        // Example: an organizer with only a website leaves btnWebsite VISIBLE, so the subheader is
        // shown. When none of the six checked children is VISIBLE, the subheader is GONE.
        tvSubheader.setVisibility(hasVisibleContent() ? VISIBLE : GONE);
    }

    public void setEvent(final Event event) {
        // A null event changes nothing. event.organizer is dereferenced without a check, so a
        // non-null event must carry a non-null organizer.
        if (event != null) {
            if (!TextUtils.isEmpty(event.organizer.imageSmallUrl)) {
                Picasso.with(getContext())
                        .load(event.organizer.imageSmallUrl)
                        .into(image);
                // The image is made visible at once, while Picasso is still loading the bitmap in
                // the background.
                image.setVisibility(VISIBLE);
            } else {
                image.setVisibility(GONE);
            }

            TextViewUtils.setTextOrHide(tvName, event.organizer.name);

            // The test is for null rather than emptiness, so any non-null value, zero included, is
            // shown through the event_n_events_organized format.
            if (event.organizer.eventsOrganized != null) {
                tvEventsOrganized.setText(getResources().getString(R.string.event_n_events_organized, event.organizer.eventsOrganized));
                tvEventsOrganized.setVisibility(VISIBLE);
            } else {
                tvEventsOrganized.setVisibility(GONE);
            }

            if (!TextUtils.isEmpty(event.organizer.organizerSince)) {
                // The organizerSince value is reduced to a year by DateParser.formatYear before it
                // is placed in the event_organizer_joined string.
                tvSince.setText(getResources().getString(R.string.event_organizer_joined, DateParser.formatYear(event.organizer.organizerSince)));
                tvSince.setVisibility(VISIBLE);
            } else {
                tvSince.setVisibility(GONE);
            }

            if (!TextUtils.isEmpty(event.organizer.website)) {
                btnWebsite.setOnClickListener(new WebsiteClickListener(getContext(), event.organizer.website));
                btnWebsite.setVisibility(VISIBLE);
            } else {
                btnWebsite.setVisibility(GONE);
            }

            if (!TextUtils.isEmpty(event.organizer.email)) {
                // The listener captures event, so a tap sends mail to the organizer address with
                // the event name of the event bound when the listener was set.
                btnContact.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EmailUtils.sendEmail(getContext(), event.organizer.email, event.name, getContext().getString(R.string.event_contact_email));
                    }
                });
                btnContact.setVisibility(VISIBLE);
            } else {
                btnContact.setVisibility(GONE);
            }
        }
    }

    /**
     * Covers the six optional children but not the subheader, so the subheader's own state cannot
     * keep it visible.
     */
    private boolean hasVisibleContent() {
        return image.getVisibility() == VISIBLE
                || tvName.getVisibility() == VISIBLE
                || tvEventsOrganized.getVisibility() == VISIBLE
                || tvSince.getVisibility() == VISIBLE
                || btnWebsite.getVisibility() == VISIBLE
                || btnContact.getVisibility() == VISIBLE;
    }
}
