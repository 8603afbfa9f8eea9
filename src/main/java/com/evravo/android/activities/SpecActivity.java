/*
 * Shows an activity web page for the intent's "spid" in a progress WebView and appends the current
 * session token to the URL. It exposes a JavaScript bridge named "evravo" through which page
 * script can open a goods detail screen.
 */
package com.evravo.android.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evravo.android.R;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.app.LAppLication;
import com.evravo.android.views.ProgressWebView;

public class SpecActivity extends BaseActivity {

	private TextView mtitle;
	private ProgressWebView webview;
	private ProgressBar mPbWait;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_spec;
	}

	@Override
	protected void findViews() {
		webview = (ProgressWebView) findViewById(R.id.wv_news);
		mPbWait = (ProgressBar) findViewById(R.id.pb_wait);
		mtitle = (TextView) findViewById(R.id.tv_title);
		mtitle.setText("活动");
		mtitle.setVisibility(View.VISIBLE);
	}

	@SuppressLint("JavascriptInterface")
	@Override
	protected void init() {
		setBack();
		webview.setWebChromeClient(new WebChromeClient());
		// These settings are applied before loadUrl so that the first load uses them. JavaScript
		// must be enabled for the bridge to be callable, and text without a declared charset is
		// read as GBK.
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setDefaultTextEncodingName("GBK");
		// The URL is built by plain concatenation, so a missing "spid" extra is sent as the text
		// "null".
		String url = CommonData.GET_ACTIVITY + "&spid="
				+ getIntent().getStringExtra("spid") + "&token=" + LAppLication.token;
		webview.addJavascriptInterface(new SpecJavaScriptInterface(),
				"evravo"); 
		webview.loadUrl(url);
	}
	
	class SpecJavaScriptInterface {
		/**
		 * Called by page script as evravo.evravo_call(type, value) on the WebView's bridge
		 * thread, not the main thread.
		 */
		@JavascriptInterface
		public void evravo_call(String _type, String _value) {
			// Only the type "goods" is handled: its value is passed on as the "gid" extra, and
			// other types are ignored.
			if (_type.equals("goods")) {
				Intent intent = new Intent(SpecActivity.this,
						GoodsDetailsActivity.class);
				intent.putExtra("gid", _value);
				startActivity(intent);
			}
		}
	}

	@Override
	protected void setListeners() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title:

			break;

		}
	}

}
