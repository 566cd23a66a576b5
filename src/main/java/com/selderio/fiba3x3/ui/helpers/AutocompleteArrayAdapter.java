/*
 * Backs an autocomplete list with results from an abstract search. The filter from getFilter calls
 * search on the filter's worker thread once the typed text reaches the threshold length, and
 * treats any exception as an empty result. publishResults then swaps in the shared results list
 * that getCount, getItem, getItemText and getResultAt all read. Subclasses supply only search.
 */
package com.selderio.fiba3x3.ui.helpers;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.Collections;
import java.util.List;

public abstract class AutocompleteArrayAdapter<T> extends ArrayAdapter implements Filterable
{
	/**
	 * Starts empty, so getCount is zero before the first filter pass.
	 */
	private List<T> results = Collections.emptyList();
	private final int threshold;

	@Override
	public Object getItem(int i)
	{
		// Returns the result's toString rather than the result itself; getResultAt gives the
		// object.
		return getItemText(i);
	}

	public AutocompleteArrayAdapter(Context context, int resource, int threshold)
	{
		super(context, resource);
		this.threshold = threshold;
	}

	@Override
	public int getCount()
	{
		return results.size();
	}

	public String getItemText(int i)
	{
		return results.get(i).toString();
	}

	@Override
	public Filter getFilter()
	{
		return new android.widget.Filter()
		{
			@Override
			protected FilterResults performFiltering(CharSequence charSequence)
			{
				FilterResults filterResults = new FilterResults();
				// Text shorter than threshold, e.g. 2 characters with a threshold of 3, leaves
				// values null and count 0, so publishResults keeps the old list but invalidates
				// it.
				if (!TextUtils.isEmpty(charSequence) && charSequence.length() >= threshold)
				{
					List<T> found;
					try
					{
						found = search(charSequence.toString());
					} catch (Exception e)
					{
						found = Collections.emptyList();
					}
					filterResults.values = found;
					filterResults.count = found.size();
				}
				return filterResults;
			}

			@Override
			protected void publishResults(CharSequence charSequence, FilterResults filterResults)
			{
				// The list is swapped here, on the UI thread that getCount and getItem run on. A
				// result count of zero invalidates the list instead of refreshing it.
				if (filterResults != null && filterResults.values != null)
				{
					results = (List<T>) filterResults.values;
				}
				if (filterResults != null && filterResults.count > 0)
				{
					notifyDataSetChanged();
				}
				else
				{
					notifyDataSetInvalidated();
				}
			}
		};
	}

	public T getResultAt(int i)
	{
		return results.get(i);
	}

	protected abstract List<T> search(String filter);
}
