/*
 * Lets the user search for a home town and returns the chosen name and place id to the hosting
 * activity. Each resume and each change of the search text starts an autocomplete request, and its
 * results go to a PlaceAdapter unless they are for an outdated query. The adapter reports
 * selections through onPlaceChanged, which enables OK, and OK passes the adapter's name and id on.
 * Pending requests are dropped on pause.
 */
package com.selderio.fiba3x3.ui.profile.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.InjectView;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.auth.ProfileRepository;
import com.selderio.fiba3x3.model.PlaceList;
import com.selderio.fiba3x3.ui.helpers.ErrorToastSubscriber;
import com.selderio.fiba3x3.ui.helpers.FibaDialogFragment;

public class SelectHomeTownDialog extends FibaDialogFragment implements SearchView.OnQueryTextListener, PlaceAdapter.PlaceSelectionListener
{
	public interface HometownPickedListener
	{
		void onHometownPicked(String hometown, String placeId);
	}

	/**
	 * One key serves both the arguments and the saved state, so onCreateDialog reads either source
	 * the same way.
	 */
	private static final String KEY_HOME_TOWN = "home_location";
	private static final String TAG = SelectHomeTownDialog.class.getSimpleName();

	@InjectView(R.id.search_view)
	SearchView searchView;
	@InjectView(R.id.recycler_view)
	RecyclerView recyclerView;

	private PlaceAdapter placeAdapter;
	private ProfileRepository profileRepository;

	private Button okButton;

	private final CompositeSubscription subscriptions = new CompositeSubscription();

	public static SelectHomeTownDialog newInstance(String homeLocation)
	{
		SelectHomeTownDialog dialog = new SelectHomeTownDialog();
		Bundle args = new Bundle();
		args.putString(KEY_HOME_TOWN, homeLocation);
		dialog.setArguments(args);

		return dialog;
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Only the name is saved; the place id returns once a later search lists a place with that
		// name.
		outState.putString(KEY_HOME_TOWN, placeAdapter.getSelectedName());
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		View content = getActivity().getLayoutInflater().inflate(R.layout.dialog_select_home_town, null);
		ButterKnife.inject(this, content);

		// Saved state is used before the arguments, so a choice made before the dialog was
		// recreated is kept.
		String homeLocation = savedInstanceState == null ? getArguments().getString(KEY_HOME_TOWN) : savedInstanceState
				.getString(KEY_HOME_TOWN);
		profileRepository = ProfileRepository.getInstance();

		searchView.setOnQueryTextListener(this);
		placeAdapter = new PlaceAdapter(homeLocation, this);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.setAdapter(placeAdapter);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getString(R.string.profile_edit_hometown));
		builder.setView(content);
		builder.setNegativeButton(getString(R.string.cancel), null);
		// The host activity is cast to HometownPickedListener, so it must implement that interface
		// for OK to work.
		builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				((SelectHomeTownDialog.HometownPickedListener) getActivity()).onHometownPicked(placeAdapter
						.getSelectedName(), placeAdapter.getSelectedPlaceId());
				dismiss();
			}
		});
		Dialog dialog = builder.create();
		dialog.setOnShowListener(new DialogInterface.OnShowListener()
		{
			@Override
			public void onShow(DialogInterface dialogInterface)
			{
				// OK is disabled every time the dialog shows and is enabled only through
				// onPlaceChanged.
				okButton = ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_POSITIVE);
				okButton.setEnabled(false);
			}
		});
		// The dialog resizes when the keyboard opens, so the list stays above it.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		return dialog;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Runs the search again for the text already in the box, because onPause dropped any
		// pending request.
		searchPlaces(trimmedText(searchView.getQuery()));
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// clear unsubscribes pending searches but keeps the composite usable for the requests made
		// on the next resume.
		subscriptions.clear();
	}

	@Override
	public boolean onQueryTextSubmit(String query)
	{
		// Returning false leaves submit to the SearchView; searching already happens on each text
		// change.
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText)
	{
		// Earlier requests are not cancelled here; their late replies are filtered in onPlaces.
		searchPlaces(newText.trim());
		return true;
	}

	@Override
	public void onPlaceChanged()
	{
		okButton.setEnabled(true);
	}

	private void searchPlaces(final String query)
	{
		showProgressOverlay();

		Subscription subscription = profileRepository.autocompleteLocation(query).subscribe(new ErrorToastSubscriber(TAG)
		{
			@Override
			public void onNext(Object response)
			{
				onPlaces((PlaceList) response);
			}

			public void onPlaces(PlaceList places)
			{
				// Results are used only if the box is empty or still holds this request's query:
				// typing "Par" then "Pari" sends two requests, and a late "Par" reply is ignored.
				// An ignored reply leaves the overlay up for the current request to hide.
				if (TextUtils.getTrimmedLength(searchView.getQuery()) == 0 || trimmedText(searchView.getQuery())
					.equals(query))
				{
					// A null response empties the list, but setPlaces still re-adds the current
					// selection.
					placeAdapter.setPlaces(places == null ? null : places.items);
					hideProgressOverlay();
				}
			}

			@Override
			public void onError(Throwable throwable)
			{
				super.onError(throwable);
				// The overlay is hidden after the base subscriber handles the error, so a failed
				// search doesn't leave it showing.
				hideProgressOverlay();
			}
		});

		subscriptions.add(subscription);
	}

	private String trimmedText(CharSequence text)
	{
		// The SearchView query is a CharSequence, so it is converted to a String before trimming
		// and comparing.
		return text.toString().trim();
	}
}
