/*
 * Base activity for screens with a navigation drawer and Google Analytics event tracking. onCreate
 * prepares a tracker, onStart and onStop report the activity's visibility, and gaSendEvent builds
 * event hits, creating the tracker first if needed. Subclasses call setLayout to inflate a layout
 * holding drawer_layout and left_drawer and to attach an ActionBarDrawerToggle; onPostCreate,
 * onConfigurationChanged and onOptionsItemSelected then forward to that toggle. onClickEvent maps
 * the ids of drawer entries and main-screen buttons to target activities, logging an event for
 * each.
 */
package com.syrobex.main.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syrobex.main.AddBookActivity;
import com.syrobex.main.AppActivity;
import com.syrobex.main.BackupActivity;
import com.syrobex.main.BillingActivity;
import com.syrobex.main.BookmeterWebViewActivity;
import com.syrobex.main.BooksListActivity;
import com.syrobex.main.InfoActivity;
import com.syrobex.main.LightNovelCalenderActivity;
import com.syrobex.main.MainActivity;
import com.syrobex.main.MyPageActivity;
import com.syrobex.main.R;
import com.syrobex.main.SettingActivity;
import com.syrobex.main.utils.Config;
import com.syrobex.main.utils.L;
import com.syrobex.main.utils.PrefList;
import com.syrobex.main.utils.Preferences;
import com.syrobex.main.utils.Util;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class BaseDrawerActivity extends FragmentActivity {

	/**
	 * Copied from Config.IS_AMAZON when the instance is created, so each activity reads the build
	 * flag through this field.
	 */
	public boolean amazon_flag = Config.IS_AMAZON;
	
	// Assume this activity has drawmenu.

	// -----------------------------------------------------------------
	//  variable for sidemenu
	// -----------------------------------------------------------------
	private DrawerLayout mDrawerLayout;
	private LinearLayout mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	private CharSequence mTitle;
	private CharSequence mDrawerTitle;
	private ProgressBar progressBar;
	
	// -----------------------------------------------------------------
	//  variable for googleanalytics
	// -----------------------------------------------------------------
	public String mGaId; // google-analytics id
	public GoogleAnalytics mGaInstance; // google analytics instance
    public Tracker mGaTracker; // google analytics tracker
    
    /**
     * Google Analytics 用初期化処理
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    // Google Analyticsのトラッカー設定
		gaInit();
	}

    @Override
    protected void onStart() {
        super.onStart();
        // The start and stop reports pair up across onStart and onStop; the stop is sent before
        // super.onStop runs.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        super.onStop();
    }
    
    /**
     * Google Analytics へ送信するためのTrackerの準備
     */
    protected void gaInit() {
		L.d("GA " + Config.StringList.GA_TRACK_ID.get());
		
		// Google Analytics Tracker を生成 (済の場合は行わない)
		if (mGaTracker == null) {
			// google analytics
			_gaInit(this, Config.StringList.GA_TRACK_ID.get());
		}
    }
    
    /**
     * 実際に初期化している処理
     * Google Analytics へ送信するためのTrackerの準備
     */
    protected void _gaInit(Context ctx, String id) {
  		// Google Anayticsのトラッカー, インスタンスの取得
  		mGaInstance = GoogleAnalytics.getInstance(ctx);
  		// Each activity instance builds its own tracker from the shared GoogleAnalytics instance;
  		// gaInit skips this once mGaTracker is set.
  		mGaTracker = mGaInstance.newTracker(id);
  		// TODO: カスタムディメンジョンの追加
    }
    
    /**
     * Google Analytics に送信
     * @param category
     * @param action
     * @param label
     */
	protected void gaSendEvent(String category, String action, String label) {
		// Creates the tracker if onCreate has not yet done so, so the send below always has a
		// tracker to use.
		if (mGaTracker == null) gaInit();
		// Send Event
		mGaTracker.send(new HitBuilders.EventBuilder()
        	.setCategory(category)
        	.setAction(action)
        	.setLabel(label)
    	.build());
	}

	/**
	 * Drawer付きActivityの初期化
	 * @param layout 使用するレイアウト
	 * @param context コンテキスト
	 */
	protected void setLayout(int layout, final Context context) {

		// The drawer views are looked up in this layout, so it must contain drawer_layout and
		// left_drawer.
		setContentView(layout);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (LinearLayout) findViewById(R.id.left_drawer);

		// Drawer メニューの status とインジケータ画像の指定
		mDrawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
		mDrawerLayout, /* DrawerLayout オブジェクト */
		R.drawable.ic_drawer, /* nav drawer image to replace 'Up' caret */
		R.string.about_text, /* "open drawer" のときの説明テキスト */
		R.string.app_name /* "close drawer" のときの説明テキスト */
		) {
			// On close and open the title switches between the closed-drawer and open-drawer
			// texts.
			public void onDrawerClosed(View view) {
				setTitle(getString(R.string.main_menu_drawer_close));
			}

			// Called when a drawer has settled in a completely open state.
			public void onDrawerOpened(View drawerView) {
				setTitle(getString(R.string.main_menu_drawer_open));

				// DrawMenuを開いたら新着を表すマークを削除
				Preferences pref = new Preferences(context);
				// The new-item mark is a string flag in preferences; only "true" triggers saving
				// "false" and restoring the launcher logo, so opening the drawer clears a mark
				// once.
				String newmark = pref.load(PrefList.NEWMARK);
				if (newmark.equals("true")) {
					pref.save(PrefList.NEWMARK, "false");
					getActionBar().setLogo(R.drawable.ic_launcher);
				}
			}
		};

		// Set the drawer toggle as the DrawerListener
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		// Shows the home icon as the drawer indicator and makes it clickable; its click reaches
		// onOptionsItemSelected, where the toggle opens or closes the drawer.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
	}
	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// mDrawerToggle is created in setLayout, so a subclass must call setLayout before
		// configuration changes, menu clicks or onPostCreate reach this class.
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggls
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar home/up action should open or close the drawer.
		// ActionBarDrawerToggle will take care of this.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		// Handle action buttons
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}
	
	/*
	 * Drawerメニューやメイン画面のボタンのクリック処理。
	 * 押されたViewに応じて画面遷移する。現在の画面と同じ遷移先の場合はToastを表示する。
	 */
	protected void onClickEvent(View view, final Context context) {
		
		// One handler serves drawer entries and main-screen buttons; each case logs a UI_ACTION
		// event, then starts the target activity. For drawer entries other than backup and
		// settings, the context's fully qualified class name is compared with the target, and a
		// match only shows a toast. Ids not listed reach default and do nothing.
		int id = view.getId();
		
        switch (id) {
        
        // Sidemenu 
		case R.id.drawer_home:
			gaSendEvent("UI_ACTION", "drawer_action", "drawer_gotoMain");
			// The comparison uses the exact runtime class name, so a subclass of MainActivity
			// would not count as the same place.
			if (context.getClass().getName().equals("com.syrobex.main.MainActivity")) {
				Toast.makeText(context, getString(R.string.main_menu_drawer_sameplace), 
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				// The current screen finishes, and CLEAR_TOP closes the activities above an
				// existing MainActivity in the task instead of stacking another one on top.
				finish();
				Intent intentHome = new Intent(this, MainActivity.class);
				intentHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentHome);
			}

			break;

		case R.id.drawer_kanri:
			
			gaSendEvent("UI_ACTION", "button_press",
					"drawer_gotoKanribook");
	
			if (context.getClass().getName().equals("com.syrobex.main.BooksListActivity")) {
				Toast.makeText(context, getString(R.string.main_menu_drawer_sameplace), 
						Toast.LENGTH_SHORT).show();
			} else {
				Intent intentKanri = new Intent(this, BooksListActivity.class);
				// The list is opened with the sort order from the settings, turned into an int by
				// Util.tranceSortToInt, under the extra key "sort".
				intentKanri.putExtra("sort", Util.tranceSortToInt(SettingActivity.getSortSelect(context), context));
				startActivity(intentKanri);
			}
			break;
			
		case R.id.drawer_info:
			gaSendEvent("UI_ACTION", "button_press", "drawer_info");
			if (context.getClass().getName().equals("com.syrobex.main.InfoActivity")) {
				Toast.makeText(context, getString(R.string.main_menu_drawer_sameplace), 
						Toast.LENGTH_SHORT).show();
			} else {
				Intent i_dinfo = new Intent(this, InfoActivity.class);
				startActivity(i_dinfo);
			}

			break;
	
		case R.id.drawer_app:
	
			gaSendEvent("UI_ACTION", "drawer_action",
					"drawer_gotoApp");
	
			if (context.getClass().getName().equals("com.syrobex.main.AppActivity")) {
				Toast.makeText(context, getString(R.string.main_menu_drawer_sameplace), 
						Toast.LENGTH_SHORT).show();
			} else {
				Intent i_app = new Intent(this, AppActivity.class);
				startActivity(i_app);
			}
	
			break;
	
		case R.id.drawer_backup:
	
			gaSendEvent("UI_ACTION", "drawer_action",
					"drawer_backup");
			
			// Backup and settings open without the same-screen check and start a new instance on
			// each press.
			Intent i_backup = new Intent(this, BackupActivity.class);
			startActivity(i_backup);
			
			break;
	
		case R.id.drawer_billing:
			
			gaSendEvent("UI_ACTION", "drawer_action",
					"drawer_gotoBilling");
	
			if (context.getClass().getName().equals("com.syrobex.main.BillingActivity")) {
				Toast.makeText(context, getString(R.string.main_menu_drawer_sameplace), 
						Toast.LENGTH_SHORT).show();
			} else {
				Intent i_billing = new Intent(this, BillingActivity.class);
				startActivity(i_billing);
			}
			break;
			
		case R.id.drawer_add:
	
			gaSendEvent("UI_ACTION", "drawer_action",
					"drawer_gotoAddbook");
	
			if (context.getClass().getName().equals("com.syrobex.main.AddBookActivity")) {
				Toast.makeText(context, getString(R.string.main_menu_drawer_sameplace), 
						Toast.LENGTH_SHORT).show();
			} else {
				Intent i_add = new Intent(this, AddBookActivity.class);
				startActivity(i_add);
			}
	
			break;
		
	
		case R.id.drawer_mypage:
	
			gaSendEvent("UI_ACTION", "drawer_action", "drawer_gotoMypage");
	
			if (context.getClass().getName().equals("com.syrobex.main.MyPageActivity")) {
				Toast.makeText(context, getString(R.string.main_menu_drawer_sameplace), 
						Toast.LENGTH_SHORT).show();
			} else {
				Intent intentMyPage = new Intent(this, MyPageActivity.class);
				startActivity(intentMyPage);
			}
			
			break;
	
		case R.id.drawer_settings:
	
			gaSendEvent("UI_ACTION", "drawer_action",
					"drawer_gotoSettings");
			Intent intentSettings = new Intent(this, SettingActivity.class);
			startActivity(intentSettings);
	
			break;
			
		// Lightnovel Calender
		case R.id.lightnovel_calender:
			
			gaSendEvent("UI_ACTION", "button_press",
					"info_lightnovel_calender");
			Intent i_lncalender = new Intent(this,
					LightNovelCalenderActivity.class);
			startActivity(i_lncalender);
			break;		

					
		// The main-screen buttons below start their targets directly, with no same-screen check.
		case R.id.main_view_addbook:
	
			gaSendEvent("UI_ACTION", "button_press", "main_view_addbook");
			Intent intentAddBook = new Intent(this, AddBookActivity.class);
			startActivity(intentAddBook);
	
			break;
	
		case R.id.main_view_info:
			gaSendEvent("UI_ACTION", "button_press", "main_view_info");
			Intent i_info = new Intent(this, InfoActivity.class);
			startActivity(i_info);
			break;
			
		case R.id.main_view_kanribook:
	
			gaSendEvent("UI_ACTION", "button_press",
					"main_view_kanribook");
			Intent intentMainKanribook = new Intent(this, BooksListActivity.class);
			// Passes the same sort extra as the drawer entry, so both paths open the list in the
			// same order.
			intentMainKanribook.putExtra("sort", Util.tranceSortToInt(SettingActivity.getSortSelect(context), context));
			startActivity(intentMainKanribook);
			break;
	
		case R.id.main_view_mypage:
	
			gaSendEvent("UI_ACTION", "button_press", "main_view_mypage");
			Intent intentMainMyPage = new Intent(this, MyPageActivity.class);
			startActivity(intentMainMyPage);
			
			break;
			
		// 読書メーター
		case R.id.bookmeter_info:
			gaSendEvent("UI_ACTION", "button_press", "bookmeter_info");
			Intent bookmeter_info = new Intent(this,
					BookmeterWebViewActivity.class);
			startActivity(bookmeter_info);
			
			break;
	
		default:
			break;
		}
		
	}
	
}
