/*
 * Shows one news item, picked by an id stored in the fragment arguments, and adds a share action
 * to the options menu once the item is known. onActivityCreated subscribes to the repository's
 * observable for that id. onResult binds a delivered News into the title, date and HTML content
 * views, then invalidates the options menu. That rebuild finds news set, so onCreateOptionsMenu
 * inflates the share item and fetches the item again to attach its listener. Bottom padding for
 * the content is computed after the first layout pass and applied at most once per created view.
 */
package com.selderio.fiba3x3.ui.news;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import rx.Observable;
import rx.Subscription;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.auth.NewsRepository;
import com.selderio.fiba3x3.model.News;
import com.selderio.fiba3x3.ui.helpers.ErrorToastSubscriber;
import com.selderio.fiba3x3.ui.helpers.SubscribingFragment;
import com.selderio.fiba3x3.ui.helpers.TypefaceManager;
import com.selderio.fiba3x3.util.AndroidUtils;
import com.selderio.fiba3x3.util.DateParser;
import com.selderio.fiba3x3.util.rx.SubscriptionUtils;

public class NewsItemFragment extends SubscribingFragment {

    public static String TAG = NewsItemFragment.class.getName();

    /**
     * Bundle key that newInstance writes and getNewsItemCall reads.
     */
    private static String newsIdArg = "newsId";

    @InjectView(R.id.news_layout) LinearLayout layout;
    @InjectView(R.id.news_title) TextView title;
    @InjectView(R.id.news_date) TextView date;
    @InjectView(R.id.news_content) TextView content;

    private boolean contentPadded;
    private News news;
    /**
     * Fetch that attaches the share listener; it is replaced on each menu rebuild and cancelled in
     * onDestroy.
     */
    private Subscription shareSubscription;

    @Override
    protected void onResult(Object data) {
        // Casts to News, so any other data type delivered here throws ClassCastException.
        bindNews((News) data);
    }

    /**
     * Keeps the id in the arguments bundle, which the platform restores when it re-creates the
     * fragment, rather than in a field.
     */
    public static NewsItemFragment newInstance(String newsId){
        NewsItemFragment fragment = new NewsItemFragment();
        Bundle arguments = new Bundle();
        arguments.putString(newsIdArg, newsId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Before the first bind, news is null, so the first menu pass has no share item. An item
        // whose shareHref is null or empty never gets one.
        if ((news != null) && !TextUtils.isEmpty(news.shareHref)) {
            final MenuItem shareItem = inflateShareMenu(menu, inflater);

            // The click listener is set only when this fetch delivers, and it uses that item's
            // share link rather than the news field. A fetch for an earlier menu is dropped.
            SubscriptionUtils.unsubscribeQuietly(shareSubscription);
            shareSubscription = getNewsItemCall().subscribe(new ErrorToastSubscriber(TAG) {
                @Override
                public void onNext(Object data) {
                    setupShareItem((News) data);
                }

                public void setupShareItem(News news) {
                    String shareTitle = getString(R.string.share_news_title);
                    shareItem.setOnMenuItemClickListener(new AndroidUtils.ShareMenuItemListener(
                            getActivity(), shareTitle, news.shareHref));
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_news_item, container, false);
        // The fields must be injected before applyTitleStyle touches title.
        ButterKnife.inject(this, v);
        // A new view has not been padded yet.
        contentPadded = false;

        // Without this call, the platform never calls onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);

        applyTitleStyle();

        return v;
    }

    private void applyTitleStyle() {
        TypefaceManager.getInstance().applyMediumTypeface(getActivity(), title);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the injected views exist when bindNews uses them.
        subscribeToNewsItem();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The share fetch is held apart from the inherited subscription, so it is cancelled here
        // on its own.
        SubscriptionUtils.unsubscribeQuietly(shareSubscription);
    }

    private void subscribeToNewsItem() {
        subscription = getNewsItemCall().subscribe(new DelegatingSubscriber(TAG) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    private Observable<News> getNewsItemCall() {
        Bundle args = getArguments();
        // A fragment created without the id key fails here instead of asking the repository for a
        // null id.
        if (!args.containsKey(newsIdArg)) {
            throw new IllegalStateException("Missing news item");
        }

        return NewsRepository.getInstance().getNewsItem(args.getString(newsIdArg));
    }

    protected void bindNews(News news) {
        this.news = news;

        // A null title leaves the previous text in place, while a null timestamp hides the date
        // view.
        if (news.title != null) {
            title.setText(news.title);
        }
        if (news.timestamp != null) {
            date.setText(DateParser.toRelativeTime(news.timestamp));
            date.setVisibility(View.VISIBLE);
        } else {
            date.setVisibility(View.GONE);
        }
        if (news.content != null) {
            content.setText(Html.fromHtml(news.content));
            // Makes links in the HTML content respond to taps.
            content.setMovementMethod(LinkMovementMethod.getInstance());

            adjustContentPadding();
        }

        // Triggers the menu rebuild in which onCreateOptionsMenu sees news and can add the share
        // item.
        getActivity().invalidateOptionsMenu();
    }

    // Once laid out, pads the bottom of the content by the space left below the layout
    private void adjustContentPadding() {
        ViewTreeObserver treeObserver = layout.getViewTreeObserver();
        treeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed on its first callback, so the measurement uses the first
                // layout after binding.
                layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // contentPadded is reset only with a new view, so padding is applied once per
                // view, even if later layouts or bindNews calls happen.
                if (!contentPadded) {
                    contentPadded = true;

                    // Example: with a screen height of 1920, a layout height of 1500 and a bottom
                    // padding of 20, the content gets 400 of bottom padding. A layout taller than
                    // the screen gives a negative value, which is clamped to 0.
                    int remainingSpace =
                        AndroidUtils.getScreenHeight(getActivity().getWindowManager())
                            - (layout.getHeight() + layout.getPaddingBottom());

                    content.setPadding(content.getPaddingLeft(), content.getPaddingTop(),
                        content.getPaddingRight(), remainingSpace < 0 ? 0 : remainingSpace);
                }
            }
        });
    }
}
