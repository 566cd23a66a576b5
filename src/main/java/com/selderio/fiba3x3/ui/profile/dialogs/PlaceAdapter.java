/*
 * Lists place suggestions as single-choice radio rows and keeps the chosen place at the top. The
 * constructor starts a selection that has only a name. setPlaces rebuilds the list: it uses a
 * listed place with the same name, so the place id becomes known, or else re-adds the current
 * selection, and then notifies the listener. A tap replaces the selection and notifies too, and
 * the owner reads name and id back through the getters.
 */
package com.selderio.fiba3x3.ui.profile.dialogs;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.model.Place;
import com.selderio.fiba3x3.ui.helpers.TypefaceManager;

import java.util.ArrayList;
import java.util.List;

public class PlaceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	public static class PlaceViewHolder extends RecyclerView.ViewHolder
	{
		public RadioButton radioButton;

		public PlaceViewHolder(final Context context, View itemView)
		{
			super(itemView);
			radioButton = (RadioButton) itemView.findViewById(R.id.radio_button);
			TypefaceManager.getInstance().applyMediumTypeface(context, radioButton);
		}
	}

	public interface PlaceSelectionListener
	{
		void onPlaceChanged();
	}

	private List<Place> places = new ArrayList<>();
	/**
	 * Starts with only a name, so getSelectedPlaceId returns the Place default until a listed
	 * place with that name replaces it.
	 */
	private Place selectedPlace = new Place();
	private PlaceSelectionListener selectionListener;
	/**
	 * setPlaces resets this to 0, which is where the chosen place is inserted.
	 */
	private int selectedPosition;

	public PlaceAdapter(String selectedLocation, PlaceSelectionListener selectionListener)
	{
		selectedPlace.name = selectedLocation;
		this.selectionListener = selectionListener;
	}

	public void setPlaces(List<Place> places)
	{
		// Set once the list holds a row for the selection, either found or re-added; only then is
		// the listener told.
		boolean selectionChanged = false;
		this.places.clear();
		selectedPosition = 0;

		// the selected place is always shown first
		if (places != null)
		{
			for (Place place : places)
			{
				if (place.name.equals(selectedPlace.name))
				{
					// The listed place, with its id, becomes the selection.
					selectedPlace = place;
					// Each match goes to index 0: results [A, B, C] with "B" chosen give [B, A,
					// C]. Several places with the same name end up at the top in reverse order.
					this.places.add(selectedPosition, place);
					selectionChanged = true;
				}
				else
				{
					this.places.add(place);
				}
			}
		}

		// With no match, the current selection stays visible as the first row: "D" chosen with
		// results [A, B] gives [D, A, B]. A null or empty name adds nothing and the listener is
		// not called.
		if (!selectionChanged && !TextUtils.isEmpty(selectedPlace.name))
		{
			this.places.add(selectedPosition, selectedPlace);
			selectionChanged = true;
		}

		if (selectionChanged && selectionListener != null)
		{
			selectionListener.onPlaceChanged();
		}

		notifyDataSetChanged();
	}

	public String getSelectedName()
	{
		return selectedPlace.name;
	}

	public String getSelectedPlaceId()
	{
		return selectedPlace.placeId;
	}

	private Place getPlaceAt(int position)
	{
		return places.get(position);
	}

	@Override
	public int getItemCount()
	{
		return places.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_dialog_single_choice_list_item,
				parent, false);
		return new PlaceViewHolder(parent.getContext(), itemView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
	{
		final Place place = getPlaceAt(position);
		((PlaceViewHolder) holder).radioButton.setText(place.name);

		((PlaceViewHolder) holder).radioButton.setOnCheckedChangeListener(null);
		((PlaceViewHolder) holder).radioButton.setChecked(selectedPlace.name != null && selectedPlace.name
				.equals(place.name));
		((PlaceViewHolder) holder).radioButton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
					{
						// The old row is rebound after the selection below has changed, so it then
						// shows as unchecked.
						notifyItemChanged(selectedPosition);

						selectedPlace = place;
						selectedPosition = position;

						if (selectionListener != null)
						{
							selectionListener.onPlaceChanged();
						}
					}
				});
	}
}
