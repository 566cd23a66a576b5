/*
 * Holds the level filter label and level spinner, filled by view injection, with no behaviour of
 * its own.
 */
package com.selderio.fiba3x3.ui.events.search;

import android.widget.Spinner;
import android.widget.TextView;

import butterknife.InjectView;

import com.selderio.fiba3x3.R;

public class LevelSearchController {
    @InjectView(R.id.filter_level_label)
    TextView levelLabel;

    @InjectView(R.id.level_spinner)
    Spinner levelSpinner;
}
