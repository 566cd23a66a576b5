/*
 * Binds SearchButtonsController's show-results and reset buttons by id as Button fields, and nulls
 * both on reset. Each lookup is required, so a layout without either id makes Butter Knife fail
 * naming that field.
 */
package com.selderio.fiba3x3.ui.events.search;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;

// Generated code from Butter Knife. Do not modify!
public class SearchButtonsController$$ViewInjector<T extends com.selderio.fiba3x3.ui.events.search.SearchButtonsController> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.show_results_button, "field 'showResultsButton'");
    target.showResultsButton = finder.castView(view, R.id.show_results_button, "field 'showResultsButton'");
    view = finder.findRequiredView(source, R.id.reset_filter_button, "field 'resetButton'");
    target.resetButton = finder.castView(view, R.id.reset_filter_button, "field 'resetButton'");
  }

  /**
   * Clearing both fields drops the target's references to the views.
   */
  @Override public void reset(T target) {
    target.showResultsButton = null;
    target.resetButton = null;
  }
}
