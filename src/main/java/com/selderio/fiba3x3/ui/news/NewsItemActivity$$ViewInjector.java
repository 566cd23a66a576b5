/*
 * Binds NewsItemActivity's toolbar backdrop image and overlay views by id, after the toolbar
 * activity's own fields, and nulls both on reset.
 */
package com.selderio.fiba3x3.ui.news;

import android.view.View;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;

// Generated code from Butter Knife. Do not modify!
public class NewsItemActivity$$ViewInjector<T extends com.selderio.fiba3x3.ui.news.NewsItemActivity> extends com.selderio.fiba3x3.ui.ActivityWithToolbar$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // Each lookup is required, so a layout missing either id fails at binding time rather than
    // later.
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.toolbar_backdrop_image, "field 'image'");
    target.image = finder.castView(view, R.id.toolbar_backdrop_image, "field 'image'");
    view = finder.findRequiredView(source, R.id.toolbar_backdrop_overlay, "field 'overlay'");
    target.overlay = finder.castView(view, R.id.toolbar_backdrop_overlay, "field 'overlay'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.image = null;
    target.overlay = null;
  }
}
