/*
 * Binds NewsFragment's recycler view and two background images from a layout by id, and clears
 * them again on reset.
 */
package com.selderio.fiba3x3.ui.news;

import android.view.View;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;

// Generated code from Butter Knife. Do not modify!
public class NewsFragment$$ViewInjector<T extends com.selderio.fiba3x3.ui.news.NewsFragment> extends com.selderio.fiba3x3.ui.helpers.FibaFragment$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // Base-class fields are bound first. Each required lookup fails if the id is absent, and
    // castView converts the view to the field's type.
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'viewRecycler'");
    target.viewRecycler = finder.castView(view, R.id.recycler_view, "field 'viewRecycler'");
    view = finder.findRequiredView(source, R.id.background_image, "field 'image'");
    target.image = finder.castView(view, R.id.background_image, "field 'image'");
    view = finder.findRequiredView(source, R.id.background_image_blur, "field 'imageBlur'");
    target.imageBlur = finder.castView(view, R.id.background_image_blur, "field 'imageBlur'");
  }

  @Override public void reset(T target) {
    // Fields are nulled after the base reset so the fragment keeps no view references.
    super.reset(target);

    target.viewRecycler = null;
    target.image = null;
    target.imageBlur = null;
  }
}
