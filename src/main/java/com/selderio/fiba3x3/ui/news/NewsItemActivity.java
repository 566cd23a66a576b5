/*
 * Displays one news item. The id travels in the intent, a NewsItemFragment built from it fills the
 * container, and the activity itself loads the item to put its image into the toolbar backdrop.
 * The load repeats on each resume, and its subscription is cleared on pause.
 */
package com.selderio.fiba3x3.ui.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.auth.NewsRepository;
import com.selderio.fiba3x3.model.News;
import com.selderio.fiba3x3.ui.ActivityWithToolbar;
import com.selderio.fiba3x3.ui.helpers.ErrorToastSubscriber;
import com.selderio.fiba3x3.util.ImageUtils;
import com.squareup.picasso.Picasso;

public class NewsItemActivity extends ActivityWithToolbar {

	private static final String TAG = NewsItemActivity.class.getName();

	private NewsRepository newsRepository;

	private String newsId;

	@InjectView(R.id.toolbar_backdrop_image)   ImageView image;
	@InjectView(R.id.toolbar_backdrop_overlay) ImageView overlay;

	private final CompositeSubscription subscriptions = new CompositeSubscription();

	public static void start(Context context, String newsId) {
		context.startActivity(createIntent(context, newsId));
	}

	public static Intent createIntent(Context context, String newsId) {
		Intent intent = new Intent(context, NewsItemActivity.class);
		// The key "newsId" must match the one read back in onCreate.
		intent.putExtra("newsId", newsId);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_item);

		ButterKnife.inject(this);

		newsRepository = NewsRepository.getInstance();

		newsId = getIntent().getStringExtra("newsId");

		// An empty title with back navigation, so the toolbar shows the back icon without text.
		getToolbarHelper().showTitleWithBack("");

		adjustImageSize();

		// After a recreation the fragment manager restores the fragment itself, so adding it again
		// would stack a second copy.
		if (savedInstanceState == null) {
			final NewsItemFragment fragment = NewsItemFragment.newInstance(newsId);
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, since onPause drops the previous subscription.
		loadNews();
	}

	@Override
	public void onPause() {
		super.onPause();
		subscriptions.clear();
	}

	private void loadNews() {
		Subscription subscription = newsRepository.getNewsItem(newsId).subscribe(
				new ErrorToastSubscriber<News>(TAG) {
					@Override
					public void onNext(News news) {
						onNewsLoaded(news);
					}

					public void onNewsLoaded(News news) {
						showNews(news);
					}

					@Override
					public void onError(Throwable e) {
						super.onError(e);
					}
				});
		subscriptions.add(subscription);
	}

	private void showNews(News news) {
		if (news != null) {
			// A null item leaves the backdrop unchanged; otherwise the placeholder shows until
			// Picasso has loaded imageUrl.
			Picasso.with(this).load(news.imageUrl).placeholder(R.drawable.cover_placeholder).into(image);
		}
	}

	private void adjustImageSize() {
		int height = ImageUtils.getMaxDialogSize(getWindowManager());
		// Both views share one LayoutParams instance, giving the overlay and the image full width
		// and the height from ImageUtils.getMaxDialogSize.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		overlay.setLayoutParams(params);
		image.setLayoutParams(params);
	}
}
