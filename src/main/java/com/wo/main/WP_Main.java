/*
 * Activity that shows a WebView with JavaScript enabled and binds a WP_JS_Main object to it under
 * that same name, so page scripts can call it. It then loads the page at WP_App.server.
 */
package com.wo.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class WP_Main extends Activity
{
	WebView webView = null;
	
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try {
			webView = new WebView(this);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.addJavascriptInterface(new WP_JS_Main(webView), "WP_JS_Main");
			setContentView(webView);
			webView.loadUrl(WP_App.server);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
