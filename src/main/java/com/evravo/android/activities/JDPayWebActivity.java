/*
 * Runs a payment web page from the url extra and, when the activity finishes, reports whether the
 * payment success page was reached. A WebViewClient watches navigations and sets isPay once a URL
 * contains the success page address. finish then acts on the position extra: 1 opens
 * MainOrderActivity with pay 1 and type 2, 2 returns result code 10086 with showType 2, and any
 * other value just closes. If the success page was never seen, finish only closes.
 */
package com.evravo.android.activities;

import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evravo.android.R;
import com.evravo.android.activities.order.MainOrderActivity;
import com.evravo.android.views.ProgressWebView;

public class JDPayWebActivity extends BaseActivity {

    private ProgressWebView mWvPay;
    /**
     * Caller-supplied mode read in init; the default 0 means no follow-up action on finish.
     */
    private int position = 0;
    private boolean isPay = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fashion_news;
    }

    @Override
    protected void findViews() {
        mWvPay = (ProgressWebView) findViewById(R.id.wv_news);
    }

    @Override
    protected void init() {
        setBack();
        setTitle(getString(R.string.jd_pay));
        position = getIntent().getIntExtra("position", 0);
        String url = getIntent().getStringExtra("url");
        mWvPay.setWebViewClient(new WebViewClient());
        mWvPay.getSettings().setJavaScriptEnabled(true);
        // Exposes this activity to page script as JDPay; show is its only @JavascriptInterface
        // method here.
        mWvPay.addJavascriptInterface(this, "JDPay");
        mWvPay.loadUrl(url);
    }

    @Override
    protected void setListeners() {
        mWvPay.setWebChromeClient(new WebChromeClient());
        mWvPay.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("http://app.shop.example/pay/jdpay/success.php?token=")) {
                    isPay = true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @JavascriptInterface
    public void show() {

    }

    @Override
    public void finish() {
        // Because the check sits in finish, it applies however the activity is closed through
        // finish.
        if (position == 1) {
            if (isPay) {
                Intent intent = new Intent(this, MainOrderActivity.class);
                intent.putExtra("pay", 1);
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        } else if (position == 2) {
            if (isPay) {
                Intent intent = new Intent();
                intent.putExtra("showType", 2);
                this.setResult(10086, intent);
            }
        }
        super.finish();
    }
}
