// Stand-in for nend's banner view (not served here): an empty View whose loadAd only logs.
package net.nend.android;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class NendAdView extends View {
    private final int spotId;

    public NendAdView(Context context, int spotId, String apiKey, boolean reload) {
        super(context);
        this.spotId = spotId;
    }

    /** The banner's own size, 320x50 dp; a plain View would fill its whole container. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension((int) (320 * density), (int) (50 * density));
    }

    public void loadAd() {
        Log.d("nend", "banner loadAd spot " + spotId);
    }
}
