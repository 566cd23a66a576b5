/*
 * Assigns EmptyView's single tvEmpty field from the required text_empty view, throwing if it is
 * absent or not a TextView, and clears it in reset.
 */
package com.selderio.fiba3x3.ui.views;

import android.view.View;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;

public class EmptyView$$ViewInjector<T extends EmptyView> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_empty, "field 'tvEmpty'");
    target.tvEmpty = finder.castView(view, R.id.text_empty, "field 'tvEmpty'");
  }

  @Override public void reset(T target) {
    target.tvEmpty = null;
  }
}
