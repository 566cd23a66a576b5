/*
 * Shows one event as a card with a poster image, start date, name and location, in either a small
 * or a larger style. Every constructor goes through setup, which inflates view_event into this
 * frame and binds the children. setup also applies typefaces, reads the eventSmall attribute and,
 * for the larger style, enlarges and outlines the image. setEvent and setPlayerEvent both map
 * their model onto the shared bindEvent, which picks the image URL and error drawable that fit the
 * style. The style is fixed by setup, so the constructors must run setup before any bind call.
 */
package com.selderio.fiba3x3.ui.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.model.Event;
import com.selderio.fiba3x3.model.PlayerEvent;
import com.selderio.fiba3x3.ui.helpers.TypefaceManager;
import com.selderio.fiba3x3.util.DateFormatter;
import com.selderio.fiba3x3.util.TextViewUtils;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;

public class EventView extends FrameLayout {

    @InjectView(R.id.event_image)
    ImageView image;
    @InjectView(R.id.event_date)
    TextView tvEventDate;
    @InjectView(R.id.event_name)
    TextView tvEventName;
    @InjectView(R.id.event_location)
    TextView tvEventLocation;

    // Whether this view uses the small layout
    private boolean small;

    public EventView(Context context) {
        super(context);
        setup(null);
    }

    public EventView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(attrs);
    }

    public EventView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(attrs);
    }

    @TargetApi(21)
    public EventView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setup(attrs);
    }

    private void setup(AttributeSet attrs) {
        // View.inflate with this as root attaches view_event's contents to this frame and returns
        // this. ButterKnife then searches those new children for the four ids.
        ButterKnife.inject(this, inflate(getContext(), R.layout.view_event, this));

        TypefaceManager.getInstance().applyMediumTypeface(getContext(), tvEventDate, tvEventLocation);
        TypefaceManager.getInstance().applyBoldTypeface(getContext(), tvEventName);

        // The constructors' defStyleAttr and defStyleRes are not passed on here, so a default
        // style cannot set eventSmall. Only the XML attributes and the theme can.
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.EventView, 0, 0);

        try {
            // The default of true makes a view without the attribute, including one built in code,
            // use the small layout.
            small = a.getBoolean(R.styleable.EventView_eventSmall, true);
        } finally {
            a.recycle();
        }

        // Style based on whether this view is small or not
        if (!small) {
            tvEventName.setSingleLine(false);
            tvEventName.setMaxLines(2);
            tvEventName.setAllCaps(true);

            // The cast holds only while image's parent in view_event is a LinearLayout. With any
            // other parent type, getLayoutParams returns a different class and this line throws
            // ClassCastException.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) image.getLayoutParams();
            layoutParams.width = getResources().getDimensionPixelSize(R.dimen.list_item_avatar_size_medium);
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.list_item_avatar_size_medium);
            image.setLayoutParams(layoutParams);
            image.setBackgroundResource(R.drawable.shape_yellow_rectangle_stroke_medium);

            // The padding equals the stroke_medium dimension, which insets the picture from the
            // edges of the stroked background set just above.
            int padding = getResources().getDimensionPixelSize(R.dimen.stroke_medium);
            image.setPadding(padding, padding, padding, padding);
        }
    }

    public void setEvent(Event event) {
        // A null event is ignored, so whatever was bound before stays on screen.
        if (event != null) {
            String eventImageUrl = small ? event.imageSmallUrl : event.imageMediumUrl;
            bindEvent(event.name, event.location, event.startDate, eventImageUrl);
        }
    }

    public void setPlayerEvent(PlayerEvent event) {
        if (event != null) {
            // PlayerEvent names its fields differently from Event, but it supplies the same four
            // values to bindEvent in the same order.
            String eventImageUrl = small ? event.imageSmallUrl : event.imageMediumUrl;
            bindEvent(event.eventName, event.eventLocation, event.eventStartDatetime, eventImageUrl);
        }
    }

    private void bindEvent(String name, String location, String startDate, String eventImageUrl) {
        // Format the start date of the event
        TextViewUtils.setTextOrHide(tvEventDate, DateFormatter.formatDate(startDate, false, DateFormat.LONG));

        TextViewUtils.setTextOrHide(tvEventName, name);
        TextViewUtils.setTextOrHide(tvEventLocation, location);

        // The error drawable is shown when the load fails, and its size follows small just like
        // the URL chosen by the caller.
        Picasso.with(getContext()).load(eventImageUrl)
                .error(small ? R.drawable.default_event_poster_small : R.drawable.default_event_poster_medium)
                .into(image);
    }
}
