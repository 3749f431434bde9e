// Stand-in for Google Analytics (not served here): sends nothing; one per application, it hands out in-memory Trackers and logs.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class GoogleAnalytics {
    static final String TAG = "GoogleAnalytics";
    private static GoogleAnalytics instance;
    private final Context app;

    private GoogleAnalytics(Context app) {
        this.app = app;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A new application context gets a new instance here, whereas the library keeps a single
        // process-wide one.
        if (instance == null || instance.app != app) instance = new GoogleAnalytics(app);
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        Log.d(TAG, "newTracker " + trackingId);
        return new Tracker(trackingId);
    }

    public void reportActivityStart(Activity activity) {
        Log.d(TAG, "activity start " + activity.getClass().getSimpleName());
    }

    public void reportActivityStop(Activity activity) {
        Log.d(TAG, "activity stop " + activity.getClass().getSimpleName());
    }
}
