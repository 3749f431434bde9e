/*
 * Shows a paged list of books whose order and scope come from the launching intent's "sort",
 * "result_mode" and "result_string" extras, which are handed to the BooksListPagerAdapter behind
 * the ViewPager. The action bar gets a sort item, labelled with the current sort, that opens a
 * popup. Picking an option writes the new sort and the unchanged mode and string back into this
 * activity's own intent, finishes it and starts it again, so the adapter is rebuilt from fresh
 * extras. A filter item opens FilterActivity, which launches this activity with a result mode and
 * string. For any mode other than 0 the title becomes the result string and both items are hidden.
 */
package com.syrobex.main;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.syrobex.main.base.BaseDrawerActivity;
import com.syrobex.main.list.BooksListPagerAdapter;
import com.syrobex.main.utils.L;
import com.syrobex.main.utils.MakePopupWindow;
import com.syrobex.main.utils.PopupClickCallback;
import com.syrobex.main.utils.Util;

public class BooksListActivity extends BaseDrawerActivity{

	private CharSequence mDrawerTitle, mTitle;
	private  DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	private LinearLayout mDrawerList;
	private ViewPager mViewPager;
	public BooksListPagerAdapter booksListPagerAdapter;
	private Context context;
	private ProgressBar progressBar;
	private FragmentManager fm;
	private MenuItem actionItem_sort,actionItem_filter;


	/**
	 * Sort key as an int; the popup maps created 0, updated 1, title 2, sales date 3, bookmark 4
	 * and point 5.
	 */
	private int sort;

	private int current_position=0;

	private int result_mode=0;//0:normal , 1,2:search result  3:publisher  4:author
	/**
	 * Keyword or selected publisher or author name, shown as the title when result_mode is not 0.
	 */
	private String result_string="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		Intent intent = getIntent();
		if(intent!=null){
			// Missing int extras fall back to 0, and a missing string extra comes back as null.
			sort = intent.getIntExtra("sort",0);
			result_mode = intent.getIntExtra("result_mode",0);
			result_string = intent.getStringExtra("result_string");

		}else{
			sort = Util.tranceSortToInt(SettingActivity.getSortSelect(context), context);

		}
		fm = getSupportFragmentManager();
		// Sort, mode and string are fixed for this instance's life, so a new sort needs a restart
		// rather than an adapter update.
		booksListPagerAdapter = new BooksListPagerAdapter(BooksListActivity.this, fm, sort ,result_mode, result_string);
		setLayout(R.layout.activity_bookslist_main,context);


		mViewPager = (ViewPager)findViewById(R.id.view_pager);
		mViewPager.setAdapter(booksListPagerAdapter);

	}


	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB) @SuppressWarnings("deprecation")
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.main, menu);
		// The item's title is the text Util gives for the current sort, so the bar shows which
		// order is active.
		actionItem_sort= menu.add(Util.tranceSortToString(sort, context));
		actionItem_sort.setVisible(true);
		actionItem_sort.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		actionItem_sort.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {

				gaSendEvent("UI_ACTION", "BooksListActivity sort", "all sort");
				final int layout = R.layout.sort_popup;
				MakePopupWindow popup = new MakePopupWindow(layout,context,new PopupClickCallback() {

					@Override
					public void callback(int id) {
						L.d("TAG", "sort call");
						// Reusing this activity's own intent keeps any other extras it carries,
						// and the three keys below overwrite the old values.
						Intent intent = getIntent();
						switch (id) {
						case R.id.sort_update:
							Util.util_gaSendEvent(context, "UI_ACTION", "BooksListActivity sort", "updated_at");
							intent.putExtra("sort", 1);
							intent.putExtra("result_mode", result_mode);
							intent.putExtra("result_string", result_string);
							// Finishing before starting swaps this instance for a new one whose
							// onCreate reads the updated extras.
							finish();
							startActivity(intent);
							break;
						case R.id.sort_create:
							Util.util_gaSendEvent(context, "UI_ACTION", "BooksListActivity sort", "created_at");
							intent.putExtra("sort", 0);
							intent.putExtra("result_mode", result_mode);
							intent.putExtra("result_string", result_string);
							finish();
							startActivity(intent);
							break;
						case R.id.sort_title:
							Util.util_gaSendEvent(context, "UI_ACTION", "BooksListActivity sort", "title");
							intent.putExtra("sort", 2);
							intent.putExtra("result_mode", result_mode);
							intent.putExtra("result_string", result_string);
							finish();
							startActivity(intent);
							break;
						case R.id.sort_salesdate:
							Util.util_gaSendEvent(context, "UI_ACTION", "BooksListActivity sort", "salesdate");
							intent.putExtra("sort", 3);
							intent.putExtra("result_mode", result_mode);
							intent.putExtra("result_string", result_string);
							finish();
							startActivity(intent);
							break;
						case R.id.sort_bookmark:
							Util.util_gaSendEvent(context, "UI_ACTION", "BooksListActivity sort", "bookmark");
							intent.putExtra("sort", 4);
							intent.putExtra("result_mode", result_mode);
							intent.putExtra("result_string", result_string);
							finish();
							startActivity(intent);
							break;
						case R.id.sort_point:
							Util.util_gaSendEvent(context, "UI_ACTION", "BooksListActivity sort", "point");
							intent.putExtra("sort", 5);
							intent.putExtra("result_mode", result_mode);
							intent.putExtra("result_string", result_string);
							finish();
							startActivity(intent);
							break;
						// Any other view id in the popup leaves the current list as it is.
						default:
							break;
						}

					}				
				});

				// The popup is anchored to whichever view currently has focus.
				popup.showPopup(getCurrentFocus());


				// Returning false means the click is not consumed, so the normal menu item
				// handling still runs.
				return false;
			}
		});
		actionItem_filter= menu.add("Filter");
		actionItem_filter.setIcon(R.drawable.search);
		actionItem_filter.setVisible(true);
		actionItem_filter.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		actionItem_filter.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				gaSendEvent("UI_ACTION", "BooksListActivity filter", "filter");
				Intent intent = new Intent(context, FilterActivity.class);
				startActivity(intent);

				return false;
			}
		});

		// Result lists are shown unsorted and unfiltered; the title is set inside a try block
		// whose exceptions are only logged.
		if(result_mode!=0){
			try {
				setTitle(result_string);
				actionItem_sort.setVisible(false);
				actionItem_filter.setVisible(false);
			} catch (Exception e) {
				L.d(e+"");
			}
		}
		return true;
	}

	/**
	 * Clicks are passed to the drawer base handler along with this activity's context.
	 */
	public void onClickEvent(View v){
		super.onClickEvent(v,context);
	}

}
