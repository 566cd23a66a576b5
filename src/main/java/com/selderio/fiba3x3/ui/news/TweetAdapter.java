/*
 * Adapts a paged list of feed items into a RecyclerView whose first row is a transparent header
 * and whose remaining rows are tweet cards. A header count of 1 and view type 10 at position 0
 * send that row to TransparentHeaderView in both createItemView and onBindViewHolder. Every other
 * row is bound through the superclass into FeedItemView. The row right after the header gets a
 * label, and the last card shows a follow button when it is not loading. Calls to the superclass
 * loadNextPage stop once getNextPage() exceeds 2.
 */
package com.selderio.fiba3x3.ui.news;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.model.FeedItem;
import com.selderio.fiba3x3.ui.helpers.PagingRecyclerAdapter;
import com.selderio.fiba3x3.ui.helpers.TypefaceManager;
import com.selderio.fiba3x3.ui.views.BaseInjectedFrameLayout;
import com.selderio.fiba3x3.util.AndroidUtils;
import com.selderio.fiba3x3.util.TextViewUtils;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.tweetui.TweetView;

public class TweetAdapter extends PagingRecyclerAdapter<FeedItem> {

    @Override
    public boolean isClickable(int position) {
        // No row reacts to item clicks; only the follow button, which sets its own listener, does.
        return false;
    }

    @Override
    public String getItemLabel(Context context, int position, FeedItem item) {
        // Only position 1, the first row after the single header, gets the label; every other
        // position gets null.
        return position == getHeaderCount() ? context.getString(R.string.news_3x3_tweets) : null;
    }

    @Override
    public View createItemView(Context context, int viewType) {
        switch (viewType) {
            // 10 is the type that getItemViewType returns for position 0.
            case 10: return new TransparentHeaderView(context);
            default: return new FeedItemView(context);
        }
    }

    @Override
    public int getHeaderCount() {
        return 1;
    }

    // The first position is the transparent header (view type 10)
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 10 : super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 10:
                BaseInjectedFrameLayout layout = (BaseInjectedFrameLayout) holder.itemView;
                // The header has no data, so it is bound with a null item and a null subheader.
                layout.bindItem(position, null, null, false);
                break;
            default:
                super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public void loadNextPage() {
        // Once getNextPage() is 3 or more, the request is dropped and no further pages load.
        if (getNextPage() <= 2) {
            super.loadNextPage();
        }
    }

    protected class TransparentHeaderView extends BaseInjectedFrameLayout<Void, Void> {

        @InjectView(R.id.layout) RelativeLayout layout;
        @InjectView(R.id.subheader) TextView tvSubheader;

        public TransparentHeaderView(Context context) {
            super(context);

            // Fills the width and takes its height from AndroidUtils.getScaledWidth.
            layout.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    AndroidUtils.getScaledWidth(context)));

            TypefaceManager.getInstance().applyMediumTypeface(context, tvSubheader);
        }

        @Override
        public int getLayoutResId() {
            return R.layout.view_transparent;
        }

        @Override
        public void bindItem(int position, Void item, String subheader, boolean isLoading) {
            TextViewUtils.setTextOrHide(tvSubheader, subheader);
        }
    }

    protected class FeedItemView extends BaseInjectedFrameLayout<FeedItem, Void> {

        @InjectView(R.id.subheader) TextView tvSubheader;
        @InjectView(R.id.tweet_layout) FrameLayout layoutTweet;
        @InjectView(R.id.load_more_progress) ProgressBar progress;
        @InjectView(R.id.btn_follow_on_twitter) Button btnFollow;

        private TweetView tweetView;

        public FeedItemView(Context context) {
            super(context);
            // The TweetView is built once per card and reused; bindItem only swaps its tweet.
            tweetView = new TweetView(context, getEmptyTweet());
            tweetView.setTweetActionsEnabled(true);
            layoutTweet.addView(tweetView);
        }

        @Override
        public int getLayoutResId() {
            return R.layout.view_twitter_card;
        }

        @Override
        public void bindItem(int position, FeedItem item, String subheader, boolean isLoading) {
            // A null item leaves the card showing whatever it was last bound to.
            if (item != null) {
                TextViewUtils.setTextOrHide(tvSubheader, subheader);
                tweetView.setTweet(item.tweet);

                // While loading, the progress bar replaces the follow button, and the button's
                // listener is removed.
                if (isLoading) {
                    progress.setVisibility(View.VISIBLE);
                    btnFollow.setOnClickListener(null);
                    btnFollow.setVisibility(View.GONE);

                } else {
                    progress.setVisibility(View.GONE);

                    // Example: with getItemCount() at 21, only position 20 shows the follow
                    // button.
                    if (position == getItemCount() - 1) {
                        btnFollow.setVisibility(View.VISIBLE);
                        btnFollow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openTwitterProfile(getContext());
                            }
                        });
                    } else {
                        // Recycled cards may still carry the button from an earlier last position,
                        // so it is hidden and its listener cleared explicitly.
                        btnFollow.setOnClickListener(null);
                        btnFollow.setVisibility(View.GONE);
                    }
                }
            }
        }

        // Placeholder tweet so the tweet view can be created before any item is bound
        private Tweet getEmptyTweet() {
            return new Tweet(null, null, null, null, null, 0, false,
                    null, 0, null, null, 0, null, 0,
                    null, null, null, false, null, 0, false,
                    null, null, null, false, null, false, null,
                    null);
        }
    }

    /**
     * Tries the Twitter app's URI scheme first. If startActivity throws, for example because no
     * app handles the scheme, it falls back to the web profile URL. If that also throws, it shows
     * a short toast.
     */
    private void openTwitterProfile(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=ExampleLeague"));
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/#!/ExampleLeague"));
                context.startActivity(intent);
            } catch (Exception ex) {
                Toast.makeText(context, R.string.news_failed_to_open_twitter,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
