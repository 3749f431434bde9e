/*
 * Shows the bundled apache.html asset in a WebView with JavaScript and zoom turned on. A
 * MyWebViewClient subclass and a WebChromeClient keep the activity's title and progress bar in
 * step with loading. The title reads "[Loading...]" while a page starts and becomes the page's
 * title once progress reaches 100. A load error replaces the page with a plain-text message.
 */
package com.syrobex.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.syrobex.main.base.BaseWebViewActivity;
import com.syrobex.main.base.MyWebViewClient;
import com.syrobex.main.utils.L;
import com.syrobex.main.utils.Preferences;

public class OslActivity extends BaseWebViewActivity {

  private Context context;
  /**
   * Set to this at construction so the anonymous clients below can reach the activity.
   */
  private Activity activity = this;

  private Preferences pref;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(getString(R.string.main_menu_osl));
    setContentView(R.layout.activity_osl);

    context = this.getApplicationContext();

    pref = new Preferences(context);

    // myWebView is the field inherited from BaseWebViewActivity.
    myWebView = (WebView) findViewById(R.id.webView1);
    WebSettings ws = myWebView.getSettings();
    ws.setJavaScriptEnabled(true);

    myWebView.setWebViewClient(
        new MyWebViewClient(this.getApplicationContext()) {
          public void onPageStarted(WebView view, String url, Bitmap favicon) {
            L.d("HelloWebView", "onPageStarted : " + url);
            activity.setTitle("[Loading...] ");
            activity.setProgressBarVisibility(true);
          }

          public boolean shouldOverrideUrlLoading(WebView view, String url) {
            L.d("HelloWebView", "shouldOverrideUrlLoading : " + url);
            activity.setTitle(view.getTitle());
            // The title is updated first, then the decision to override is left to
            // MyWebViewClient.
            return super.shouldOverrideUrlLoading(view, url);
          }

          public void onReceivedError(
              WebView view, int errorCode, String description, String failingUrl) {
            L.d("HelloWebView", "onReceivedError : " + description);
            // The failed page is replaced with plain text made of the error code and the
            // description.
            view.loadDataWithBaseURL(null, "エラー (" + errorCode + "):" + description, "text/plain", "utf-8", null);
          }
        });

    myWebView.setWebChromeClient(
        new WebChromeClient() {
          public void onProgressChanged(WebView view, int progress) {
            // WebView reports progress from 0 to 100, while Activity.setProgress takes 0 to 10000,
            // hence the ×100: for example, 50 becomes 5000.
            activity.setProgress((progress * 100));
            L.d("HelloWebView", "progress=" + progress);
            // At 100 the load is finished, so the bar is hidden and the title becomes the page's
            // title.
            if (progress == 100) {
              activity.setProgressBarVisibility(false);
              activity.setTitle(view.getTitle());
            }
          }
        });

    myWebView.loadUrl("file:///android_asset/apache.html");
    activity.setTitle(myWebView.getTitle());
    // Built-in zoom controls plus setSupportZoom let the user pinch-zoom the page. Overview mode
    // and a wide viewport start the page zoomed out to fit its content width.
    myWebView.getSettings().setBuiltInZoomControls(true);
    myWebView.getSettings().setSupportZoom(true); // ズーム機能
    myWebView.getSettings().setLoadWithOverviewMode(true); // コンテンツのサイズにあわせる
    myWebView.getSettings().setUseWideViewPort(true); // 広い表示設定
  }
}
