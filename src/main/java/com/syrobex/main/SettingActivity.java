/*
 * Hosts the settings screen as a preference fragment over three list preferences (view selection,
 * sort order, status), and offers static readers that return each stored value or a
 * resource-string default. On the back key it reports each current value to Google Analytics
 * before normal back handling. The static context set in onCreate is what onKeyDown hands to those
 * readers. The tracker is created in onCreate through gaInit and again lazily in gaSendEvent if it
 * is still null.
 */
package com.syrobex.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syrobex.main.base.BaseActivity;
import com.syrobex.main.utils.Config;
import com.syrobex.main.utils.L;

public class SettingActivity extends BaseActivity{
	
	public String current_updateservice = null;
	
	/**
	 * Set to the activity in onCreate and read by onKeyDown; being static, it refers to the most
	 * recently created SettingActivity.
	 */
	static Context context = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Creates the tracker up front; gaSendEvent re-runs this only if the tracker is still
		// null.
		gaInit();

		/* 
		 * レイアウトの代わりに設定フラグメントを表示
		 */
		context = this;
		// android.R.id.content is the activity's root view, so the fragment fills the screen
		// without a layout file, and replace swaps out any fragment already there.
		getFragmentManager().beginTransaction().replace(android.R.id.content,
				new PrefFragment()).commit();
	}

	public static class PrefFragment extends PreferenceFragment {

		/**
		 * Kept as fields so the change listeners can reach them through the fragment and rewrite
		 * their summaries.
		 */
		ListPreference viewselect_list, sort_list, status_list;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			addPreferencesFromResource(R.xml.pref_settings);

			viewselect_list = (ListPreference) findPreference("viewselect_list");
			// The first summary is the prefix string plus getEntry(), the label for the stored
			// value, while the change listeners later append the raw new value instead.
			viewselect_list.setSummary(getString(R.string.setting_viewselect_summary)
					+ viewselect_list.getEntry());
			viewselect_list.setOnPreferenceChangeListener(new ViewSelectChangeListener(this));

			sort_list = (ListPreference) findPreference("sort_list");
			sort_list.setSummary(getString(R.string.setting_sort_summary)
					+ sort_list.getEntry());
			sort_list.setOnPreferenceChangeListener(new SortChangeListener(this));
			
			status_list = (ListPreference) findPreference("status_list");
			status_list.setSummary(getString(R.string.setting_status_summary)
					+ status_list.getEntry());
			status_list.setOnPreferenceChangeListener(new StatusChangeListener(this));
			
		}
	}

	/**
	 * Returns the stored viewselect_list value, or the list-view resource string when the key has
	 * never been saved.
	 */
	public static String getViewSelect(Context context){
		/*
		 * View Selectの取り出し
		 */
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		String res = settings.getString("viewselect_list", context.getString(R.string.setting_viewselect_listview));
		
		return res;
	}
	
	/**
	 * Same pattern for sort_list, falling back to the create-history sort string.
	 */
	public static String getSortSelect(Context context){
		/*
		 * Sort Selectの取り出し
		 */
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        String res = settings.getString("sort_list", context.getString(R.string.bookslist_sort_createhistory));
        
		return res;
	}
	
	/**
	 * Same pattern for status_list, falling back to the is-read status string.
	 */
	public static String getStatusSelect(Context context){
		/*
		 * Status Selectの取り出し
		 */
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        String res = settings.getString("status_list", context.getString(R.string.setting_status_isread));
        
		return res;
	}
	
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean returnValue = true;
		// Only the back key is handled: it sends three events sharing category Count and action
		// Settings, each labelled with one current setting, then hands the key to the base class;
		// any other key returns false without calling super.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// バックキーが押下されたときの処理
			
			gaSendEvent("Count", "Settings", SettingActivity.getViewSelect(context));
			gaSendEvent("Count", "Settings", SettingActivity.getSortSelect(context));
			gaSendEvent("Count", "Settings", SettingActivity.getStatusSelect(context));
			
			super.onKeyDown(keyCode, event);
			break;

		default:
			returnValue = false;
		}

		return returnValue;
	}
	
	
	/**
	 * Start is reported after super.onStart and stop before super.onStop, so Google Analytics sees
	 * this activity's visible span.
	 */
	@Override
	protected void onStart() {
	    super.onStart();
	    // Google Analytics
	    GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop() {
	    // Google Analytics
	    GoogleAnalytics.getInstance(this).reportActivityStop(this);
	    super.onStop();
	}
	
	// Google Analytics (GA) 用
    public GoogleAnalytics mGaInstance;
    public Tracker mGaTracker;
    public String mGaId;

	
	@Override
	protected void gaInit(){
		L.d("GA "+Config.StringList.GA_TRACK_ID.get());
		
		// The null check keeps one tracker per activity instance however often gaInit runs.
		if(mGaTracker == null)
			_gaInit(this, Config.StringList.GA_TRACK_ID.get());
	}
	
	@Override
	protected void _gaInit(Context context_, String ga_id){
		mGaInstance = GoogleAnalytics.getInstance(context_);
        mGaTracker = mGaInstance.newTracker(ga_id); // トラッキングID/プロパティIDを指定
	}
	
	@Override
	protected void gaSendEvent(String category, String action, String label){

		// Lazy creation means send is never reached with a null tracker field.
		if(mGaTracker == null)
			gaInit();
		
        mGaTracker.send(new HitBuilders.EventBuilder()
        								.setCategory(category)	// カテゴリのセット
        								.setAction(action)		// アクションのセット
        								.setLabel(label)		// ラベルのセット
        								.build());
	}
	
}
