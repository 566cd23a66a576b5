/*
 * Shows a paged news feed in a RecyclerView over a background image whose blurred copy fades as
 * the list scrolls. The first page loads on resume when the adapter is empty, and later pages load
 * when the adapter calls onLoadMore. Every load's subscription goes into one composite that is
 * cleared on pause, so results stop arriving while paused.
 */
package com.selderio.fiba3x3.ui.news;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.auth.NewsRepository;
import com.selderio.fiba3x3.model.FeedList;
import com.selderio.fiba3x3.ui.helpers.ErrorToastSubscriber;
import com.selderio.fiba3x3.ui.helpers.FibaFragment;
import com.selderio.fiba3x3.ui.helpers.PagingRecyclerAdapter;
import com.selderio.fiba3x3.util.AndroidUtils;

public class NewsFragment extends FibaFragment implements PagingRecyclerAdapter.OnLoadMoreListener {
	private static final String TAG = NewsFragment.class.getSimpleName();

	@InjectView(R.id.recycler_view)      RecyclerView viewRecycler;
	@InjectView(R.id.background_image)   ImageView    image;
	@InjectView(R.id.background_image_blur)
	ImageView    imageBlur;

	private NewsRepository newsRepository;
	private TweetAdapter adapter;

	/**
	 * clear() unsubscribes everything but keeps the composite usable, so loads can be added again
	 * after the next resume.
	 */
	private final CompositeSubscription subscriptions = new CompositeSubscription();

	public static Fragment newInstance() {
		return new NewsFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		newsRepository = NewsRepository.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_top_level_list, container, false);
		ButterKnife.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		image.setImageResource(R.drawable.bg_image_w_overlay_34);
		imageBlur.setImageResource(R.drawable.bg_image_w_overlay_34_blur);

		adapter = new TweetAdapter();
		adapter.setOnLoadMoreListener(this);

		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		viewRecycler.setLayoutManager(layoutManager);
		viewRecycler.setHasFixedSize(true);
		viewRecycler.setAdapter(adapter);

		// Scaled screen width, used as the scroll distance over which the blur becomes opaque.
		final float screenWidth = AndroidUtils.getScaledWidth(getContext());
		viewRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				View item = recyclerView.getLayoutManager().getChildAt(0);
				if (recyclerView.getAdapter() instanceof TweetAdapter) {
					// When the first visible child has view type 10, alpha grows with how far it
					// has scrolled up. With a width of 360 and a top at -90, alpha is 90 × 1.6 /
					// 360 = 0.4, reaching 1 at -225. Any other first child keeps the blur fully
					// opaque.
					if (recyclerView.getLayoutManager().getItemViewType(item) == 10)
						imageBlur.setAlpha(-item.getY() * 1.6f / screenWidth);
					else
						imageBlur.setAlpha(1f);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only an empty adapter triggers a reload, so returning to the fragment keeps the pages
		// already loaded.
		if (adapter.isEmpty()) {
			loadFeed(null);
		}
		adapter.resume();
	}

	@Override
	public void onPause() {
		super.onPause();
		subscriptions.clear();
		adapter.pause();
	}

	@Override
	public void onLoadMore(Integer nextPageNum) {
		loadFeed(nextPageNum);
	}

	private void loadFeed(Integer nextPageNum) {
		// Only the first page, requested with null, shows the progress overlay; later pages load
		// without it.
		if (nextPageNum == null) showProgressOverlay();
		Subscription subscription = newsRepository.getFeedList(nextPageNum).subscribe(new ErrorToastSubscriber<FeedList>(TAG) {
			@Override
			public void onNext(FeedList feed) {
				handleFeed(feed);
			}

			public void handleFeed(FeedList feed) {
				if (feed != null)
					adapter.setItems(feed.items, feed.currentPageNum, feed.nextPageNum);
				// The overlay stays up only while the adapter is still empty and another page
				// exists; any other result hides it.
				if (!adapter.isEmpty() || feed == null || feed.nextPageNum == null) {
					hideProgressOverlay();
				}
			}

			@Override
			public void onError(Throwable e) {
				super.onError(e);
				hideProgressOverlay();
			}
		});
		subscriptions.add(subscription);
	}
}
