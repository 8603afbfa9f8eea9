/*
 * Loads the web page of one special activity, identified by the "spid" intent extra, and lets the
 * share button share that same id. The page runs with JavaScript enabled and calls back into the
 * app through SpecJavaScriptInterface, which opens GoodsDetailsActivity for goods links.
 */
package com.evravo.android.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.evravo.android.R;
import com.evravo.android.umeng.UmengShare;
import com.evravo.android.utils.CommonData;
import com.evravo.android.views.ProgressWebView;

/**
 * Shows an activity page in a web view; the page can open goods details through the "evravo"
 * JavaScript object.
 */
public class ActActivity extends BaseActivity {
    private ProgressWebView webview;
    private ProgressBar mPbWait;
    private ImageView mIvShare;
    private UmengShare mShare;
    /**
     * Created in init without being added to a layout; it is handed to UmengShare with each share
     * request.
     */
    private ProgressBar msharePb;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_act;
    }

    @Override
    protected void findViews() {
        webview = (ProgressWebView) findViewById(R.id.wv_news);
        mPbWait = (ProgressBar) findViewById(R.id.pb_wait);
        mIvShare = (ImageView) findViewById(R.id.iv_right);
        mIvShare.setVisibility(View.VISIBLE);
    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected void init() {
        mShare = new UmengShare(this);
        msharePb = new ProgressBar(this);
        setBack();
        webview.setWebChromeClient(new WebChromeClient());
        WebSettings wseting = webview.getSettings();
        wseting.setSupportZoom(true);
        wseting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wseting.setLoadWithOverviewMode(true);
        wseting.setJavaScriptEnabled(true);
        // Pages that declare no encoding of their own are decoded as GBK.
        wseting.setDefaultTextEncodingName("GBK");
        // special_id is appended with "&", so GET_ACTIVITY_ACT must already carry a query string;
        // a missing spid extra appends the text "null".
        String url = CommonData.GET_ACTIVITY_ACT
                + "&special_id="
                + getIntent().getStringExtra("spid");

        // Registered before loadUrl, since an added interface only becomes visible to pages loaded
        // after it.
        webview.addJavascriptInterface(new SpecJavaScriptInterface(),
                "evravo");
        webview.loadUrl(url);
        setTitle(getResources().getString(R.string.activity));


    }

    @Override
    protected void setListeners() {
        mIvShare.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_right:
                // The id is read from the intent again, so the shared id matches the loaded page.
                String spid = getIntent().getStringExtra("spid");
                mShare.showSharePlatform("activity",
                        spid, msharePb);
                break;
            default:
                break;
        }
    }

    class SpecJavaScriptInterface {
        /**
         * 点击后的跳转
         *
         * @param _type 所要跳转的类型
         * @param _value 所要跳转的ID
         */
        @JavascriptInterface
        public void evravo_call(String _type, String _value){
            // Only the "goods" type does anything: _value becomes the "gid" extra of
            // GoodsDetailsActivity, and any other type is ignored.
            if(_type.equals("goods")){
                Intent intent=new Intent(ActActivity.this,GoodsDetailsActivity.class);
                intent.putExtra("gid",_value);
                startActivity(intent);
            }
        }
    }
}
