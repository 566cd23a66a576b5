/*
 * Holds the age filter label and the minimum and maximum age spinners, filled by view injection;
 * it has no behaviour.
 */
package com.selderio.fiba3x3.ui.events.search;

import android.widget.Spinner;
import android.widget.TextView;

import butterknife.InjectView;

import com.selderio.fiba3x3.R;

public class AgeSearchController {
    @InjectView(R.id.filter_age_label)
    TextView ageLabel;

    @InjectView(R.id.age_min_filter_spinner)
    Spinner minAgeSpinner;

    @InjectView(R.id.age_max_filter_spinner)
    Spinner maxAgeSpinner;

}
