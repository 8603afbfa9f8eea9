package com.evravo.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * A WebView with a thin horizontal progress bar along its top that follows the page load and hides
 * at 100. A WebChromeClient set by the caller still receives the progress and title.
 */
public class ProgressWebView extends WebView {

	private ProgressBar progressbar;
	private WebChromeClient chromeClient;

	public ProgressWebView(Context context) {
		this(context, null);
	}

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progressbar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				(int) (3 * getResources().getDisplayMetrics().density), 0, 0));
		addView(progressbar);
		super.setWebChromeClient(new ProgressChromeClient());
	}

	@Override
	public void setWebChromeClient(WebChromeClient client) {
		chromeClient = client;
	}

	private class ProgressChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (newProgress == 100) {
				progressbar.setVisibility(View.GONE);
			} else {
				progressbar.setVisibility(View.VISIBLE);
				progressbar.setProgress(newProgress);
			}
			if (chromeClient != null) {
				chromeClient.onProgressChanged(view, newProgress);
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			if (chromeClient != null) {
				chromeClient.onReceivedTitle(view, title);
			}
		}
	}
}
