/*
 * Shows the page at the "url" extra in a ProgressWebView with JavaScript and zoom turned on, and
 * keeps each followed link inside the same view. The right-hand icon opens the share panel through
 * UmengShare and passes it the "sp_type" extra.
 */
package com.evravo.android.activities;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.evravo.android.R;
import com.evravo.android.umeng.UmengShare;
import com.evravo.android.views.ProgressWebView;

/**
 * 活动详情Activity
 * 
 */
public class WebActivity extends BaseActivity {
	private ProgressWebView webview;
	private String url;
	private ImageView iv_right;
	// share information
	private ProgressBar msharePb;
	private UmengShare mShare;
	private String sp_type;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_act;
	}

	@Override
	protected void findViews() {
		webview = (ProgressWebView) findViewById(R.id.wv_news);
		iv_right = (ImageView) findViewById(R.id.iv_right);
	}

	@Override
	protected void init() {
		setTitle("乐看商城");
		setBack();
		// UMENG分享
		mShare = new UmengShare(this);
		// This progress bar is created in code and never added to the layout; it is only handed to
		// the share call.
		msharePb = new ProgressBar(this);
		iv_right.setVisibility(View.VISIBLE);

		url = getIntent().getStringExtra("url");
		// sp_type stays null unless the extra is non-empty, and the share call then receives that
		// null.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("sp_type"))) {
			sp_type = getIntent().getStringExtra("sp_type");
		}
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webview.getSettings().setSupportZoom(true);// 设置可以缩放
		webview.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 设置了自适应大小
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.loadUrl(url);
	}

	@Override
	public void onClick(View view) {

	}

	@Override
	protected void setListeners() {
		// 分享
		iv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mShare.showSharePlatform("activity", sp_type, msharePb);
			}
		});
	}

}
