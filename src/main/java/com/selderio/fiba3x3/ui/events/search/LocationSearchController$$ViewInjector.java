/*
 * Binds the five views LocationSearchController uses: inject looks each one up by id in source and
 * stores it in the target's field, and reset sets the same fields back to null. Each lookup is
 * required, so Butter Knife fails with the quoted field name if the layout lacks that id.
 */
package com.selderio.fiba3x3.ui.events.search;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;

// Generated code from Butter Knife. Do not modify!
public class LocationSearchController$$ViewInjector<T extends com.selderio.fiba3x3.ui.events.search.LocationSearchController> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.filter_location_label, "field 'locationLabel'");
    target.locationLabel = finder.castView(view, R.id.filter_location_label, "field 'locationLabel'");
    view = finder.findRequiredView(source, R.id.location_edittext, "field 'locationEditText'");
    target.locationEditText = finder.castView(view, R.id.location_edittext, "field 'locationEditText'");
    view = finder.findRequiredView(source, R.id.location_value_container, "field 'locationValueContainer'");
    // No castView here: locationValueContainer and clearLocationButton are declared as plain View,
    // so the found view is assigned as is.
    target.locationValueContainer = view;
    view = finder.findRequiredView(source, R.id.location_value, "field 'locationValue'");
    target.locationValue = finder.castView(view, R.id.location_value, "field 'locationValue'");
    view = finder.findRequiredView(source, R.id.location_clear, "field 'clearLocationButton'");
    target.clearLocationButton = view;
  }

  @Override public void reset(T target) {
    target.locationLabel = null;
    target.locationEditText = null;
    target.locationValueContainer = null;
    target.locationValue = null;
    target.clearLocationButton = null;
  }
}
