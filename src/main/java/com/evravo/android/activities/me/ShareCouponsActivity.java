/*
 * Invite-reward screen: on init it posts the token to the coupon-share endpoint, then fills the
 * code and amount labels and keeps the returned title, description, image and link for sharing.
 * The invite button passes those four fields to the share window, so before a successful response
 * they are still null. The rule link shows a fixed list of rule lines in a prompt dialog. One
 * DialogView serves both the wait spinner and that prompt.
 */
package com.evravo.android.activities.me;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.evravo.android.R;
import com.evravo.android.activities.BaseActivity;
import com.evravo.android.http.BaseRequest;
import com.evravo.android.http.CallBack;
import com.evravo.android.http.SGHttpClient;
import com.evravo.android.umeng.UmengShare;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.DialogView;
import com.evravo.android.utils.app.LAppLication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareCouponsActivity extends BaseActivity{
	private TextView mTvMoney, mTvMoneys, mTvCode, mTvInvitation, mTvRule;
	private DialogView mDialog;
	private UmengShare mShare;
	private List<String> contentList;

	// 分享内容
	private String mTitle;
	private String mContent;
	private String mImageUrl;
	private String mUrl;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_share_coupons;
	}
	
	@Override
	protected void findViews() {
		mTvMoney = (TextView) findViewById(R.id.tv_share_money);
		mTvMoneys = (TextView) findViewById(R.id.tv_share_moneys);
		mTvCode = (TextView) findViewById(R.id.tv_share_code);
		mTvInvitation = (TextView) findViewById(R.id.tv_share_invitation);
		mTvRule = (TextView) findViewById(R.id.tv_share_rule);
		
		// OR-ing the flag adds the underline while keeping the paint's existing flags.
		mTvRule.getPaint().setFlags(mTvRule.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		
		setTitle(getString(R.string.bingo_times));
		setBack();
	}
	
	@Override
	protected void init() {
		mDialog = new DialogView(this);
		mShare = new UmengShare(this);

		getCode();
	}

	@Override
	protected void setListeners() {
		mTvInvitation.setOnClickListener(this);
		mTvRule.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_share_invitation:
			mShare.showShareWindow(mTitle, mContent, mImageUrl, mUrl);
			break;
		case R.id.tv_share_rule:
			// Built once on the first tap and reused for later taps.
			if (contentList == null) {
				contentList = new ArrayList<>();
				contentList.add("*优惠券所有用户都可用抢购;");
				contentList.add("*优惠券只能用于乐享商品的购买，不可以叠加使用;");
				contentList.add("*优惠券只能下载乐享客户端使用;");
				contentList.add("*使用优惠券时下单账户必须为抢优惠券手机号码;");
				contentList.add("*本活动最终解释权归乐享所有;");
			}
			mDialog.showPromptDialog("奖励规则", contentList);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取优惠码
	 */
	private void getCode(){
		// The spinner is dismissed in both onSuccess and onFail, so it closes whether the request
		// succeeds or fails.
		mDialog.showWaitProgerssDialog(true);
		BaseRequest rp = new BaseRequest();
		rp.put("client", "2");
		rp.put("token", LAppLication.token);
		new SGHttpClient(mContext).doPost(CommonData.COUPON_SHARE_COUPON, rp, new CallBack(mContext){

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				mDialog.dimissWaitDialog();
				try {
					JSONObject response = new JSONObject(content);
					// Status 200 means success; any other status shows the server's errmsg, and a
					// body that is not JSON or lacks status only prints the trace.
					if(200==response.getInt("status")){
						getJsonData(response);
					}else{
						DialogView.toastMessage(ShareCouponsActivity.this, response.getString("errmsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(String error) {
				super.onFail(error);
				mDialog.dimissWaitDialog();
			}
			
		});
	}
	
	/**
	 * 解析json
	 * @param response
	 */
	private void getJsonData(JSONObject response){
		// Each getString throws if its key is missing, so fields set before the missing key keep
		// their new values and the rest are skipped; for example, with no "url" key the title,
		// description and image are stored but no label changes.
		try {
			mTitle = response.getString("title");
			mContent = response.getString("description");
			mImageUrl = response.getString("image");
			mUrl = response.getString("url");
			
			mTvCode.setText(response.getString("share_code"));
			mTvMoney.setText(response.getString("amount"));
			mTvMoneys.setText(response.getString("amount") + "元");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
