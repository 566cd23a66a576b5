/*
 * Opens one settings screen chosen by the Setting passed to start. It shows either
 * SettingsFragment or HelpAndFeedbackFragment, added to the container on a fresh start.
 */
package com.selderio.fiba3x3.ui.profile.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.analytics.AnalyticsTracker;
import com.selderio.fiba3x3.model.Setting;
import com.selderio.fiba3x3.ui.ActivityWithToolbar;
import com.selderio.fiba3x3.ui.helpers.ToolbarFragment;

public class SettingsActivity extends ActivityWithToolbar {

    private Setting setting;

    /**
     * The setting goes in as a serializable extra and is read back in onCreate.
     */
    public static void start(Context context, Setting setting) {
        Intent intent = new Intent(context, SettingsActivity.class);
        intent.putExtra("setting", setting);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ButterKnife.inject(this);
        AnalyticsTracker.trackScreen("Settings");

        setting = (Setting) getIntent().getSerializableExtra("setting");

        // Skipped on recreation, because the fragment manager has already restored the fragment.
        if (savedInstanceState == null) {
            addSettingsFragment();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false; // don't inflate any menu
    }

    private void addSettingsFragment() {
        ToolbarFragment fragment = null;

        // Any other setting leaves fragment null, so nothing is added and the container stays
        // empty.
        switch (setting) {
            case SETTINGS:
                fragment = SettingsFragment.newInstance();
                break;
            case HELP_AND_FEEDBACK:
                fragment = HelpAndFeedbackFragment.newInstance();
                break;
        }

        if (fragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .commit();
        }
    }

}
