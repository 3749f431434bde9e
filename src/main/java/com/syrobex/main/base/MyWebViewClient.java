package com.syrobex.main.base;

import android.content.Context;
import android.webkit.WebViewClient;

/**
 * The app's WebViewClient: links open inside the WebView.
 */
public class MyWebViewClient extends WebViewClient {

	public MyWebViewClient(Context context) {
	}
}
