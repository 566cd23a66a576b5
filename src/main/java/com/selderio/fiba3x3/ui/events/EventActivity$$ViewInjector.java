/*
 * Binds the event screen's pager, tabs and header views onto the target's fields by resource id,
 * after the parent ActivityWithToolbar binding has run, and nulls them again on reset.
 */
package com.selderio.fiba3x3.ui.events;

import android.view.View;

import com.selderio.fiba3x3.R;

public class EventActivity$$ViewInjector<T extends com.selderio.fiba3x3.ui.events.EventActivity> extends com.selderio.fiba3x3.ui.ActivityWithToolbar$$ViewInjector<T> {

  /**
   * Calling super first binds the toolbar fields the activity inherits. Each view here is
   * required: findRequiredView fails with the quoted field description if the layout lacks the id,
   * and castView converts the view to the field's declared type.
   */
  @Override public void inject(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.view_pager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.tabs, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tabs, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.event_map_layout, "field 'mapLayout'");
    target.mapLayout = finder.castView(view, R.id.event_map_layout, "field 'mapLayout'");
    view = finder.findRequiredView(source, R.id.event_layout, "field 'eventLayout'");
    target.eventLayout = finder.castView(view, R.id.event_layout, "field 'eventLayout'");
    view = finder.findRequiredView(source, R.id.event_map, "field 'map'");
    target.map = finder.castView(view, R.id.event_map, "field 'map'");
    view = finder.findRequiredView(source, R.id.event_image, "field 'image'");
    target.image = finder.castView(view, R.id.event_image, "field 'image'");
    view = finder.findRequiredView(source, R.id.event_name, "field 'name'");
    target.name = finder.castView(view, R.id.event_name, "field 'name'");
  }

  /**
   * Nulls every field set in inject, after the parent has reset its own, so the activity holds no
   * view references once unbound.
   */
  @Override public void reset(T target) {
    super.reset(target);

    target.viewPager = null;
    target.tabLayout = null;
    target.mapLayout = null;
    target.eventLayout = null;
    target.map = null;
    target.image = null;
    target.name = null;
  }
}
