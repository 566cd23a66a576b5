/*
 * Stores a server cursor and sub-page number with each page. loadNextPage passes them, with the
 * next page number, to the cursor listener after the base class has set loading and notified its
 * own listener.
 */
package com.selderio.fiba3x3.ui.helpers;

import java.util.List;

public abstract class CursorPagingAdapter<T> extends PagingRecyclerAdapter<T>
{
	public static interface OnCursorChangedListener
	{
		public void onCursorChanged(String cursor, Integer next, Integer nextSubPage);
	}

	private OnCursorChangedListener cursorListener;

	private String cursor;
	private Integer nextSubPage;

	public void setCursorListener(OnCursorChangedListener cursorListener)
	{
		this.cursorListener = cursorListener;
	}

	public void setItemsWithCursor(List<T> items, Integer current, String cursor, Integer next, Integer nextSubPage)
	{
		super.setItems(items, current, next);
		this.nextSubPage = nextSubPage;
		this.cursor = cursor;

		// If the accumulated list is still empty but another page exists, that page is requested
		// at once, because further loads otherwise start only as rows are bound.
		if (isEmpty() && hasNextPage())
		{
			loadNextPage();
		}
	}

	@Override
	public void loadNextPage()
	{
		super.loadNextPage();
		if (cursorListener != null)
		{
			cursorListener.onCursorChanged(cursor, getNextPage(), nextSubPage);
		}
	}
}
