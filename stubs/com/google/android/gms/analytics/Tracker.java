// Stand-in for Google Analytics' Tracker (not served here): keeps what it is given in public fields and logs it; sends nothing.
package com.google.android.gms.analytics;

import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {
    public final String trackingId;
    public final List<Map<String, String>> hits = new ArrayList<>();
    public String screenName;
    public Uri campaignUri;
    public String referrer;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void send(Map<String, String> hit) {
        hits.add(hit);
        Log.d(GoogleAnalytics.TAG, trackingId + " hit " + hit + " screen " + screenName);
    }

    public void setScreenName(String name) {
        screenName = name;
    }

    public void setCampaignParamsOnNextHit(Uri uri) {
        campaignUri = uri;
        Log.d(GoogleAnalytics.TAG, trackingId + " campaign " + uri);
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
        Log.d(GoogleAnalytics.TAG, trackingId + " referrer " + referrer);
    }
}
