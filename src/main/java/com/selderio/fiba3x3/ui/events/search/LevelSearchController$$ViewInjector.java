/*
 * Binds the level filter label and level spinner onto a LevelSearchController from a source view,
 * and nulls both on reset.
 */
package com.selderio.fiba3x3.ui.events.search;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;

public class LevelSearchController$$ViewInjector<T extends LevelSearchController> implements ButterKnife.Injector<T> {
  /**
   * Both ids are required; a missing one fails with the quoted field name before any cast.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.filter_level_label, "field 'levelLabel'");
    target.levelLabel = finder.castView(view, R.id.filter_level_label, "field 'levelLabel'");
    view = finder.findRequiredView(source, R.id.level_spinner, "field 'levelSpinner'");
    target.levelSpinner = finder.castView(view, R.id.level_spinner, "field 'levelSpinner'");
  }

  @Override public void reset(T target) {
    target.levelLabel = null;
    target.levelSpinner = null;
  }
}
