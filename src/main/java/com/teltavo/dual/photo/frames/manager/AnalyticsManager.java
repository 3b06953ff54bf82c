package com.teltavo.dual.photo.frames.manager;

import android.util.Log;

public class AnalyticsManager {

    private static final String TAG = "Analytics";
    private static AnalyticsManager instance;

    public static AnalyticsManager getInstance() {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    // no analytics service is served here: each event is recorded in the log with its screen
    public void sendAnalytics(String event, String screen) {
        Log.d(TAG, event + " on " + screen);
    }
}
