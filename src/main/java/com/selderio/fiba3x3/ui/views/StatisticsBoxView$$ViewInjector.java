/*
 * Binds the value and title text views of a StatisticsBoxView from the source by id and fails if
 * either id is missing; reset sets both fields back to null.
 */
package com.selderio.fiba3x3.ui.views;

import android.view.View;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;

public class StatisticsBoxView$$ViewInjector<T extends StatisticsBoxView> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.value, "field 'tvValue'");
    target.tvValue = finder.castView(view, R.id.value, "field 'tvValue'");
    view = finder.findRequiredView(source, R.id.title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.title, "field 'tvTitle'");
  }

  @Override public void reset(T target) {
    target.tvValue = null;
    target.tvTitle = null;
  }
}
