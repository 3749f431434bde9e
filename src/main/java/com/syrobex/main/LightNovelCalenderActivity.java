/*
 * Lists this month's days that have light-novel labels, one row per day, from LightNovelClass
 * lookups.
 */
package com.syrobex.main;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.syrobex.main.base.BaseActivity;
import com.syrobex.main.calender.LightNovelClass;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * This month's light-novel releases: each day that has labels, with its labels.
 */
public class LightNovelCalenderActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lightnovel_calender);

		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH counts from 0, so month is the 1-based number shown; the lookup below
		// receives both forms.
		int month = calendar.get(Calendar.MONTH) + 1;
		ArrayList<String> days = new ArrayList<String>();
		for (int day = 1; day <= calendar.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
			String labels = LightNovelClass.getLavelNameByDay(calendar.get(Calendar.MONTH), day, month, this);
			// Days with no labels are left out; a kept row reads e.g. "3/14" then the trimmed
			// labels on a second line.
			if (!labels.equals("")) {
				days.add(month + "/" + day + "\n" + labels.trim());
			}
		}
		ListView list = (ListView) findViewById(R.id.lightnovel_list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, days));
	}
}
