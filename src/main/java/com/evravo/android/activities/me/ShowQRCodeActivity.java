/*
 * Marketing QR page: the QR image view is sized to a square two-thirds of the screen width, and
 * the image is loaded by URL from the share endpoint with client and token added to the query.
 * Three platform buttons share the same fixed title and links, differing only in the SHARE_MEDIA
 * target. setListeners relies on init having found the three platform views, and getQRCode relies
 * on init having fetched the ImageLoader.
 */
package com.evravo.android.activities.me;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evravo.android.R;
import com.evravo.android.activities.BaseActivity;
import com.evravo.android.umeng.UmengShare;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.app.LAppLication;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 展示营销二维码
 *
 */

public class ShowQRCodeActivity extends BaseActivity {
	private ImageView mIvQrcode;
	private ImageLoader mImageLoader;
	private TextView tv_platform1;
	private TextView tv_platform2;
	private TextView tv_platform3;
	private UmengShare umengShare;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_qr_code;
	}

	@Override
	protected void findViews() {
		mIvQrcode = (ImageView) findViewById(R.id.iv_qrcode);
		// The cast requires the image view's parent to be a LinearLayout.
		LinearLayout.LayoutParams mLayParams = (LinearLayout.LayoutParams) mIvQrcode.getLayoutParams();
		// Dividing by 1.5 gives two-thirds of the width: a 1080 px screen yields 720, and a 1000
		// px screen yields 666.67, truncated to 666 by the casts below.
		double width = LAppLication.mManager.getDefaultDisplay().getWidth() / 1.5;
		mLayParams.height = (int) width;
		mLayParams.width = (int) width;
		mIvQrcode.setLayoutParams(mLayParams);
	}

	@Override
	protected void init() {
		tv_platform1 = (TextView) findViewById(R.id.tv_platform1);
		tv_platform2 = (TextView) findViewById(R.id.tv_platform2);
		tv_platform3 = (TextView) findViewById(R.id.tv_platform3);
		if(umengShare==null){
			umengShare = new UmengShare(this);
		}
		setTitle(getString(R.string.scan_qr_code));
		setBack();
		mImageLoader = ImageLoader.getInstance();
		// Must follow the ImageLoader assignment above, because getQRCode uses it.
		getQRCode();
	}
	@Override
	protected void setListeners() {
		tv_platform1.setOnClickListener(this);
		tv_platform2.setOnClickListener(this);
		tv_platform3.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Ids other than the three platform buttons fall through with no action.
		switch (v.getId()) {
			case R.id.tv_platform1://微信朋友圈
				umengShare.shareContent("关于乐享商城", "关于乐享商城", "http://mobile.shop.example/app/view/about.html", "http://mobile.shop.example/app/view/about.html?from=singlemessage&isappinstalled=1",
						SHARE_MEDIA.WEIXIN_CIRCLE);
				break;
			case R.id.tv_platform2://微信朋友
				umengShare.shareContent("关于乐享商城", "关于乐享商城", "http://mobile.shop.example/app/view/about.html", "http://mobile.shop.example/app/view/about.html?from=singlemessage&isappinstalled=1",
						SHARE_MEDIA.WEIXIN);
				break;
			case R.id.tv_platform3://新浪微博
				umengShare.shareContent("关于乐享商城", "关于乐享商城", "http://mobile.shop.example/app/view/about.html", "http://mobile.shop.example/app/view/about.html?from=singlemessage&isappinstalled=1",
						SHARE_MEDIA.SINA);
				break;

		}

	}

	private void getQRCode() {
		RequestParams rp = new RequestParams();
		rp.put("client", "2");
		rp.put("token", LAppLication.token);
		// RequestParams renders as an encoded query such as client=2&token=..., and it is joined
		// with "&", so SHARE_QECODE is expected to already carry a query part.
		mImageLoader.displayImage(CommonData.SHARE_QECODE + "&" + rp.toString(), mIvQrcode);
	}

}
