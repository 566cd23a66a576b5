/*
 * Backs a paged RecyclerView. setItems appends each delivered page, or replaces the list when the
 * page number does not advance. onBindViewHolder requests the next page when a row within two of
 * the end is bound. loadNextPage sets a loading flag and notifies the load-more listener; the flag
 * clears on the next setItems. pause and resume repeat a request that was still in flight at
 * pause. Header rows come first, so a list index is the adapter position minus getHeaderCount, and
 * every row view must be a BaseInjectedFrameLayout.
 */
package com.selderio.fiba3x3.ui.helpers;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.selderio.fiba3x3.ui.views.BaseInjectedFrameLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class PagingRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	public static interface OnItemClickListener
	{
		public void onItemClick(Object item, int position);
	}

	public static interface OnLoadMoreListener
	{
		public void onLoadMore(Integer page);
	}

	public static class ItemViewHolder extends RecyclerView.ViewHolder
	{
		public ItemViewHolder(View view)
		{
			super(view);
		}
	}

	private OnItemClickListener itemClickListener;

	private OnLoadMoreListener loadMoreListener;

	private Integer currentPage;
	private Integer nextPage;

	private List<T> items = new ArrayList<T>();

	/**
	 * loading blocks further automatic requests until setItems delivers a page; pausedWhileLoading
	 * records that flag at pause for resume.
	 */
	private boolean loading = false;
	private boolean pausedWhileLoading = false;

	public PagingRecyclerAdapter()
	{
		super();
	}

	public void setOnItemClickListener(OnItemClickListener itemClickListener)
	{
		this.itemClickListener = itemClickListener;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener)
	{
		this.loadMoreListener = loadMoreListener;
	}

	public void setItems(List<T> items, Integer current, Integer next)
	{
		// Example: current 3 after current 2 appends; current 1 after 3, or a null on either side,
		// clears the list first.
		if (isPageRestart(this.currentPage, current))
		{
			this.items.clear();
		}

		this.currentPage = current;
		this.nextPage = next;
		this.loading = false;

		if (items != null)
		{
			this.items.addAll(items);
		}

		notifyDataSetChanged();
	}

	public boolean isPageRestart(Integer localCurrent, Integer incomingCurrent)
	{
		// Restart when a page number is missing or the incoming page does not come after the current one
		return localCurrent == null || incomingCurrent == null ||
				incomingCurrent != null && incomingCurrent <= localCurrent;
	}

	public void removeItem(int position)
	{
		// Converts the adapter position to a list index using the header count. The row that now
		// sits at that position is then rebound, when one exists, so that position-dependent
		// content such as the progress flag refreshes.
		items.remove(position - getHeaderCount());
		notifyItemRemoved(position);

		if (position < getItemCount())
		{
			notifyItemChanged(position);
		}
	}

	public void refreshItem(int position)
	{
		notifyItemChanged(position);
	}

	public abstract String getItemLabel(Context context, int position, T item);
	public abstract boolean isClickable(int position);
	public abstract int getHeaderCount();
	public abstract View createItemView(Context context, int viewType);

	public boolean isEmpty()
	{
		return items.isEmpty();
	}

	public int size()
	{
		return items.size();
	}

	public void resume()
	{
		// Re-requests nextPage only if a load was in flight at the last pause.
		if (pausedWhileLoading)
		{
			loadNextPage();
		}
	}

	public void pause()
	{
		pausedWhileLoading = loading;
	}

	public T getItem(int position)
	{
		return items.get(position - getHeaderCount());
	}

	@Override
	public int getItemCount()
	{
		return getHeaderCount() + items.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return new ItemViewHolder(createItemView(parent.getContext(), viewType));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position)
	{
		final T item = getItem(position);

		// Checked before binding, so the request starts while a few rows are still left to scroll.
		if (shouldLoadMore(position))
		{
			loadNextPage();
		}

		String label = getItemLabel(viewHolder.itemView.getContext(), position, item);
		// Only the last row shows progress, and only while a request is pending.
		boolean showProgress = position == getItemCount() - 1 && loading; 
		((BaseInjectedFrameLayout)viewHolder.itemView).bindItem(position, item, label, showProgress);

		if (isClickable(position))
		{
			((BaseInjectedFrameLayout)viewHolder.itemView).getClickableView().setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					if (itemClickListener != null)
					{
						itemClickListener.onItemClick(item, position);
					}
				}
			});
		}
		else
		{
			// A recycled view may still hold the listener of the clickable row it showed before.
			((BaseInjectedFrameLayout)viewHolder.itemView).getClickableView().setOnClickListener(null);
		}
	}

	private boolean shouldLoadMore(int position)
	{
		return !loading && hasNextPage() && isNearEnd(position);
	}

	private boolean isNearEnd(int position)
	{
		// Counts the rows after this one; with 10 rows, positions 7, 8 and 9 are near the end.
		return getItemCount() - position - 1 <= 2;
	}

	protected boolean hasCurrentPage()
	{
		return currentPage != null;
	}

	protected boolean hasNextPage()
	{
		return nextPage != null;
	}

	protected Integer getNextPage()
	{
		return nextPage;
	}

	public void loadNextPage()
	{
		// loading is set even without a listener, so no automatic loads start until the next
		// setItems.
		loading = true;
		if (loadMoreListener != null)
			loadMoreListener.onLoadMore(nextPage);
	}
}
