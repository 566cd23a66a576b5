package com.selderio.fiba3x3.analytics;

import android.app.Application;
import android.util.Log;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.model.Event;
import com.selderio.fiba3x3.model.Team;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Use this class to send events and screen views to Google Analytics
 */
public class AnalyticsTracker {

    private static final String TAG = AnalyticsTracker.class.getSimpleName();

    /**
     * Null until initialize runs. Every track method dereferences it, so initialize must be called
     * once before any screen or event is sent; otherwise a NullPointerException is thrown.
     */
    private static Tracker tracker;

    /**
     * Initialize Google Analytics.
     * @param application The Android Application
     */
    public static void initialize(Application application) {
        // The tracking id is read from string resources rather than written in this class.
        String trackingId = application.getResources().getString(R.string.ga_trackingId);
        Log.i(TAG, String.format("Initializing Google Analytics with tracking id %s", trackingId));
        tracker = GoogleAnalytics.getInstance(application).newTracker(trackingId);
        tracker.enableExceptionReporting(true);
    }

    /**
     * Track a simple screen view
     * @param screenName The name of the screen
     */
    public static void trackScreen(String screenName) {
        sendScreenView(screenName, new HitBuilders.ScreenViewBuilder());
    }

    /**
     * Track a screen view with additional event information
     * @param screenName The name of the screen
     * @param event Additional information. The event.name is sent as custom dimension 2.
     */
    public static void trackScreenForEvent(String screenName, Event event) {
        // event must be non-null. Its name always goes in custom dimension 2, the same slot that
        // trackScreenForTeamEvent uses.
        sendScreenView(screenName, new HitBuilders.ScreenViewBuilder().setCustomDimension(2, event.name));
    }

    /**
     * Track a screen view with additional event and team information
     * @param screenName The name of the screen
     * @param team Additional information. The team.name is sent as custom dimension 5.
     * @param event Additional information. The event.name is sent as custom dimension 2.
     */
    public static void trackScreenForTeamEvent(String screenName, Team team, Event event) {
        // The dimension numbers are fixed: 2 for the event name and 5 for the team name. Both team
        // and event must be non-null.
        sendScreenView(screenName, new HitBuilders.ScreenViewBuilder()
                .setCustomDimension(2, event.name)
                .setCustomDimension(5, team.name));
    }

    /**
     * Sends a screen view
     * @param screenName The name of the screen
     * @param builder The Google Analytics screen builder
     */
    private static void sendScreenView(String screenName, HitBuilders.ScreenViewBuilder builder) {
        Log.d(TAG, "Sending screen view: " + screenName);
        tracker.setScreenName(screenName);
        tracker.send(builder.build());
    }

    /**
     * Sends an event
     * @param category Category
     * @param action Action
     * @param label Label
     */
    public static void trackEvent(String category, String action, String label) {
        Log.d(TAG, String.format("Sending event [category: %s, action: %s, label: %s]", category, action, label));
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build()
        );
    }

}
