/*
 * Binds SettingsGroupView's subheader and row container from the inflated view_group, failing with
 * the quoted field name if an id is missing. reset sets both fields back to null.
 */
package com.selderio.fiba3x3.ui.views;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.selderio.fiba3x3.R;

public class SettingsGroupView$$ViewInjector<T extends SettingsGroupView> implements Injector<T> {
  @Override public void inject(Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.subheader, "field 'tvSubheader'");
    target.tvSubheader = finder.castView(view, R.id.subheader, "field 'tvSubheader'");
    view = finder.findRequiredView(source, R.id.layout, "field 'layout'");
    target.layout = finder.castView(view, R.id.layout, "field 'layout'");
  }

  @Override public void reset(T target) {
    target.tvSubheader = null;
    target.layout = null;
  }
}
