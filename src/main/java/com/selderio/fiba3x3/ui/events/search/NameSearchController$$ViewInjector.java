/*
 * Binds NameSearchController's name label and name edit text by id, casting each to its field's
 * type, and nulls both fields on reset. Both views are required, so a missing id makes Butter
 * Knife fail with the quoted field name.
 */
package com.selderio.fiba3x3.ui.events.search;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;

// Generated code from Butter Knife. Do not modify!
public class NameSearchController$$ViewInjector<T extends com.selderio.fiba3x3.ui.events.search.NameSearchController> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.filter_name_label, "field 'eventNameLabel'");
    target.eventNameLabel = finder.castView(view, R.id.filter_name_label, "field 'eventNameLabel'");
    view = finder.findRequiredView(source, R.id.filter_name, "field 'eventNameEditText'");
    target.eventNameEditText = finder.castView(view, R.id.filter_name, "field 'eventNameEditText'");
  }

  @Override public void reset(T target) {
    target.eventNameLabel = null;
    target.eventNameEditText = null;
  }
}
