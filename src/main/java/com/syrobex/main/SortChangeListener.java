/*
 * Updates the sort list's summary to the sort prefix plus the newly chosen value, returning true
 * so the preference system saves it.
 */
package com.syrobex.main;

import android.preference.Preference;

class SortChangeListener implements Preference.OnPreferenceChangeListener {

	final SettingActivity.PrefFragment fragment;

	SortChangeListener(SettingActivity.PrefFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String newVal = newValue.toString();
		
		fragment.sort_list.setSummary(fragment.getString(R.string.setting_sort_summary) + newVal);
		return true;
	}

}
