package com.syrobex.main.utils;

/**
 * Keys of the app's stored values, each with the value Preferences.load returns when nothing is
 * stored.
 */
public enum PrefList {
	APP_COUNT("0"),
	IS_FIRST_LAUNCH("true"),
	APP_VERSIONCODE("0"),
	NEWMARK("false"),
	BOOK_SHARE_COUNT("0"),
	BOOK_COUNT("0"),
	LOADED_URL(""),
	FAILING_URL("");

	final String defaultValue;

	PrefList(String defaultValue) {
		this.defaultValue = defaultValue;
	}
}
