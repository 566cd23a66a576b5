// Stand-in for Tracker from Google Play Services Analytics, which has no jar here.
// Nothing is sent anywhere: each hit is kept in a list that getSentHits reads back.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final String trackingId;
    private final List<Map<String, String>> sentHits = new ArrayList<>();
    private String screenName;
    private boolean exceptionReporting;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void enableExceptionReporting(boolean enable) {
        // Only stores the flag; unlike the library, it installs no handler that reports uncaught
        // exceptions.
        this.exceptionReporting = enable;
    }

    /**
     * Keeps a copy of the hit, with the current screen name under "screenName" when one is set.
     */
    public void send(Map<String, String> hit) {
        Map<String, String> copy = new HashMap<>(hit);
        if (screenName != null) copy.put("screenName", screenName);
        sentHits.add(copy);
    }

    public List<Map<String, String>> getSentHits() {
        return sentHits;
    }
}
