/*
 * Binds the search view and list view of the home-town dialog by id, after the base class binds
 * its own views. reset clears both fields so the dialog no longer holds released views.
 */
package com.selderio.fiba3x3.ui.profile.dialogs;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.ui.helpers.FibaDialogFragment$$ViewInjector;

public class SelectHomeTownDialog$$ViewInjector<T extends SelectHomeTownDialog> extends FibaDialogFragment$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // findRequiredView fails, naming the given field, if the content has no view with this id.
    view = finder.findRequiredView(source, R.id.search_view, "field 'searchView'");
    target.searchView = finder.castView(view, R.id.search_view, "field 'searchView'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.searchView = null;
    target.recyclerView = null;
  }
}
