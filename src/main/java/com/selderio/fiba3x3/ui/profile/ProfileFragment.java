/*
 * Shows the profile entry screen: a slogan, a login button and a create-profile button over a
 * looping background video. In portrait the video is sized to the full screen and played from a
 * raw resource. In landscape, or when playback fails, the video is hidden and a static image is
 * shown instead. Setup uses the bound view fields, so it runs after the base onCreateView returns
 * the view.
 */
package com.selderio.fiba3x3.ui.profile;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.ui.components.MutedBackgroundVideoView;
import com.selderio.fiba3x3.ui.helpers.InjectedFragment;
import com.selderio.fiba3x3.ui.helpers.TypefaceManager;
import com.selderio.fiba3x3.ui.profile.creation.CreateProfileActivity;
import com.selderio.fiba3x3.ui.profile.login.LoginActivity;
import com.selderio.fiba3x3.util.AndroidUtils;

public class ProfileFragment extends InjectedFragment {

	private static final String TAG = ProfileFragment.class.getSimpleName();

	@InjectView(R.id.bg_video)
	MutedBackgroundVideoView video;
	@InjectView(R.id.bg_image)
	ImageView bgImage;
	@InjectView(R.id.button_login)
	Button loginButton;
	@InjectView(R.id.button_create_profile)
	Button createProfileButton;
	@InjectView(R.id.slogan_text)
	TextView slogan;

	public ProfileFragment() {
		super();
	}

	public static Fragment newInstance(Bundle args){
		return new ProfileFragment();
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_profile;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		setupSloganStyle();
		setupVideoBackground();
		setupButtons();
		return v;
	}

	/**
	 * Restarts the video on returning to the screen, but only while it is visible, so a video
	 * hidden by landscape setup or by a playback error is not started again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (!video.isPlaying() && video.getVisibility() == View.VISIBLE) {
			video.start();
		}
	}

	private void setupSloganStyle() {
		TypefaceManager.getInstance().applyMediumTypeface(getActivity(), slogan, loginButton, createProfileButton);
	}

	private void setupButtons() {
		createProfileButton.setTextColor(getResources().getColor(R.color.FIBAYellow));
		loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LoginActivity.launch(getActivity(), false);
			}
		});
		createProfileButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CreateProfileActivity.start(getActivity());
			}
		});
	}

	private void setupVideoBackground() {
		// Landscape skips video setup entirely and shows the still image.
		if (AndroidUtils.isLandscape(getActivity())) {
			showStaticBackground();
		}
		else {
			// Sizes the video to the screen width and height as measured at view creation.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					AndroidUtils.getScreenWidth(getActivity().getWindowManager()), AndroidUtils.getScreenHeight(getActivity().getWindowManager()));
			video.setLayoutParams(lp);
			final MediaController mc = new MediaController(getActivity());
			// A hidden controller keeps playback controls from appearing over the background.
			mc.setVisibility(View.GONE);
			video.setMediaController(mc);
			// raw video resource of the background
			String uriPath = "android.resource://" + getActivity().getPackageName() + "/" + R.raw.profile_background;
			Uri uri = Uri.parse(uriPath);
			video.setVideoURI(uri);
			video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mediaPlayer) {
					// Looping is set once the player is prepared, so the background repeats
					// without a completion listener.
					mediaPlayer.setLooping(true);
				}
			});

			video.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
					// Returning true marks the error as handled, so the video view does not show
					// its own error dialog.
					Log.w(TAG, "Video playback failed.");
					showStaticBackground();
					return true;
				}
			});
			// Starting before preparation is allowed, and the view begins playback once the media
			// is ready.
			video.start();
		}
	}

	/**
	 * Used for landscape and for playback errors, and hiding the video also keeps onResume from
	 * restarting it.
	 */
	private void showStaticBackground() {
		video.setVisibility(View.GONE);
		bgImage.setVisibility(View.VISIBLE);
	}

}
