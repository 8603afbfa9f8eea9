/*
 * Shows a web page in one of two modes chosen by the title extra. When the title equals the string
 * resource common_text62 the page is a coupon: getCouponShareInfo posts the coupon id to the share
 * endpoint, stores the returned id, name and url in fields, and hands message 1001 to mHandler,
 * which loads that url and reveals the share bar two seconds later. Otherwise the share bar is
 * hidden and the url extra is loaded. In both modes the login token is appended as a token query
 * parameter.
 */
package com.evravo.android.activities;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evravo.android.R;
import com.evravo.android.http.BaseRequest;
import com.evravo.android.http.CallBack;
import com.evravo.android.http.SGHttpClient;
import com.evravo.android.umeng.UmengShare;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.DialogView;
import com.evravo.android.utils.app.LAppLication;
import com.evravo.android.views.ProgressWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemActivity extends BaseActivity {
    private ProgressWebView webview;
    private ProgressBar mPbWait;
    private TextView mtitle;
    private ImageView mshare;
    private LinearLayout item_share_lay;
    private ImageView mshare_friend, mshare_wx, mshare_sina;
    private UmengShare mShare;
    private ProgressBar msharePb;
    /**
     * Filled only by a successful share-info reply; until then coupon_id is null, so the share
     * buttons act on the server's id, not the intent's.
     */
    private String coupon_id, coupon_name, url;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_item;
    }

    @Override
    protected void findViews() {
        webview = (ProgressWebView) findViewById(R.id.wv_news);
        mPbWait = (ProgressBar) findViewById(R.id.pb_wait);
        mtitle = (TextView) findViewById(R.id.tv_title);

        mshare = (ImageView) findViewById(R.id.iv_right);
        item_share_lay = (LinearLayout) findViewById(R.id.item_share_lay);
        mshare_friend = (ImageView) findViewById(R.id.cuopon_share_friend);
        mshare_wx = (ImageView) findViewById(R.id.cuopon_share_weixin);
        mshare_sina = (ImageView) findViewById(R.id.cuopon_share_weibo);

    }

    @Override
    protected void init() {
        setBack();
        mShare = new UmengShare(this);
        // A progress bar created in code and handed to UmengShare with each share call.
        msharePb = new ProgressBar(this);
        webview.setWebChromeClient(new WebChromeClient());
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setDefaultTextEncodingName("GBK");

        String title = getIntent().getStringExtra("title");
        // The title text itself decides whether this is the coupon page, so it must match
        // common_text62 exactly.
        if (getResources().getString(R.string.common_text62).equals(title)) {
            // This local hides the field of the same name; the field is set from the server reply
            // instead.
            String coupon_id = getIntent().getStringExtra("coupon_id");
            mtitle.setText(title);
            getCouponShareInfo(coupon_id);
        } else {
            item_share_lay.setVisibility(View.GONE);
            // Appending with & assumes the url already carries a query; for example page.php?id=5
            // with token T becomes page.php?id=5&token=T. The field url stays null in this mode.
            String url = getIntent().getStringExtra("url") + "&token=" + LAppLication.token;
            webview.loadUrl(url);
        }
    }


    @Override
    protected void setListeners() {
        mshare.setOnClickListener(this);
        mshare_friend.setOnClickListener(this);
        mshare_wx.setOnClickListener(this);
        mshare_sina.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The three platform buttons name a target platform from string resources, trimmed of
        // spaces; iv_right calls the overload with no platform name.
        switch (v.getId()) {
            case R.id.cuopon_share_friend:
                mShare.showSharePlatform("coupon", coupon_id, msharePb, getResources().getString(R.string.wechatmoments).trim());
                break;
            case R.id.cuopon_share_weixin:
                mShare.showSharePlatform("coupon", coupon_id, msharePb, getResources().getString(R.string.wechat).trim());
                break;
            case R.id.cuopon_share_weibo:
                mShare.showSharePlatform("coupon", coupon_id, msharePb, getResources().getString(R.string.sinaweibo).trim());
                break;
            case R.id.iv_right:
                mShare.showSharePlatform("coupon", coupon_id, msharePb);
                break;
        }
    }

    private void getCouponShareInfo(String cp_id) {
        BaseRequest rp = new BaseRequest();
        // Request parameters: client 2, the login token and the coupon id as cpid.
        rp.put("client", "2");
        rp.put("token", LAppLication.token);
        rp.put("cpid", cp_id);
        SGHttpClient client = new SGHttpClient(mContext);
        client.doPost(CommonData.COUPON_COUPON_SHARE, rp, new CallBack(mContext) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // The spinner is hidden 600 ms after a reply, whether or not the parse then
                // succeeds, since this is posted before the JSON is read; onFail does the same.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPbWait.setVisibility(View.GONE);

                    }
                }, 600);
                try {
                    JSONObject response = new JSONObject(content);
                    // Only status 200 counts as success; any other status shows the server's
                    // errmsg as a toast. A missing key throws JSONException, which is printed;
                    // fields read before it keep their new values and no page is loaded.
                    if (200 == response.getInt("status")) {
                        JSONObject json = response.getJSONObject("list");
                        coupon_id = json.getString("coupon_id");
                        coupon_name = json.getString("coupon_name");
                        url = json.getString("url");

                        Message message = new Message();
                        message.what = 1001;
                        message.obj = url;
                        // dispatchMessage calls handleMessage directly on the current thread
                        // instead of queuing the message.
                        mHandler.dispatchMessage(message);
                    } else {
                        DialogView.toastMessage(ItemActivity.this, response.getString("errmsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String error) {
                super.onFail(error);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPbWait.setVisibility(View.GONE);
                    }
                }, 600);

            }
        });

    }

    /**
     * Handles message 1001 by loading the coupon url from the field (msg.obj carries the same
     * value but is not read) with the token added, then showing the share bar after 2000 ms.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:
                    webview.loadUrl(url + "&token=" + LAppLication.token);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            item_share_lay.setVisibility(View.VISIBLE);
                        }
                    }, 2000);
                    break;
            }
        }
    };

}
