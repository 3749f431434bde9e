// Stand-in for nend's interstitial ads (not served here): loads nothing; the finish ad has nothing to show, so it finishes the activity as closing it would.
package net.nend.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class NendAdInterstitial {
    public static void loadAd(Context context, String apiKey, int spotId) {
        Log.d("nend", "interstitial loadAd spot " + spotId);
    }

    public static void showFinishAd(Activity activity) {
        Log.d("nend", "finish ad: none, finishing");
        activity.finish();
    }
}
