/*
 * Binds the four child views of an EventView to its package-visible fields and clears them again.
 * inject finds each id in the source with findRequiredView and converts the result to the field's
 * type with castView. If the id is missing, the quoted field description goes into the error
 * message.
 */
package com.selderio.fiba3x3.ui.views;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.selderio.fiba3x3.R;

public class EventView$$ViewInjector<T extends EventView> implements Injector<T> {
  @Override public void inject(Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.event_image, "field 'image'");
    target.image = finder.castView(view, R.id.event_image, "field 'image'");
    view = finder.findRequiredView(source, R.id.event_date, "field 'tvEventDate'");
    target.tvEventDate = finder.castView(view, R.id.event_date, "field 'tvEventDate'");
    view = finder.findRequiredView(source, R.id.event_name, "field 'tvEventName'");
    target.tvEventName = finder.castView(view, R.id.event_name, "field 'tvEventName'");
    view = finder.findRequiredView(source, R.id.event_location, "field 'tvEventLocation'");
    target.tvEventLocation = finder.castView(view, R.id.event_location, "field 'tvEventLocation'");
  }

  /**
   * After reset, each of the four fields is null until inject runs again, so code must not touch
   * them in between.
   */
  @Override public void reset(T target) {
    target.image = null;
    target.tvEventDate = null;
    target.tvEventName = null;
    target.tvEventLocation = null;
  }
}
