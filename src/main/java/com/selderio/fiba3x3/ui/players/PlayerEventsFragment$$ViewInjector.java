/*
 * Binds the events fragment's RecyclerView and empty view by id after the parent injector has
 * bound the FibaFragment fields, and on reset nulls both after the parent reset. Each lookup is
 * required, so a layout missing either id fails during inject.
 */
package com.selderio.fiba3x3.ui.players;

import android.view.View;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.ui.helpers.FibaFragment$$ViewInjector;

public class PlayerEventsFragment$$ViewInjector<T extends com.selderio.fiba3x3.ui.players.PlayerEventsFragment> extends FibaFragment$$ViewInjector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'viewEmpty'");
    target.viewEmpty = finder.castView(view, R.id.empty_view, "field 'viewEmpty'");
  }

  @Override
  public void reset(T target) {
    super.reset(target);

    target.recyclerView = null;
    target.viewEmpty = null;
  }
}
