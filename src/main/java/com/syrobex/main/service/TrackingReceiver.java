/*
 * Handles each marketing broadcast by passing the same context and intent to two receivers in
 * turn. The Analytics CampaignTrackingReceiver runs first, then InstallReceiver, which applies the
 * referrer to the app's Tracker.
 */
package com.syrobex.main.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.syrobex.main.utils.L;

/**
 * マーケティングトラッキング用レシーバー
 */
public class TrackingReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        L.d("onRecieve CampaignTrackingReceiver");
        CampaignTrackingReceiver campaign_receiver = new CampaignTrackingReceiver();
        campaign_receiver.onReceive(context, intent);

        L.d("onRecieve InstallReceiver");
        InstallReceiver install_receiver = new InstallReceiver();
        install_receiver.onReceive(context, intent);
    }
}
