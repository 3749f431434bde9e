/*
 * Gives drawer-less screens a Google Analytics tracker made in onCreate, reports each start and
 * stop to GoogleAnalytics, and sends events through gaSendEvent, which builds the tracker itself
 * if called before onCreate.
 */
package com.syrobex.main.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syrobex.main.utils.Config;
import com.syrobex.main.utils.L;

/**
 * Screens without the drawer. Google Analytics is handled as in BaseDrawerActivity.
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * Copied from Config.IS_AMAZON for each instance.
	 */
	public boolean amazon_flag = Config.IS_AMAZON;

	public GoogleAnalytics mGaInstance; // google analytics instance
	public Tracker mGaTracker; // google analytics tracker

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gaInit();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Start and stop reports pair up per activity through the single GoogleAnalytics instance.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop() {
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		super.onStop();
	}

	protected void gaInit() {
		L.d("GA " + Config.StringList.GA_TRACK_ID.get());
		// A tracker already made is kept, so repeated calls don't replace it.
		if (mGaTracker == null) {
			_gaInit(this, Config.StringList.GA_TRACK_ID.get());
		}
	}

	protected void _gaInit(Context ctx, String id) {
		mGaInstance = GoogleAnalytics.getInstance(ctx);
		mGaTracker = mGaInstance.newTracker(id);
	}

	protected void gaSendEvent(String category, String action, String label) {
		// Events sent before onCreate would otherwise find no tracker.
		if (mGaTracker == null) gaInit();
		mGaTracker.send(new HitBuilders.EventBuilder()
				.setCategory(category)
				.setAction(action)
				.setLabel(label)
				.build());
	}
}
