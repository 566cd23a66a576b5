/*
 * Binds WhenSearchController's label, its radio group and the group's three option buttons by id,
 * casting each to its field's type; reset nulls all five fields.
 */
package com.selderio.fiba3x3.ui.events.search;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;

// Generated code from Butter Knife. Do not modify!
public class WhenSearchController$$ViewInjector<T extends com.selderio.fiba3x3.ui.events.search.WhenSearchController> implements ButterKnife.Injector<T> {
  /**
   * Each lookup is required, so a layout missing any of the five ids makes Butter Knife fail with
   * the quoted field name.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.filter_when_label, "field 'whenLabel'");
    target.whenLabel = finder.castView(view, R.id.filter_when_label, "field 'whenLabel'");
    view = finder.findRequiredView(source, R.id.filter_when_group, "field 'radioGroup'");
    // radioGroup is the view on which WhenSearchController registers its checked-change listener.
    target.radioGroup = finder.castView(view, R.id.filter_when_group, "field 'radioGroup'");
    view = finder.findRequiredView(source, R.id.all_filter_option, "field 'allButton'");
    target.allButton = finder.castView(view, R.id.all_filter_option, "field 'allButton'");
    view = finder.findRequiredView(source, R.id.past_filter_option, "field 'pastButton'");
    target.pastButton = finder.castView(view, R.id.past_filter_option, "field 'pastButton'");
    view = finder.findRequiredView(source, R.id.future_filter_option, "field 'futureButton'");
    target.futureButton = finder.castView(view, R.id.future_filter_option, "field 'futureButton'");
  }

  /**
   * Sets every field assigned by inject back to null.
   */
  @Override public void reset(T target) {
    target.whenLabel = null;
    target.radioGroup = null;
    target.allButton = null;
    target.pastButton = null;
    target.futureButton = null;
  }
}
