/*
 * Binds the fragment's list view: inject first runs the parent class's binding, then looks up the
 * view with ID recycler_view and stores it in recyclerView; reset clears the parent's fields and
 * then sets recyclerView to null.
 */
package com.selderio.fiba3x3.ui.teams;

import android.view.View;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.ui.helpers.FibaFragment$$ViewInjector;

public class AddPlayerFragment$$ViewInjector<T extends AddPlayerFragment> extends FibaFragment$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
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
