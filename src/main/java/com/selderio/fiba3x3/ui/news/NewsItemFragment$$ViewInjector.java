/*
 * Binds the four views of a news item layout into NewsItemFragment's fields after the parent
 * injector has bound its own, and sets them back to null on reset. Each lookup goes through
 * findRequiredView, so a layout that lacks one of these ids fails during injection with a message
 * naming the field.
 */
package com.selderio.fiba3x3.ui.news;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;

public class NewsItemFragment$$ViewInjector<T extends com.selderio.fiba3x3.ui.news.NewsItemFragment> extends com.selderio.fiba3x3.ui.helpers.FibaFragment$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    target.layout = finder.castView(finder.findRequiredView(source, R.id.news_layout, "field 'layout'"), R.id.news_layout, "field 'layout'");
    target.title = finder.castView(finder.findRequiredView(source, R.id.news_title, "field 'title'"), R.id.news_title, "field 'title'");
    target.date = finder.castView(finder.findRequiredView(source, R.id.news_date, "field 'date'"), R.id.news_date, "field 'date'");
    target.content = finder.castView(finder.findRequiredView(source, R.id.news_content, "field 'content'"), R.id.news_content, "field 'content'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    // Called after super.reset, which clears the parent's fields first, mirroring the order used
    // in inject.
    target.layout = null;
    target.title = null;
    target.date = null;
    target.content = null;
  }
}
