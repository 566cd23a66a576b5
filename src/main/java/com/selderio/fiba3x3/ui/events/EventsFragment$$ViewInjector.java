/*
 * Runs the parent FibaFragment injector first, then binds recycler_view into
 * EventsFragment.recyclerView. reset mirrors this by calling the parent reset and then nulling
 * that field.
 */
package com.selderio.fiba3x3.ui.events;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.ui.helpers.FibaFragment$$ViewInjector;

public class EventsFragment$$ViewInjector<T extends EventsFragment> extends FibaFragment$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // A required lookup, so a layout without this id fails with the quoted field name in the
    // message.
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.recyclerView = null;
  }
}
