/*
 * Binds the toolbar views of an ActivityWithToolbar by id from the given source. inject looks up
 * the three required views, casts each one into the target's field and passes the field name for
 * Butter Knife's error when a view is missing. reset clears all four fields again.
 */
package com.selderio.fiba3x3.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;

public class ActivityWithToolbar$$ViewInjector<T extends com.selderio.fiba3x3.ui.ActivityWithToolbar> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.toolbar_subtitle, "field 'toolbarSubTitle'");
    target.toolbarSubTitle = finder.castView(view, R.id.toolbar_subtitle, "field 'toolbarSubTitle'");
    // The progress overlay is looked up as optional, so a layout without progress_overlay leaves
    // the field null; the show and hide methods check for that.
    view = finder.findOptionalView(source, R.id.progress_overlay, null);
    target.progressOverlay = view;
  }

  @Override public void reset(T target) {
    target.toolbar = null;
    target.toolbarTitle = null;
    target.toolbarSubTitle = null;
    target.progressOverlay = null;
  }
}
