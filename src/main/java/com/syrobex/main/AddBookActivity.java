/*
 * Builds the add-book screen: onCreate installs the layout through the drawer base class's
 * setLayout, then fills the ViewPager with pages from an AddBookPagerAdapter on the support
 * fragment manager. Layout clicks are passed to the base handler with this activity as context.
 */
package com.syrobex.main;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.syrobex.main.base.BaseDrawerActivity;
import com.syrobex.main.list.AddBookPagerAdapter;

/**
 * Add-book screen: tabs for the title or author search, the ISBN search and direct entry.
 */
public class AddBookActivity extends BaseDrawerActivity {

	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		setLayout(R.layout.activity_addbook, context);

		ViewPager mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mViewPager.setAdapter(new AddBookPagerAdapter(context, getSupportFragmentManager()));
	}

	public void onClickEvent(View v) {
		super.onClickEvent(v, context);
	}
}
