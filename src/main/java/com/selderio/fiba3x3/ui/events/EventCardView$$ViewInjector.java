/*
 * Binds the event card's image, name, location, date and date label views to EventCardView's
 * fields by resource id, and nulls them on reset.
 */
package com.selderio.fiba3x3.ui.events;

import android.view.View;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;

public class EventCardView$$ViewInjector<T extends com.selderio.fiba3x3.ui.events.EventCardView> implements ButterKnife.Injector<T> {

  /**
   * There is no parent injector to call, so this binds every field itself. Each view is required,
   * and findRequiredView fails with the quoted field description if the card layout lacks the id.
   */
  @Override public void inject(final butterknife.ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.event_image, "field 'image'");
    target.image = finder.castView(view, R.id.event_image, "field 'image'");
    view = finder.findRequiredView(source, R.id.event_name, "field 'name'");
    target.name = finder.castView(view, R.id.event_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.event_location, "field 'location'");
    target.location = finder.castView(view, R.id.event_location, "field 'location'");
    view = finder.findRequiredView(source, R.id.event_date, "field 'date'");
    target.date = finder.castView(view, R.id.event_date, "field 'date'");
    view = finder.findRequiredView(source, R.id.label_date, "field 'labelDate'");
    target.labelDate = finder.castView(view, R.id.label_date, "field 'labelDate'");
  }

  /**
   * Clears exactly the fields set in inject, leaving the card with no view references.
   */
  @Override public void reset(T target) {

    target.image = null;
    target.name = null;
    target.location = null;
    target.date = null;
    target.labelDate = null;
  }
}
