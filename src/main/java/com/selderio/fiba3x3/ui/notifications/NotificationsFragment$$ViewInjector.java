/*
 * Binds the list fragment's empty view, swipe-refresh layout and recycler view by id, and clears
 * them on reset. Base fields from the parent injector are handled first in both inject and reset,
 * so one call covers the whole class hierarchy. Each lookup is required, so a layout missing any
 * of these ids fails at inject time with a message naming the field.
 */
package com.selderio.fiba3x3.ui.notifications;

import android.view.View;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.ui.helpers.FibaFragment$$ViewInjector;

public class NotificationsFragment$$ViewInjector<T extends NotificationsFragment> extends FibaFragment$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.empty_view, "field 'viewEmpty'");
    target.viewEmpty = finder.castView(view, R.id.empty_view, "field 'viewEmpty'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'layoutSwipeRefresh'");
    target.layoutSwipeRefresh = finder.castView(view, R.id.swipe_refresh_layout, "field 'layoutSwipeRefresh'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'viewRecycler'");
    target.viewRecycler = finder.castView(view, R.id.recycler_view, "field 'viewRecycler'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.viewEmpty = null;
    target.layoutSwipeRefresh = null;
    target.viewRecycler = null;
  }
}
