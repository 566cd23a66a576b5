/*
 * Looks up the header's root layout and subheader text view for TransparentHeaderView and sets
 * both to null on reset. Either id missing from the layout makes injection fail, naming the field.
 */
package com.selderio.fiba3x3.ui.news;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;

public class TweetAdapter$TransparentHeaderView$$ViewInjector<T extends com.selderio.fiba3x3.ui.news.TweetAdapter.TransparentHeaderView>  implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.layout = finder.castView(finder.findRequiredView(source, R.id.layout, "field 'layout'"), R.id.layout, "field 'layout'");
    target.tvSubheader = finder.castView(finder.findRequiredView(source, R.id.subheader, "field 'tvSubheader'"), R.id.subheader, "field 'tvSubheader'");
  }

  @Override public void reset(T target) {
    target.layout = null;
    target.tvSubheader = null;
  }
}
