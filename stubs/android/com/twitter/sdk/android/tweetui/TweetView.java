// Stand-in for the Twitter Kit tweet view (no jar is served): shows the tweet's author and text.
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.twitter.sdk.android.core.models.Tweet;

public class TweetView extends LinearLayout {

    private final TextView author;
    private final TextView text;

    public TweetView(Context context, Tweet tweet) {
        super(context);
        setOrientation(VERTICAL);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(Color.WHITE);
        author = new TextView(context);
        author.setTextColor(Color.DKGRAY);
        text = new TextView(context);
        text.setTextColor(Color.BLACK);
        addView(author);
        addView(text);
        setTweet(tweet);
    }

    public void setTweet(Tweet tweet) {
        boolean hasUser = tweet != null && tweet.user != null;
        author.setText(hasUser ? tweet.user.name + " @" + tweet.user.screenName : null);
        text.setText(tweet != null ? tweet.text : null);
    }

    /**
     * Does nothing here, while Twitter Kit shows or hides the tweet's action buttons.
     */
    public void setTweetActionsEnabled(boolean enabled) {
    }
}
