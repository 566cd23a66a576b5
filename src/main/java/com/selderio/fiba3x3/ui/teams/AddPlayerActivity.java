/*
 * Hosts the add-player fragment and returns the chosen player to the calling activity as a result.
 * start packs the already added player ids as JSON, plus the player to replace, the event and the
 * category, and launches with request code 10. A player picked from the list or submitted through
 * the external contact dialog goes back the same way: the replace id and the player as JSON, with
 * RESULT_OK. The caller reads them back with getReplacePlayerId and getPlayerFromResult.
 */
package com.selderio.fiba3x3.ui.teams;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.model.Player;
import com.selderio.fiba3x3.ui.ActivityWithToolbar;
import com.selderio.fiba3x3.util.JsonUtils;

import java.util.Set;

public class AddPlayerActivity extends ActivityWithToolbar implements AddExternalContactDialog.ContactListener, PlayerListAdapter.OnPlayerSelectedListener {

	private String replacePlayerId;

	public static void start(Activity activity, Set<String> addedPlayerIds, String replacePlayerId, String eventId, String categoryId) {
		Intent intent = new Intent(activity, AddPlayerActivity.class);
		intent.putExtra("addedPlayerIds", JsonUtils.toJson(addedPlayerIds));
		intent.putExtra("replacePlayerId", replacePlayerId);
		intent.putExtra("eventId", eventId);
		intent.putExtra("categoryId", categoryId);
		// The caller's onActivityResult sees request code 10.
		activity.startActivityForResult(intent, 10);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_default);
		ButterKnife.inject(this);
		replacePlayerId = getIntent().getStringExtra("replacePlayerId");

		// On recreation the fragment manager restores the fragment, so it is only added on first
		// creation to avoid a second copy.
		if (savedInstanceState == null) {
			// Parsed with the raw Set class, so the set's element types come from the JSON parser.
			Set<String> addedIds = JsonUtils.fromJson(getIntent().getStringExtra("addedPlayerIds"), Set.class);
			String eventId = getIntent().getStringExtra("eventId");
			String categoryId = getIntent().getStringExtra("categoryId");

			AddPlayerFragment fragment = AddPlayerFragment.newInstance(addedIds, eventId, categoryId);
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
		}
		// A null replace id means a new player is added; otherwise the title says a player is
		// replaced.
		toolbarHelper.setTitle(getString(replacePlayerId == null ? R.string.registration_add_player : R.string.registration_replace_player));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false shows no options menu for this activity.
		return false;
	}

	@Override
	public void onPlayerSelected(Player player) {
		Intent data = new Intent();
		// Both result paths send the same extras, so the caller handles picked and entered players
		// alike; the replace id may be null.
		data.putExtra("replacePlayerId", replacePlayerId);
		data.putExtra("player", JsonUtils.toJson(player));
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onContactSubmitted(Player player) {
		Intent data = new Intent();
		data.putExtra("replacePlayerId", replacePlayerId);
		data.putExtra("player", JsonUtils.toJson(player));
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Null when the activity was started to add a player rather than replace one.
	 */
	public static String getReplacePlayerId(Intent data) {
		return data.getStringExtra("replacePlayerId");
	}

	/**
	 * Reverses the JSON packing of the player done by both result paths.
	 */
	public static Player getPlayerFromResult(Intent data) {
		return JsonUtils.fromJson(data.getStringExtra("player"), Player.class);
	}
}
