/*
 * Shows the edit-profile menu with two rows, basic info and contact info, and passes a tap on
 * either to the host activity through EditProfileListener. The host must implement that interface,
 * which is checked when the fragment attaches.
 */
package com.selderio.fiba3x3.ui.profile.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.model.Setting;
import com.selderio.fiba3x3.ui.helpers.ToolbarFragment;
import com.selderio.fiba3x3.ui.views.SettingsGroupView;

public class EditProfileFragment extends ToolbarFragment
        implements SettingsGroupView.SettingsListener {

    /**
     * Implemented by the host activity to open each detail page.
     */
    public interface EditProfileListener {
        void showBasicInfo();

        void showContactInfo();
    }

    @InjectView(R.id.layout) LinearLayout layout;
    private EditProfileListener listener;

    public static EditProfileFragment newInstance() {
        EditProfileFragment fragment = new EditProfileFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails at attach time with a message naming the host, rather than on the
            // first tap.
            listener = (EditProfileListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement "
                    + EditProfileListener.class.getSimpleName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        ButterKnife.inject(this, v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(getString(R.string.profile_edit));
        addSettingsGroup();
    }

    private void addSettingsGroup() {
        // Builds the row group in code and appends it to the injected container, with this
        // fragment listening for its clicks.
        SettingsGroupView profile = new SettingsGroupView(getActivity());
        profile.addSetting(Setting.BASIC_INFO);
        profile.addSetting(Setting.CONTACT_INFO);
        profile.setSettingsListener(this);
        layout.addView(profile);
    }

    /**
     * Settings other than the two rows fall through without action; listener is null only if
     * onAttach hasn't run.
     */
    @Override
    public void onSettingClicked(Setting setting) {
        switch (setting) {
            case BASIC_INFO:
                if (listener != null) {
                    listener.showBasicInfo();
                }
                break;
            case CONTACT_INFO:
                if (listener != null) {
                    listener.showContactInfo();
                }
                break;
        }
    }

    @Override
    public void onSettingToggled(Setting setting, boolean on) {
        // do nothing
    }
}
