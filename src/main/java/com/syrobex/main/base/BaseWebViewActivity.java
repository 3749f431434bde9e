/*
 * Base activity for WebView screens: the back key walks the WebView history and finishes the
 * activity only when there is no page to go back to.
 */
package com.syrobex.main.base;

import android.view.KeyEvent;
import android.webkit.WebView;

public class BaseWebViewActivity extends BaseActivity {
	
	protected WebView myWebView;
	
	protected String activityName;
	protected String savedUrl;
	protected String loadedUrl;
	protected int yPos;
	
	/**
	 * バックキー処理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	   boolean ret = true;
	   	// Only back-key presses are consumed here; other keys go to the superclass.
	   	if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
		       // webviewの戻れるURLの有無
		       if (getWebview(myWebView).canGoBack()) {
		           // 戻れるときは戻る
		           getWebview(myWebView).goBack();
		       } else {
		           // 戻れないときはactivityをfinish
		           finish();
		       }
	   	} else {
	       ret = super.onKeyDown(keyCode, event);
	   	}
	   	return ret;
	}

	/**
	 * このActivityのWebViewを返す (引数は使用しない)
	 * @return WebView
	 */
	public WebView getWebview(WebView myWebView2) {
		// Ignores its argument and returns the myWebView field, which subclasses must set before
		// back is pressed.
		return myWebView;
	}
	
}
