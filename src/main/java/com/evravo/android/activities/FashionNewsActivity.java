/*
 * Shows a web page whose address arrives in the url extra, in a ProgressWebView with JavaScript
 * on, zoom support, single-column layout and GBK as the default text encoding. Pages talk back
 * through a JavaScript object named evravo: calling evravo_call with type goods opens
 * GoodsDetailsActivity for the goods id given as value.
 */
package com.evravo.android.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.ProgressBar;

import com.evravo.android.R;
import com.evravo.android.umeng.UmengShare;
import com.evravo.android.views.ProgressWebView;

public class FashionNewsActivity extends BaseActivity {
    private ProgressWebView webview;
    private int type = 0;
    private String id = "";
    private ProgressBar mPbWait;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fashion_news;
    }

    @Override
    protected void findViews() {
        webview = (ProgressWebView) findViewById(R.id.wv_news);
        mPbWait = (ProgressBar) findViewById(R.id.pb_wait);
    }

    private UmengShare mShare;

    @SuppressLint("JavascriptInterface")
    @Override
    protected void init() {
        setBack();
        webview.getSettings().setJavaScriptEnabled(true);
        mShare = new UmengShare(this);
        webview.setWebChromeClient(new WebChromeClient());
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webview.getSettings().setLoadWithOverviewMode(true);
        // GBK is only the fallback for pages that declare no charset.
        webview.getSettings().setDefaultTextEncodingName("GBK");

        webview.loadUrl(getIntent().getStringExtra("url"));
        type = getIntent().getIntExtra("type", 0);
        id = getIntent().getStringExtra("id");
        if (type == 1 && id != null && !"".equals(id)) {
        }
    }

    @Override
    protected void setListeners() {
        // The bridge object is registered as evravo in page script; on newer Android versions only
        // its @JavascriptInterface methods are reachable.
        webview.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void evravo_call(String _type, String _value) {
                // Any type other than goods is ignored; _value is passed on unchanged as the gid
                // extra.
                if (_type.equals("goods")) {
                    Intent intent = new Intent(FashionNewsActivity.this, GoodsDetailsActivity.class);
                    intent.putExtra("gid", _value);
                    startActivity(intent);
                }
            }
        }, "evravo");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_right:

                break;
        }
    }

}
