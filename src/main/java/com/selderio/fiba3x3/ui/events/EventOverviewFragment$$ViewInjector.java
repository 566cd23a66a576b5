/*
 * Binds the overview tab's info group, about and organizer views to EventOverviewFragment's
 * fields, after the FibaFragment parent binding, and nulls them on reset.
 */
package com.selderio.fiba3x3.ui.events;

import android.view.View;

import com.selderio.fiba3x3.R;

public class EventOverviewFragment$$ViewInjector<T extends com.selderio.fiba3x3.ui.events.EventOverviewFragment> extends com.selderio.fiba3x3.ui.helpers.FibaFragment$$ViewInjector<T> {

  /**
   * Parent fields are bound first. Each of the three views is required, so a layout missing one of
   * these ids fails with the quoted field description.
   */
  @Override public void inject(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.info_group_view, "field 'viewInfoGroup'");
    target.viewInfoGroup = finder.castView(view, R.id.info_group_view, "field 'viewInfoGroup'");
    view = finder.findRequiredView(source, R.id.about_view, "field 'viewAbout'");
    target.viewAbout = finder.castView(view, R.id.about_view, "field 'viewAbout'");
    view = finder.findRequiredView(source, R.id.organizer_view, "field 'viewOrganizer'");
    target.viewOrganizer = finder.castView(view, R.id.organizer_view, "field 'viewOrganizer'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.viewInfoGroup = null;
    target.viewAbout = null;
    target.viewOrganizer = null;
  }
}
