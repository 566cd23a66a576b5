/*
 * Looks up the subheader, tweet container, load-more progress bar and follow button of a tweet
 * card and assigns them to FeedItemView. There is no parent injector to run first. reset sets all
 * four to null. Because each lookup uses findRequiredView, a layout missing any of these ids fails
 * during injection with the field named.
 */
package com.selderio.fiba3x3.ui.news;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;

public class TweetAdapter$FeedItemView$$ViewInjector<T extends com.selderio.fiba3x3.ui.news.TweetAdapter.FeedItemView>  implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.tvSubheader = finder.castView(finder.findRequiredView(source, R.id.subheader, "field 'tvSubheader'"), R.id.subheader, "field 'tvSubheader'");
    target.layoutTweet = finder.castView(finder.findRequiredView(source, R.id.tweet_layout, "field 'layoutTweet'"), R.id.tweet_layout, "field 'layoutTweet'");
    target.progress = finder.castView(finder.findRequiredView(source, R.id.load_more_progress, "field 'progress'"), R.id.load_more_progress, "field 'progress'");
    target.btnFollow = finder.castView(finder.findRequiredView(source, R.id.btn_follow_on_twitter, "field 'btnFollow'"), R.id.btn_follow_on_twitter, "field 'btnFollow'");
  }

  /**
   * Drops the card's view references; after this, the card must be injected again before its
   * fields are used.
   */
  @Override public void reset(T target) {
    target.tvSubheader = null;
    target.layoutTweet = null;
    target.progress = null;
    target.btnFollow = null;
  }
}
