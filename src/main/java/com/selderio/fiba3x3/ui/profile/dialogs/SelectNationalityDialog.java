/*
 * Lets the user pick a nationality from the list that ProfileRepository loads, and returns its
 * name and ISO3 code to the hosting activity. The starting choice comes from the arguments or the
 * saved state and goes to a NationalityAdapter. The adapter reports matches and taps through
 * onNationalityChanged, which enables OK. The list is loaded again on every resume, and the
 * pending load is dropped on pause.
 */
package com.selderio.fiba3x3.ui.profile.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.InjectView;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.auth.ProfileRepository;
import com.selderio.fiba3x3.model.Nationality;
import com.selderio.fiba3x3.ui.helpers.ErrorToastSubscriber;
import com.selderio.fiba3x3.ui.helpers.FibaDialogFragment;

import java.util.List;

public class SelectNationalityDialog extends FibaDialogFragment implements NationalityAdapter.NationalityChangeListener
{
	public interface NationalityPickedListener
	{
		void onNationalityPicked(String nationality, String nationalityIso3);
	}

	/**
	 * Both keys serve the arguments and the saved state, so onCreateDialog reads either source the
	 * same way.
	 */
	private static final String KEY_NATIONALITY = "nationality";
	private static final String KEY_NATIONALITY_ISO_3 = "nationality_iso3";
	private static final String TAG = SelectNationalityDialog.class.getSimpleName();

	@InjectView(R.id.recycler_view)
	RecyclerView recyclerView;

	private NationalityAdapter nationalityAdapter;
	private ProfileRepository profileRepository;

	private Button okButton;

	private final CompositeSubscription subscriptions = new CompositeSubscription();

	public static SelectNationalityDialog newInstance(String nationality, String nationalityIso3)
	{
		SelectNationalityDialog dialog = new SelectNationalityDialog();
		Bundle args = new Bundle();
		args.putString(KEY_NATIONALITY, nationality);
		args.putString(KEY_NATIONALITY_ISO_3, nationalityIso3);
		dialog.setArguments(args);

		return dialog;
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Name and code are both saved, so a recreated dialog checks the same row and returns it
		// without another tap.
		outState.putString(KEY_NATIONALITY, nationalityAdapter.getNationality());
		outState.putString(KEY_NATIONALITY_ISO_3, nationalityAdapter.getNationalityIso3());
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		View content = getActivity().getLayoutInflater().inflate(R.layout.dialog_select_nationality, null);
		ButterKnife.inject(this, content);

		// Saved state is used before the arguments for both values, so a choice made before the
		// dialog was recreated is kept.
		String nationality = savedInstanceState == null ? getArguments().getString(KEY_NATIONALITY) : savedInstanceState
				.getString(KEY_NATIONALITY);
		String nationalityIso3 = savedInstanceState == null ? getArguments().getString(KEY_NATIONALITY_ISO_3) :
				savedInstanceState.getString(KEY_NATIONALITY_ISO_3);
		profileRepository = ProfileRepository.getInstance();

		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		nationalityAdapter = new NationalityAdapter(nationality, nationalityIso3, this);
		recyclerView.setAdapter(nationalityAdapter);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getString(R.string.profile_edit_nationality));
		builder.setView(content);
		builder.setNegativeButton(getString(R.string.cancel), null);
		// The host activity is cast to NationalityPickedListener, so it must implement that
		// interface for OK to work.
		builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				((NationalityPickedListener) getActivity()).onNationalityPicked(nationalityAdapter.getNationality(),
						nationalityAdapter.getNationalityIso3());
				dismiss();
			}
		});
		final Dialog dialog = builder.create();
		dialog.setOnShowListener(new DialogInterface.OnShowListener()
		{
			@Override
			public void onShow(DialogInterface dialogInterface)
			{
				// OK is disabled every time the dialog shows. It is enabled when the loaded list
				// holds the current code or when the user taps a row.
				okButton = ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_POSITIVE);
				okButton.setEnabled(false);
			}
		});

		return dialog;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Loads again on each resume, because onPause dropped any pending request.
		loadNationalities();
	}

	private void loadNationalities()
	{
		showProgressOverlay();

		Subscription subscription = profileRepository.getNationalities(null).subscribe(new ErrorToastSubscriber(TAG)
		{
			@Override
			public void onNext(Object response)
			{
				// The response is cast to a list of nationalities without a check.
				onNationalitiesLoaded((List<Nationality>) response);
			}

			public void onNationalitiesLoaded(List<Nationality> nationalities)
			{
				nationalityAdapter.setNationalities(nationalities);
				// Scrolls to the row that setNationalities matched; with no match this is 0 or the
				// last chosen row.
				recyclerView.scrollToPosition(nationalityAdapter.getSelectedPosition());
				hideProgressOverlay();
			}

			@Override
			public void onError(Throwable throwable)
			{
				super.onError(throwable);
				// The overlay is hidden after the base subscriber handles the error, so a failed
				// load doesn't leave it showing.
				hideProgressOverlay();
			}
		});

		subscriptions.add(subscription);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// clear unsubscribes the pending load but keeps the composite usable for the request made
		// on the next resume.
		subscriptions.clear();
	}

	@Override
	public void onNationalityChanged()
	{
		// okButton is set in onShow, when the dialog is shown.
		okButton.setEnabled(true);
	}
}
