/*
 * Looks up the button and the progress bar of a ShowMoreView by id in the given source and assigns
 * them to its fields; reset clears both references.
 */
package com.selderio.fiba3x3.ui.views;

import android.view.View;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;

public class ShowMoreView$$ViewInjector<T extends ShowMoreView> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent and names the field in its message.
    view = finder.findRequiredView(source, R.id.btn_show_more, "field 'tvShowMore'");
    target.tvShowMore = finder.castView(view, R.id.btn_show_more, "field 'tvShowMore'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.progress, "field 'progress'");
  }

  @Override public void reset(T target) {
    target.tvShowMore = null;
    target.progress = null;
  }
}
