/*
 * Shows the page from info_bookmeter_url in a WebView, with a search box the action bar can toggle
 * that turns a typed title into a query URL. The start URL is written to preferences as LOADED_URL
 * and then read back to load it, and a failing URL is stored as FAILING_URL. The WebViewClient and
 * WebChromeClient keep the window title and progress bar in step with loading. The End action
 * opens InfoActivity and finishes this screen.
 */
package com.syrobex.main;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.syrobex.main.base.BaseWebViewActivity;
import com.syrobex.main.base.MyWebViewClient;
import com.syrobex.main.utils.L;
import com.syrobex.main.utils.PrefList;
import com.syrobex.main.utils.Preferences;

@SuppressLint("SetJavaScriptEnabled")
public class BookmeterWebViewActivity extends BaseWebViewActivity {
	private Context context;
	private AQuery aq;
	private LinearLayout bookmeter_search_box;
	private EditText bookmeter_input_box;
	private Preferences pref;
	/**
	 * The anonymous clients use this reference to set the title and progress on this window.
	 */
	private Activity activity = BookmeterWebViewActivity.this;
	/**
	 * Stays empty until the End action sets it, so while a page loads the title normally shows
	 * only the "[Loading...] " prefix.
	 */
	private String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call stays above it.
        requestWindowFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.bookmeter_webview);
        // The application context is used for AQuery, preferences, toasts and the InfoActivity
        // intent.
        context = this.getApplicationContext();
		String BOOKMETER_URL = getString(R.string.info_bookmeter_url);
		pref = new Preferences(context);
		pref.save(PrefList.LOADED_URL, BOOKMETER_URL);
        aq = new AQuery(context);
        bookmeter_search_box = (LinearLayout)findViewById(R.id.bookmeter_search_box);
        // Hidden until the search action toggles it.
        bookmeter_search_box.setVisibility(View.GONE);
        bookmeter_input_box = (EditText)findViewById(R.id.bookmeter_input_box);
        
    	myWebView = (WebView) findViewById(R.id.detail_webview);
		WebSettings ws = myWebView.getSettings();
		ws.setJavaScriptEnabled(true);
		// クライアントを指定する
				myWebView.setWebViewClient(new MyWebViewClient(this.getApplicationContext()) {
					@Override
					public void onPageStarted(WebView view,
							String url, Bitmap favicon) {
						L.d("HelloWebView", "onPageStarted : " + url);
						activity.setTitle("[Loading...] "+title);
						activity.setProgressBarVisibility(true);
					}

					 
					 @Override
					 public boolean shouldOverrideUrlLoading(WebView view, String url) {
					  L.d("HelloWebView", "shouldOverrideUrlLoading : " + url);
					  activity.setTitle(view.getTitle());
					  return super.shouldOverrideUrlLoading(view, url);
					 }
					 /**
					 * エラーの場合
					 * ERROR_AUTHENTICATION 認証エラー
					 * ERROR_BAD_URL 不正なURL
					 * ERROR_CONNECT 接続失敗
					 * ERROR_FAILED_SSL_HANDSHAKE SSL handshake に失敗
					 * ERROR_FILE ファイルエラー
					 * ERROR_FILE_NOT_FOUND ファイルが見つからない
					 * ERROR_HOST_LOOKUP サーバまたはプロキシホストのIPアドレス探索失敗
					 * ERROR_IO 送受信に失敗
					 * ERROR_PROXY_AUTHENTICATION プロキシでの認証に失敗
					 * ERROR_REDIRECT_LOOP サーバがリダイレクトループ
					 * ERROR_TIMEOUT 接続がタイムアウト
					 * ERROR_TOO_MANY_REQUESTS ページ読み込み中にWebViewが生成しようとした要求が多すぎる
					 * ERROR_UNKNOWN その他のエラー
					 *
					 */
					@Override
					public void onReceivedError(WebView view,
							int errorCode,
							String description,
							String failingUrl){
						L.d("HelloWebView", "onReceivedError : " + description);
						// Replaces the failed page with a plain-text message holding the error
						// code and description.
						view.loadDataWithBaseURL(null, "エラー (" + errorCode + "):" + description , "text/plain", "utf-8", null);
						Toast.makeText(context, "Connection error", Toast.LENGTH_LONG).show();
						pref.save(PrefList.FAILING_URL, failingUrl);
					}
				});

				// Webページの読み込み状況を表示する
		        myWebView.setWebChromeClient(new WebChromeClient() {
		            @Override
		            public void onProgressChanged(WebView view, int progress) {
		                // WebChromeClient reports 0 to 100 while the window progress bar takes 0
		                // to 10000, so 45 becomes 4500.
		                activity.setProgress(progress * 100);
		                L.d("HelloWebView", "progress="+progress);
		                // At 100 the bar is hidden and the page's own title replaces the loading
		                // title.
		                if (progress==100){
		                	activity.setProgressBarVisibility(false);
		                	activity.setTitle(view.getTitle());
		                }
		            }
		        });
				
		// Reads back the URL written a few lines above, so the first page loaded is the start URL.
		loadedUrl = pref.load(PrefList.LOADED_URL);
		myWebView.loadUrl(loadedUrl);
		activity.setTitle(myWebView.getTitle());
		myWebView.getSettings().setBuiltInZoomControls(true);
		myWebView.getSettings().setSupportZoom(true);
		myWebView.getSettings().setLoadWithOverviewMode(true);   // コンテンツ幅にWebViewを合わせる。
		myWebView.getSettings().setUseWideViewPort(true);        // HTMLのviewportタグを有効にする
        
        aq.id((Button)findViewById(R.id.btn_go_search)).clicked(new View.OnClickListener() {@Override
        public void onClick(View v) {
            String book_title = bookmeter_input_box.getText().toString();
            // Uri.encode escapes the typed text, so a title "a b" gives the start URL followed by
            // "s?q=a%20b&sp=hd".
            String url = BOOKMETER_URL+"s?q="+Uri.encode(book_title)+"&sp=hd";
            gaSendEvent("UI_ACTION","link_bookmeter", book_title);
            Preferences pref = new Preferences(context);
			// Records the search URL under LOADED_URL, the same key onCreate writes the start URL
			// to.
			pref.save(PrefList.LOADED_URL, url);
            myWebView.loadUrl(url);
            // Hides the box again once the search has started.
            bookmeter_search_box.setVisibility(View.GONE);
        }});
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    super.onCreateOptionsMenu(menu);
	    MenuItem actionItem_search = menu.add(getString(R.string.webview_search));
	    MenuItem actionItem_end = menu.add(getString(R.string.webview_end));
	    actionItem_end.setVisible(true);
	    actionItem_end.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
	    actionItem_end.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
		public boolean onMenuItemClick(MenuItem item) {
    		gaSendEvent("UI_ACTION", "OptionMenu", "WebView_end");
			title = myWebView.getTitle();
			Intent intent = new Intent(context,InfoActivity.class);
			// NEW_TASK is set because the intent is started from the application context instead
			// of from this activity's context; CLEAR_TOP reuses an InfoActivity already in the
			// task.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
	    // Returning false lets the click continue on to onOptionsItemSelected.
	    return false;	
	}});
		actionItem_search.setVisible(true);
	    actionItem_search.setIcon(R.drawable.search);
	    actionItem_search.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
	    actionItem_search.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
	    @Override
	    public boolean onMenuItemClick(MenuItem item) {
	        // Search編集ボックス
	    		if (bookmeter_search_box.getVisibility()==View.VISIBLE) {
	    			bookmeter_search_box.setVisibility(View.GONE);
	    		} else {
	    			bookmeter_search_box.setVisibility(View.VISIBLE);
		            bookmeter_input_box.requestFocus();
	    		}
		        return false;
	        }
	    });
    // Returning true makes the menu with both added actions show.
    return true;
	}
}
