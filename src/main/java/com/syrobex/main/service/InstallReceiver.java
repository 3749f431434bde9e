/*
 * Reads the "referrer" extra from an install broadcast and hands it to the application's analytics
 * Tracker as campaign parameters. Those parameters are attached to the next hit that Tracker
 * sends.
 */
package com.syrobex.main.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.syrobex.main.base.SyrobexApplication;

public class InstallReceiver extends BroadcastReceiver
{
    private GoogleAnalytics mGaInstance;
    private Tracker mGaTracker;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Tracker t = ((SyrobexApplication) context.getApplicationContext()).getTracker();

        if (intent.getExtras() != null)
        {
            String referrer = intent.getExtras().getString("referrer");
            // The "?" prefix makes Uri parse the referrer as a query string, so
            // "utm_source=a&utm_medium=b" becomes two query parameters.
            Uri screenUri = Uri.parse("?" + referrer);
            Log.i("syrobex", "install_referrer: " + referrer);

            // An empty or missing referrer leaves the tracker untouched, though it is still
            // logged.
            if(!TextUtils.isEmpty(referrer))
                t.setCampaignParamsOnNextHit(screenUri);
        }
    }
}
