/*
 * Binds the list view of the nationality dialog by id, after the base class binds its own views.
 * reset clears the field so the dialog no longer holds a released view.
 */
package com.selderio.fiba3x3.ui.profile.dialogs;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.ui.helpers.FibaDialogFragment$$ViewInjector;

public class SelectNationalityDialog$$ViewInjector<T extends SelectNationalityDialog> extends FibaDialogFragment$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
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
