/*
 * Builds a group of setting rows under a subheader and reports taps and switch toggles to one
 * SettingsListener. Only a Context constructor exists, so the view is built in code. init inflates
 * view_group and binds the subheader and row container. Each add method inflates view_setting and
 * hands it to bindSettingView, which fills the title and optional summary, wires the row click and
 * appends the row. addSwitchSetting also puts a Switch in the row's secondary_action slot. The
 * listener is read only when an event fires, so it may be set before or after rows are added.
 */
package com.selderio.fiba3x3.ui.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.model.Setting;
import com.selderio.fiba3x3.util.TextViewUtils;

public class SettingsGroupView extends FrameLayout {

    /**
     * onSettingClicked fires for rows that are enabled and clickable. onSettingToggled receives
     * the switch's new checked state.
     */
    public interface SettingsListener {
        void onSettingClicked(Setting setting);
        void onSettingToggled(Setting setting, boolean toggleState);
    }

    /**
     * May be null; both callbacks check it first, so events that happen while no listener is set
     * are dropped.
     */
    private SettingsListener settingsListener;

    @InjectView(R.id.subheader) TextView tvSubheader;
    @InjectView(R.id.layout) LinearLayout layout;

    public SettingsGroupView(Context context) {
        super(context);
        init();
    }

    private void init() {
        ButterKnife.inject(this, inflate(getContext(), R.layout.view_group, this));
    }

    public void setSettingsListener(SettingsListener l) {
        settingsListener = l;
    }

    public void setSubheader(String subheader) {
        TextViewUtils.setTextOrHide(tvSubheader, subheader);
    }

    public void addSetting(final Setting setting) {
        // Always enabled and clickable with no summary. addToggleSetting differs only in taking
        // enabled from the caller; it adds no switch, which only addSwitchSetting does.
        addSettingWithSummary(setting, null, true);
    }

    public void addToggleSetting(final Setting setting, boolean enabled) {
        addSettingWithSummary(setting, null, enabled);
    }

    public void addSettingWithSummary(final Setting setting, String summary,
                                      final boolean enabled) {
        final View settingView = getSettingView();
        bindSettingView(settingView, setting, summary, enabled, true);
    }

    public void addSwitchSetting(final Setting setting, String summary, boolean switchChecked,
                                 boolean enabled, boolean shouldTriggerClickListener) {

        final View settingView = getSettingView();
        // bindSettingView has already appended the row to layout. The switch is put into that same
        // row object afterwards, so it still appears.
        bindSettingView(settingView, setting, summary, enabled, shouldTriggerClickListener);

        // Add a switch to a view
        FrameLayout secondaryActionContainer = (FrameLayout) settingView.findViewById(R.id.secondary_action);
        Switch settingSwitch = new Switch(getContext());
        // The checked state is set before any listener is attached, so the initial value never
        // triggers onSettingToggled.
        settingSwitch.setChecked(switchChecked);
        secondaryActionContainer.addView(settingSwitch);

        if (enabled) {
            settingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (settingsListener != null) {
                        settingsListener.onSettingToggled(setting, isChecked);
                    }
                }
            });
        } else {
            // A disabled switch gets no listener and cannot be toggled.
            settingSwitch.setEnabled(false);
        }
    }

    /**
     * The last step is layout.addView, so binding a view that already has a parent throws
     * IllegalStateException. Each call needs a freshly inflated row.
     */
    public void bindSettingView(View settingView, final Setting setting, String summary,
                                final boolean enabled, boolean shouldTriggerClickListener) {
        TextView tvPrimary = (TextView) settingView.findViewById(R.id.primary);
        tvPrimary.setText(getContext().getString(setting.resId));
        tvPrimary.setEnabled(enabled);

        // With a null or empty summary, the secondary text keeps whatever visibility view_setting
        // gives it.
        if (!TextUtils.isEmpty(summary)) {
            TextView tvSecondary = (TextView) settingView.findViewById(R.id.secondary);
            tvSecondary.setText(summary);
            tvSecondary.setEnabled(enabled);
            tvSecondary.setVisibility(View.VISIBLE);
        }

        // Rows that are disabled or have shouldTriggerClickListener false get no click listener.
        // For example, addSwitchSetting with false leaves only its switch interactive.
        if (shouldTriggerClickListener && enabled) {
            settingView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (settingsListener != null) {
                        settingsListener.onSettingClicked(setting);
                    }
                }
            });
        }

        layout.addView(settingView);
    }

    private View getSettingView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because bindSettingView adds the row itself; passing layout only
        // supplies the LinearLayout params.
        return inflater.inflate(R.layout.view_setting, layout, false);
    }

    public void clearSettings() {
        // Removes only the rows; the subheader text and the listener stay as they are.
        layout.removeAllViews();
    }
}
