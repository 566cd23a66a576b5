/*
 * Lays the list out as a spacer row at position 0, item rows at 1..items.size(), and a trailing
 * load-more row while both searchCriterion and nextPage are set. Tapping that row calls
 * loadNextPage, which shows the spinner and subscribes to the subclass's createPageRequest. On
 * success it passes the result to appendResults and redraws. On error it shows the
 * ErrorToastSubscriber toast and restores the button. getObservable exposes the protected subject
 * as an Observable.
 */
package com.selderio.fiba3x3.ui.helpers;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selderio.fiba3x3.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for adapter to search-page that allows loading pages 2..*, using the last item in a list as button with
 * progress spinner.
 * 
 * @param <Model> a single result.
 * @param <ResultList> the object that contains a list of search results
 * @param <SearchCriterion> the specific search criteria used for the search
 */
public abstract class LoadMoreAdapter<Model, ResultList, SearchCriterion> extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	private static final String TAG = LoadMoreAdapter.class.getSimpleName();

	/**
	 * Holder for the trailing row; showLoading and hideLoading make either the spinner or the
	 * button visible, never both.
	 */
	public static class LoadMoreViewHolder extends RecyclerView.ViewHolder 
	{
		public View progressView;
		public View loadMoreView;

		public LoadMoreViewHolder(View view) 
		{
			super(view);
			loadMoreView = view.findViewById(R.id.load_more);
			progressView = view.findViewById(R.id.progress_overlay);
		}

		void showLoading() 
		{
			progressView.setVisibility(View.VISIBLE);
			loadMoreView.setVisibility(View.GONE);
		}

		void hideLoading() 
		{
			progressView.setVisibility(View.GONE);
			loadMoreView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The constructor copies the given list into this one, so later changes to the caller's list
	 * do not reach the adapter.
	 */
	protected List<Model> items = new ArrayList<Model>();
	protected SearchCriterion searchCriterion;
	/**
	 * null means no further page; together with searchCriterion it decides whether the load-more
	 * row exists.
	 */
	protected Integer nextPage;
	protected rx.subjects.PublishSubject<Model> subject = rx.subjects.PublishSubject.create();

	protected LoadMoreAdapter(List<Model> objects, SearchCriterion searchCriterion, Integer nextPageNum) 
	{
		Log.d(TAG, String.format("Creating adapter with %d items initially; nextPageNum %s",
				objects.size(), nextPageNum));
		this.items.addAll(objects);
		this.searchCriterion = searchCriterion;
		this.nextPage = nextPageNum;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) 
	{
		RecyclerView.ViewHolder result = null;
		// View types match getItemViewType: 1 is the load-more row, 2 is the spacer, and anything
		// else (0) is an item row.
		switch (viewType) 
		{
			case 1:
				View view = LayoutInflater.
						from(parent.getContext()).
						inflate(R.layout.view_load_more_tbr, parent, false);
				result = new LoadMoreViewHolder(view);
				break;

			case 2:
				result = SpacerViewFactory.createSpacerViewHolder(parent);
				break;

			default:
				result = createItemViewHolder(parent);
		}
		return result;
	}

	protected abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent);

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) 
	{
		switch (holder.getItemViewType()) 
		{
			case 0:
				// With 3 items, positions 1 to 3 pass (position < 4); bindItemViewHolder receives
				// the adapter position, and getObject subtracts the spacer.
				if (position < items.size() + 1) 
				{
					bindItemViewHolder(holder, position);
				} 
				else 
				{
					throw new IllegalStateException("onBindViewHolder for position " + position);
				}
				break;

			case 1:
				final LoadMoreViewHolder loadMoreHolder = (LoadMoreViewHolder) holder;
				// Each bind installs a listener that captures this holder, so the tapped row's own
				// spinner is the one toggled.
				loadMoreHolder.loadMoreView.setOnClickListener(
						new View.OnClickListener() 
						{
							@Override
							public void onClick(View v) 
							{
								if (nextPage != null) 
								{
									loadNextPage(loadMoreHolder);
								} 
								else
								{
									throw new IllegalStateException("nextPage == null");
								}
							}
						});
				break;					
		}
	}

	protected abstract void bindItemViewHolder(RecyclerView.ViewHolder holder, int position);

	protected void loadNextPage(final LoadMoreViewHolder loadMoreViewHolder) 
	{
		// Without a criterion or a next page nothing happens, so the spinner is shown only when a
		// request is actually made.
		if (searchCriterion != null && nextPage != null) 
		{
			Log.i(TAG, String.format("Requesting page %d ", nextPage));
			loadMoreViewHolder.showLoading();
			createPageRequest().subscribe(new ErrorToastSubscriber<ResultList>(TAG)
			{
				@Override public void onNext(ResultList searchResults)
				{
					Log.i(TAG, String.format("Page %d loaded", nextPage));
					appendResults(searchResults);
					// A full refresh, because appendResults may change both the item count and
					// whether the load-more row remains.
					notifyDataSetChanged();
					loadMoreViewHolder.hideLoading();
				}

				@Override public void onError(Throwable e)
				{
					super.onError(e);
					// Restores the button after the toast so the row can be tapped again.
					loadMoreViewHolder.hideLoading();
				}
			});
		}
	}

	protected abstract void appendResults(ResultList searchResults);

	protected abstract rx.Observable<ResultList> createPageRequest();

	protected Model getObject(int position) 
	{
		// Subtracts the spacer at position 0: position 1 maps to items.get(0).
		return items.get(position - 1);
	}

	@Override
	public int getItemViewType(int position) 
	{
		// With 2 items and a next page the count is 4: position 0 gives 2 (spacer), 1 and 2 give
		// 0, and 3 gives 1 (load more).
		int result = 0;
		if (position == 0) 
		{
			result = 2;
		} 
		else if (position >= items.size() + 1) 
		{
			result = 1;
		}
		return result;
	}

	@Override
	public int getItemCount() 
	{
		// One extra row for the spacer, plus the load-more row only when hasMorePages.
		int result = items.size() + 1;
		if (hasMorePages()) 
		{
			result++;
		}
		return result;
	}

	private boolean hasMorePages() 
	{
		return searchCriterion != null && nextPage != null;
	}

	public rx.Observable<Model> getObservable() 
	{
		return subject;
	}
}
