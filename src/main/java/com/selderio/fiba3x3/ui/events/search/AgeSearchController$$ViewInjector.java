/*
 * Binds the age filter's label and two spinners onto an AgeSearchController from a source view,
 * and clears them again on reset.
 */
package com.selderio.fiba3x3.ui.events.search;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;

public class AgeSearchController$$ViewInjector<T extends AgeSearchController> implements ButterKnife.Injector<T> {
  /**
   * Each view is looked up by id as required, with the field description used in the error text if
   * it is absent, then cast to the field's type.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.filter_age_label, "field 'ageLabel'");
    target.ageLabel = finder.castView(view, R.id.filter_age_label, "field 'ageLabel'");
    view = finder.findRequiredView(source, R.id.age_min_filter_spinner, "field 'minAgeSpinner'");
    target.minAgeSpinner = finder.castView(view, R.id.age_min_filter_spinner, "field 'minAgeSpinner'");
    view = finder.findRequiredView(source, R.id.age_max_filter_spinner, "field 'maxAgeSpinner'");
    target.maxAgeSpinner = finder.castView(view, R.id.age_max_filter_spinner, "field 'maxAgeSpinner'");
  }

  /**
   * Nulls the three fields so the controller stops holding the views.
   */
  @Override public void reset(T target) {
    target.ageLabel = null;
    target.minAgeSpinner = null;
    target.maxAgeSpinner = null;
  }
}
