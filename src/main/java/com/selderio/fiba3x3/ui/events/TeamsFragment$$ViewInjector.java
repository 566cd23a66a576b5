/*
 * Runs the parent FibaFragment injector, then binds TeamsFragment's list, swipe-refresh layout and
 * empty view from their ids. Each lookup is required, so a layout lacking one fails with the
 * field's name in the message. reset calls the parent reset first and then nulls the same three
 * fields.
 */
package com.selderio.fiba3x3.ui.events;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.ui.helpers.FibaFragment$$ViewInjector;
import com.selderio.fiba3x3.ui.views.EmptyView;

public class TeamsFragment$$ViewInjector<T extends TeamsFragment> extends FibaFragment$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    // The swipe layout and the empty view are bound from the same source view as the list, so all
    // three must exist in one layout.
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'layoutSwipeRefresh'");
    target.layoutSwipeRefresh = finder.castView(view, R.id.swipe_refresh_layout, "field 'layoutSwipeRefresh'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'viewEmpty'");
    target.viewEmpty = finder.castView(view, R.id.empty_view, "field 'viewEmpty'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.recyclerView = null;
    target.layoutSwipeRefresh = null;
    target.viewEmpty = null;
  }
}
