/*
 * Updates the view-select list's summary to its prefix plus the newly chosen value, returning true
 * so the preference system saves the change.
 */
package com.syrobex.main;

import android.preference.Preference;

class ViewSelectChangeListener implements Preference.OnPreferenceChangeListener {

	final SettingActivity.PrefFragment fragment;

	ViewSelectChangeListener(SettingActivity.PrefFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String newVal = newValue.toString();
		
		fragment.viewselect_list.setSummary(fragment.getString(R.string.setting_viewselect_summary) + newVal);
		return true;
	}

}
