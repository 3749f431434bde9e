/*
 * Application that initialises ActiveAndroid on create, disposes it on terminate, and holds one
 * lazily created Google Analytics tracker that fragments fetch to report screen views.
 */
package com.syrobex.main.base;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.syrobex.main.utils.Config;
import com.syrobex.main.utils.L;
import com.syrobex.main.utils.Preferences;

public class SyrobexApplication extends Application {
	
    /**
     * Read once, when the class is initialised, from the configured tracking id.
     */
    private static final String PROPERTY_ID = Config.StringList.GA_TRACK_ID.get();
    Tracker mTracker;

	private Preferences pref;

	@Override
    public void onCreate() {
        super.onCreate();
        
        // Activeandroid configuration.
        ActiveAndroid.initialize(this);
        
        L.d("application onCreate");
        
        
	}
    
    @Override
	public void onTerminate() {
		super.onTerminate();
		ActiveAndroid.dispose();
		L.d("application onTerminate");
	}
    
    /**
     * Synchronized so concurrent first calls create only one tracker; later calls return the same
     * instance.
     */
    synchronized public Tracker getTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(PROPERTY_ID);
        }
        return mTracker;
    }

	

}
