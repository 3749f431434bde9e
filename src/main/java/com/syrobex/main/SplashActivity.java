/*
 * Shows a short splash while it records campaign or referrer data from the launch URI, binds the
 * in-app billing service to check purchase history for one product, and prepares app directories.
 * After 800 ms a posted runnable raises the stored launch count, seeds a sample book and opens
 * help on first launch or the main screen otherwise, then finishes. Finishing leads to onDestroy,
 * which unbinds the billing service.
 */
package com.syrobex.main;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.Window;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.analytics.Tracker;
import com.syrobex.main.base.BaseActivity;
import com.syrobex.main.base.SyrobexApplication;
import com.syrobex.main.model.BookItemModel;
import com.syrobex.main.service.BillingServiceConnection;
import com.syrobex.main.utils.PrefList;
import com.syrobex.main.utils.Preferences;
import com.syrobex.main.utils.Util;

public class SplashActivity extends BaseActivity {

	private Context context;
	
    public BillingServiceConnection billingServiceConnection = null;

    /**
     * Static, so it outlives this activity; set when the service connects and reset to null on
     * disconnect.
     */
    public static IInAppBillingService billingService = null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// context
        context = getApplicationContext();
		
		// Has to run before any content view exists, since requestWindowFeature throws once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		gaInit();

		/*
		 * 参照元でもらった utm_ などの参照データの取得
		 */
	    Intent intent = getIntent();
	    Uri uri = intent.getData();
	    Tracker t;

	    t = ((SyrobexApplication) this.getApplication()).getTracker();
	    // utm_source wins: a URI carrying it sets campaign parameters even if referrer is also
	    // present, while ?referrer=x alone sets the referrer to x; with no URI nothing is
	    // recorded.
	    if (uri != null) {
	        if (uri.getQueryParameter("utm_source") != null) {
	            t.setCampaignParamsOnNextHit(uri);
	        } else if (uri.getQueryParameter("referrer") != null) {
	            t.setReferrer(uri.getQueryParameter("referrer"));
	        }
	    }
	    
        /*
         * ------------------------------
         * In-App 購入サービスの接続の確認
         * ------------------------------
         */
        billingServiceConnection = new BillingServiceConnection(this) {

            @Override
            public void onServiceConnected(ComponentName paramComponentName,
                    IBinder paramIBinder) {
        	    // Turns the raw binder into the billing interface, then checks purchase history
        	    // for product_id, so the check runs only once the service is bound.
        	    billingService = IInAppBillingService.Stub.asInterface(paramIBinder);
        	    
        	    // 購入履歴のチェック
    	        SplashActivity.this.billingServiceConnection.checkBiilingHistory(SplashActivity.this.product_id);
            }

            @Override
            public void onServiceDisconnected(ComponentName paramComponentName) {
                billingService = null;
            }
        };
        // Setting the package makes the intent explicit, which bindService requires on current
        // Android releases.
        bindService(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                billingServiceConnection, Context.BIND_AUTO_CREATE);
        
		Handler hdl = new Handler();
		// The 800 ms delay is how long the splash stays; the runnable runs on the main looper this
		// handler was created on.
		hdl.postDelayed(new splashHandler(), 800l);
		
		Util.initDir(context);
	}

	@Override
	public void onDestroy() {
		// Pairs with the bindService call in onCreate; the runnable's finish() leads here.
		unbindService(billingServiceConnection);

		super.onDestroy();
	}

	class splashHandler implements Runnable {
		String is_first_launch;

		@Override
		public void run() {
			setTheme(R.style.AppTheme);

			Preferences pref = new Preferences(getApplicationContext());
			
			/*
			 * 起動回数を取得＋１
			 */
			String app_count = pref.load(PrefList.APP_COUNT, "0");
			// The count is kept as a decimal string: "4" becomes "5", a missing value defaults to
			// "0" so the first run stores "1", and a non-numeric value makes parseLong throw
			// NumberFormatException.
			long app_count_long = Long.parseLong(app_count); 
			pref.save(PrefList.APP_COUNT, Long.toString(app_count_long+1));

			
			// Only the exact string true counts as first launch; any other value, null included,
			// goes straight to the main screen.
			if ("true".equals(pref.load(PrefList.IS_FIRST_LAUNCH))) {
				// はじめての起動では、ヘルプを表示する

				// サンプル本の登録
				final BookItemModel sample_book = new BookItemModel();
				sample_book.title = getString(R.string.bookitem_sample_title);
				sample_book.isbn = "sample";
				sample_book.publisherName = "Sample inc.";
				sample_book.author = getString(R.string.bookitem_sample_author);
				sample_book.itemCaption = getString(R.string.bookitem_sample_arasuzi);
				sample_book.review = getString(R.string.bookitem_sample_kansou);
				
				// Saves one sample book, then bumps the stored book count to match, before the
				// flag is set to false.
				sample_book.save();
				
				Util.addBookCount(context);   // 登録本数を設定

				// もう初回起動ではないと登録
				pref.save(PrefList.IS_FIRST_LAUNCH, "false");

				Intent i = new Intent(getApplication(), HelpActivity.class);
				startActivity(i);
			} else {
				Intent i = new Intent(getApplication(), MainActivity.class);
				startActivity(i);
			}

			// Finishing drops the splash from the back stack, so Back from the next screen does
			// not return here.
			finish();
		}
	}
	
	/**
	 * Product whose purchase history is checked once billing connects.
	 */
	private String product_id = "master_key";

}
