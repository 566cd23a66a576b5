/*
 * Binds the fragment's list view: the parent injector binds the inherited views first, then the
 * required recycler view is looked up in the source and assigned, and reset clears it after the
 * parent reset.
 */
package com.selderio.fiba3x3.ui.events;

import android.view.View;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.ui.helpers.FibaFragment$$ViewInjector;

public class CategoriesFragment$$ViewInjector<T extends CategoriesFragment> extends FibaFragment$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.recyclerView = null;
  }
}
