/*
 * Extends the toolbar injector. inject first binds the inherited toolbar fields through super,
 * then binds the required message and update views. reset clears both sets of fields in the same
 * order.
 */
package com.selderio.fiba3x3.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;

public class InvalidAppActivity$$ViewInjector<T extends com.selderio.fiba3x3.ui.InvalidAppActivity> extends com.selderio.fiba3x3.ui.ActivityWithToolbar$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.message, "field 'message'");
    target.message = finder.castView(view, R.id.message, "field 'message'");
    view = finder.findRequiredView(source, R.id.button_update, "field 'update'");
    target.update = finder.castView(view, R.id.button_update, "field 'update'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.message = null;
    target.update = null;
  }
}
