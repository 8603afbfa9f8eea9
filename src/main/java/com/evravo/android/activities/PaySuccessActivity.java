/*
 * Shows the screen after a payment succeeds and handles its three buttons in one click handler.
 * Viewing orders broadcasts MainOrderActivity.UPDATA_ORDER before opening the order list, and
 * going home returns to MainActivity; both close this screen. Sharing reads the order id from a
 * static field of DetermineOrderFormActivity and hands it, with the progress bar, to the share
 * helper.
 */
package com.evravo.android.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evravo.android.R;
import com.evravo.android.activities.order.MainOrderActivity;
import com.evravo.android.umeng.UmengShare;

public class PaySuccessActivity extends BaseActivity {
	private TextView mTvOrders,mTvBackHome,mTvShare;
	private ProgressBar mPb;
	/**
	 * Created in init and used only by the share button.
	 */
	private UmengShare mShare;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_pay_success;
	}

	@Override
	protected void findViews() {
		mTvOrders=(TextView) findViewById(R.id.tv_view_orders);
		mTvBackHome=(TextView) findViewById(R.id.tv_back_home);
		mTvShare=(TextView) findViewById(R.id.tv_share_order);
		mPb=(ProgressBar) findViewById(R.id.pb_wait);
	}

	@Override
	protected void init() {
		setTitle(getString(R.string.common_text53));
		mShare=new UmengShare(this);
	}

	@Override
	protected void setListeners() {
		mTvOrders.setOnClickListener(this);
		mTvBackHome.setOnClickListener(this);
		mTvShare.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.tv_view_orders:// 查看订单
			intent=new Intent(this, MainOrderActivity.class);
			intent.putExtra("type", 0);
			intent.putExtra("position",1);
			// 通知订单列表刷新
			Intent pay = new Intent();
			pay.setAction(MainOrderActivity.UPDATA_ORDER);
			sendBroadcast(pay);
			startActivity(intent);
			finish();
			break;
		case R.id.tv_back_home:// 返回首页
			intent=new Intent(this,MainActivity.class);
			// With FLAG_ACTIVITY_CLEAR_TOP, an existing MainActivity in the task has the
			// activities above it removed instead of a second copy being stacked.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();	
			break;
		case R.id.tv_share_order:// 分享
			// The id is a static field read at click time, so it holds whatever value was last
			// stored there.
			String payid=DetermineOrderFormActivity.order_id;
			mShare.showSharePlatform("pay", payid,mPb);
			break;
		default:
			break;
		}

	}



}
