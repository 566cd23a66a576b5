/*
 * Binds the overview fragment's info group, about and statistics views by id after the parent
 * injector has bound the FibaFragment fields, and on reset nulls the three after the parent reset
 * runs. Each view is looked up as required, so inflating a layout that lacks one of these ids
 * fails during inject instead of leaving a null field behind.
 */
package com.selderio.fiba3x3.ui.players;

import android.view.View;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.ui.helpers.FibaFragment$$ViewInjector;

public class PlayerOverviewFragment$$ViewInjector<T extends com.selderio.fiba3x3.ui.players.PlayerOverviewFragment> extends FibaFragment$$ViewInjector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.info_group_view, "field 'viewInfoGroup'");
    target.viewInfoGroup = finder.castView(view, R.id.info_group_view, "field 'viewInfoGroup'");
    view = finder.findRequiredView(source, R.id.about_view, "field 'viewAbout'");
    target.viewAbout = finder.castView(view, R.id.about_view, "field 'viewAbout'");
    view = finder.findRequiredView(source, R.id.statistics_view, "field 'viewStatistics'");
    target.viewStatistics = finder.castView(view, R.id.statistics_view, "field 'viewStatistics'");
  }

  @Override
  public void reset(T target) {
    super.reset(target);

    target.viewInfoGroup = null;
    target.viewAbout = null;
    target.viewStatistics = null;
  }
}
