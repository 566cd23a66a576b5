/*
 * Shows nationalities as single-choice radio rows and tracks which one is chosen. The chosen name
 * and ISO3 code come from the constructor. setNationalities fills the list and finds the row whose
 * code matches, and a tap on a row replaces name, code and position. Each of these steps then
 * calls the change listener, and the owner reads the choice back through the getters.
 */
package com.selderio.fiba3x3.ui.profile.dialogs;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.model.Nationality;
import com.selderio.fiba3x3.ui.helpers.TypefaceManager;

import java.util.ArrayList;
import java.util.List;

public class NationalityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	/**
	 * Holds one row's radio button, which gets the medium typeface once, when the row is created.
	 */
	public static class NationalityViewHolder extends RecyclerView.ViewHolder
	{
		public RadioButton radioButton;

		public NationalityViewHolder(final Context context, View itemView)
		{
			super(itemView);
			radioButton = (RadioButton) itemView.findViewById(R.id.radio_button);
			TypefaceManager.getInstance().applyMediumTypeface(context, radioButton);
		}
	}

	/**
	 * Called when setNationalities finds a matching row or the user taps one.
	 */
	public interface NationalityChangeListener
	{
		void onNationalityChanged();
	}

	private List<Nationality> nationalities = new ArrayList<>();
	/**
	 * Name of the current choice; only a tap changes it, so setNationalities never updates it.
	 */
	private String nationality;
	/**
	 * Code the rows are checked against; a tap replaces it, and it may be null, in which case no
	 * row is checked.
	 */
	private String nationalityIso3;
	private NationalityChangeListener selectionListener;
	/**
	 * Row of the current choice, 0 until a match is found or a row is tapped; a tap uses it to
	 * redraw the previously chosen row.
	 */
	private int selectedPosition;

	public NationalityAdapter(String nationality, String nationalityIso3, NationalityChangeListener selectionListener)
	{
		this.nationality = nationality;
		this.nationalityIso3 = nationalityIso3;
		this.selectionListener = selectionListener;
	}

	public void setNationalities(List<Nationality> nationalities)
	{
		// The given list is copied into the adapter's own list, so null leaves the list empty and
		// the loop below does nothing.
		this.nationalities.clear();

		if (nationalities != null)
		{
			this.nationalities.addAll(nationalities);
		}

		for (int i = 0; i < this.nationalities.size(); i++)
		{
			// The first matching row wins: a match at index 3 sets selectedPosition to 3 and
			// notifies once. With no match, selectedPosition keeps its earlier value.
			if (nationalities.get(i).iso3Code.equals(nationalityIso3))
			{
				selectedPosition = i;
				if (selectionListener != null)
				{
					selectionListener.onNationalityChanged();
				}
				break;
			}
		}

		notifyDataSetChanged();
	}

	public String getNationality()
	{
		return nationality;
	}

	public String getNationalityIso3()
	{
		return nationalityIso3;
	}

	public int getSelectedPosition()
	{
		return selectedPosition;
	}

	private Nationality getNationalityAt(int position)
	{
		return nationalities.get(position);
	}

	@Override
	public int getItemCount()
	{
		return nationalities.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_dialog_single_choice_list_item,
				parent, false);
		return new NationalityViewHolder(parent.getContext(), itemView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
	{
		final Nationality item = getNationalityAt(position);
		((NationalityViewHolder) holder).radioButton.setText(item.name);

		((NationalityViewHolder) holder).radioButton.setOnCheckedChangeListener(null);
		((NationalityViewHolder) holder).radioButton.setChecked(nationalityIso3 != null && nationalityIso3.equals(item
				.iso3Code));
		((NationalityViewHolder) holder).radioButton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
					{
						// Rows are rebound later, after the new code below is stored, so the old
						// row then shows as unchecked.
						notifyItemChanged(selectedPosition);

						nationality = item.name;
						nationalityIso3 = item.iso3Code;
						selectedPosition = position;

						if (selectionListener != null)
						{
							selectionListener.onNationalityChanged();
						}
					}
				});
	}
}
