/*
 * Acts as a stream subscriber for item clicks: each item delivered to onNext is cast to Player,
 * and that player's profile screen is opened through the context given at construction.
 */
package com.selderio.fiba3x3.ui.players;

import android.content.Context;

import com.selderio.fiba3x3.model.Player;
import com.selderio.fiba3x3.util.rx.BaseSubscriber;

public class PlayerClickHandler extends BaseSubscriber {

	private static final String TAG = PlayerClickHandler.class.getSimpleName();
	private Context context;

	@Override
	public void onNext(Object item) {
		openPlayerProfile((Player) item);
	}

	public PlayerClickHandler(Context context) {
		super(TAG);
		this.context = context;
	}

	public void openPlayerProfile(Player player) {
		PlayerActivity.startForPlayer(context, player.id);
	}
}
