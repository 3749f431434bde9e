/*
 * Loads and saves PrefList values as strings in the private "syrobex" preferences file, keyed by
 * the enum constant's name.
 */
package com.syrobex.main.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored values, kept as strings in its SharedPreferences.
 */
public class Preferences {

	private final SharedPreferences pref;

	public Preferences(Context context) {
		pref = context.getSharedPreferences("syrobex", Context.MODE_PRIVATE);
	}

	public String load(PrefList key) {
		return load(key, key.defaultValue);
	}

	public String load(PrefList key, String defaultValue) {
		// Renaming a PrefList constant therefore orphans its stored value.
		return pref.getString(key.name(), defaultValue);
	}

	public void save(PrefList key, String value) {
		// apply() writes in the background; the in-memory value is visible at once.
		pref.edit().putString(key.name(), value).apply();
	}
}
