/*
 * Updates the status list's summary to the status prefix plus the newly chosen value, returning
 * true so the preference system saves it.
 */
package com.syrobex.main;

import android.preference.Preference;

class StatusChangeListener implements Preference.OnPreferenceChangeListener {

	final SettingActivity.PrefFragment fragment;

	StatusChangeListener(SettingActivity.PrefFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String newVal = newValue.toString();
		
		fragment.status_list.setSummary(fragment.getString(R.string.setting_status_summary) + newVal);
		return true;
	}

}
