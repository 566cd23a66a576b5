/*
 * One news feed entry, holding its type, a Tweet model from the Twitter SDK and a data string.
 */
package com.selderio.fiba3x3.model;

import com.twitter.sdk.android.core.models.Tweet;

public class FeedItem {
  public FeedType type;
  public Tweet tweet;
  public String data;
}
