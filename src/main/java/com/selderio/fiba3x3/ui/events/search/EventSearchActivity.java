package com.selderio.fiba3x3.ui.events.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.model.EventSearchFilter;
import com.selderio.fiba3x3.ui.ActivityWithToolbar;

/**
 * Activity used to change an EventSearchFilter.
 */
public class EventSearchActivity extends ActivityWithToolbar implements EventSearchFragment.OnSearchFilterListener {
    private static final String SEARCH_FILTER_EXTRA_KEY = "searchFilter";
    /**
     * Public so callers can read the result extra; it is a different key from the one used for the
     * incoming filter.
     */
    public static final String SEARCH_FILTER_RESULT = EventSearchActivity.class.getPackage() +
            "searchFilterResult";

    /**
     * Starts this activity and listens for results.
     * @param parent Parent fragment to start the activity from.
     * @param filter Initial search filter.
     * @param requestCode Unique code to identify the caller.
     */
    public static void startForResult(Fragment parent, EventSearchFilter filter, int requestCode) {
        // The filter travels as a Bundle from EventSearchFilter.toBundle, and onCreate reads it
        // back with fromBundle under the same key.
        Intent intent = new Intent(parent.getActivity(), EventSearchActivity.class);

        Bundle filterBundle = EventSearchFilter.toBundle(filter);

        intent.putExtra(SEARCH_FILTER_EXTRA_KEY, filterBundle);

        parent.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_search);

        getToolbarHelper().setTitle(getString(R.string.event_search_title));

        // The fragment is declared in the layout, so it exists once setContentView returns.
        EventSearchFragment filterFragment = (EventSearchFragment) getSupportFragmentManager().findFragmentById(
                R.id.fragment_event_search_filter);

        // If we're restoring our state, we don't want to apply the initial filter.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            Bundle filterBundle = intent.getBundleExtra(SEARCH_FILTER_EXTRA_KEY);
            EventSearchFilter initialFilter = EventSearchFilter.fromBundle(filterBundle);
            filterFragment.setFilter(initialFilter);
        }
    }

    /**
     * Hands the chosen filter back under SEARCH_FILTER_RESULT with RESULT_OK, then closes the
     * activity.
     */
    @Override
    public void onFilterSelected(EventSearchFilter filter) {
        Intent result = new Intent();

        Bundle filterBundle = EventSearchFilter.toBundle(filter);

        result.putExtra(SEARCH_FILTER_RESULT, filterBundle);

        setResult(Activity.RESULT_OK, result);
        finish();
    }
}
