package com.syrobex.main.utils;

import android.util.Log;

import com.syrobex.main.BuildConfig;

/**
 * Debug log, written only in debug builds.
 */
public class L {

	private static final String TAG = "syrobex";

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.d(tag, msg);
		}
	}
}
