package com.allano.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

/**
 * Shows the game site's page named by the "Url" extra in a WebView filling the window; the
 * "Visible" extra says whether the view shows.
 */
public class HoiWebView extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.setVisibility(getIntent().getBooleanExtra("Visible", true) ? View.VISIBLE : View.INVISIBLE);
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("Url"));
	}
}
