/*
 * Shows a settings screen whose only entry is a push notification switch, backed by the stored
 * push preference and the shared push repository. The lifecycle fixes the call order: onCreate
 * gets the repository, onCreateView binds the layout, onActivityCreated builds the settings group
 * and adds it to that layout, and onResume fills the group. Each resume rebuilds the switch from
 * the stored preference, first turning push off and deregistering when the passed flag is false
 * while push is still enabled. Toggling the switch writes the preference and tells the repository,
 * keeping both in step.
 */
package com.selderio.fiba3x3.ui.profile.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.auth.AppPreferences;
import com.selderio.fiba3x3.auth.PushRepository;
import com.selderio.fiba3x3.model.Setting;
import com.selderio.fiba3x3.ui.helpers.ToolbarFragment;
import com.selderio.fiba3x3.ui.views.SettingsGroupView;
import com.selderio.fiba3x3.util.AndroidUtils;

public class SettingsFragment extends ToolbarFragment implements SettingsGroupView.SettingsListener {
	private static final String TAG = SettingsFragment.class.getSimpleName();

	@InjectView(R.id.layout) LinearLayout layout;

	private PushRepository pushRepository;

	private SettingsGroupView settingsGroupView;

	/**
	 * The arguments bundle is empty; nothing reads it here.
	 */
	public static SettingsFragment newInstance() {
		SettingsFragment fragment = new SettingsFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pushRepository = PushRepository.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_settings, container, false);

		ButterKnife.inject(this, rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Runs after onCreateView, so the injected layout already exists when the settings group
		// is added to it.
		super.onActivityCreated(savedInstanceState);
		showTitleWithBack(getString(R.string.settings_settings));
		setupSettingsGroup();

		pushRepository.scheduleRegistrationCheck(getContext());
	}

	@Override
	public void onResume() {
		super.onResume();
		// The argument is the negated result of the Play Services check; it becomes the
		// isPlayServicesAvailable flag of updatePushNotifications.
		updatePushNotifications(!AndroidUtils.checkPlayServices(getActivity()));
	}

	@Override
	public void onSettingClicked(Setting setting) {
	}

	@Override
	public void onSettingToggled(Setting setting, boolean toggleState) {
		switch (setting) {
			case PUSH_NOTIFICATIONS:
				AppPreferences.setPushEnabled(getContext(), toggleState);
				pushRepository.setNotificationsEnabled(getContext(), toggleState);
				break;
		}
	}

	/**
	 * Must run before the first onResume, since updatePushNotifications uses settingsGroupView
	 * without a null check.
	 */
	private void setupSettingsGroup() {
		settingsGroupView = new SettingsGroupView(getActivity());
		settingsGroupView.setSettingsListener(this);

		settingsGroupView.setSubheader(getString(R.string.settings_application));
		layout.addView(settingsGroupView);
	}

	private void updatePushNotifications(boolean isPlayServicesAvailable) {
		//Play services are not available but push notifications are enabled - turn them off
		if (!isPlayServicesAvailable && AppPreferences.isPushEnabled(getContext())) {
			AppPreferences.setPushEnabled(getContext(), false);
			pushRepository.deregisterUserFromContext(getContext());
		}
		// Read again after the possible reset above, so the switch shows the value now stored.
		boolean isPushRegistrationEnabled = AppPreferences.isPushEnabled(getContext());
		// Without clearing, each resume would add another push switch to the group.
		settingsGroupView.clearSettings();
		settingsGroupView.addSwitchSetting(Setting.PUSH_NOTIFICATIONS, null, isPushRegistrationEnabled, isPlayServicesAvailable, false);
	}
}
