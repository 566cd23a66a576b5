/*
 * Binds the five sections of the event search screen (location, name, when, gender and the search
 * buttons) onto an EventSearchFragment, and clears them on reset.
 */
package com.selderio.fiba3x3.ui.events.search;

import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;

public class EventSearchFragment$$ViewInjector<T extends EventSearchFragment> implements ButterKnife.Injector<T> {
  /**
   * Every view is required: a missing id fails with the quoted field name, and each found view is
   * cast to the field's type. These fields must be set before the fragment builds its section
   * controllers from them.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.location_search_filter_view, "field 'locationView'");
    target.locationView = finder.castView(view, R.id.location_search_filter_view, "field 'locationView'");
    view = finder.findRequiredView(source, R.id.name_search_filter_view, "field 'nameView'");
    target.nameView = finder.castView(view, R.id.name_search_filter_view, "field 'nameView'");
    view = finder.findRequiredView(source, R.id.when_search_filter_view, "field 'whenView'");
    target.whenView = finder.castView(view, R.id.when_search_filter_view, "field 'whenView'");
    view = finder.findRequiredView(source, R.id.gender_search_filter_view, "field 'genderView'");
    target.genderView = finder.castView(view, R.id.gender_search_filter_view, "field 'genderView'");
    view = finder.findRequiredView(source, R.id.search_buttons_view, "field 'searchButtonView'");
    target.searchButtonView = finder.castView(view, R.id.search_buttons_view, "field 'searchButtonView'");
  }

  /**
   * Clears all five section references.
   */
  @Override public void reset(T target) {
    target.locationView = null;
    target.nameView = null;
    target.whenView = null;
    target.genderView = null;
    target.searchButtonView = null;
  }
}
