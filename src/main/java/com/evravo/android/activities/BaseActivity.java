/*
 * Base screen that the other activities extend. onCreate sets the layout from getLayoutId, then
 * initView fills the shared title, back and no-network views and registers two receivers, then the
 * subclass hooks run in the fixed order findViews, init, setListeners. The connectivity receiver
 * shows or hides the no-network banner, and the exit receiver closes the screen when the
 * SYSTEM_EXIT action is broadcast, so one broadcast finishes every live subclass instance. Both
 * receivers are unregistered in onDestroy. startActivity and finish pick transition animations by
 * the screen's local class name.
 */
package com.evravo.android.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evravo.android.R;
import com.evravo.android.utils.DialogView;
import com.evravo.android.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends AppCompatActivity implements
		View.OnClickListener {
	/**退出广播*/
	public static final String SYSTEM_EXIT = "com.evravo.android.system_exit";
	/**
	 * The id is passed to setContentView before any view lookup, so every id that initView and
	 * findViews look up must belong to this layout.
	 */
	protected abstract int getLayoutId();
	/**
	 * The three hooks run after initView, so they can already use mContext, dialog and the back
	 * view.
	 */
	protected abstract void findViews();
	protected abstract void init();
	protected abstract void setListeners();
	/**
	 * Stays null when the layout has no tv_title, and setTitle then falls back to the window
	 * title.
	 */
	private TextView mTvTitle;
	public TextView mTvNotWifi;
	public ImageView mbtnBack;
	public Context mContext;
	protected DialogView dialog;
	private NotNetworkRemindReceiver mNetworkRemin;
	private ExitReceiver mExitReceiver;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获得布局
		setContentView(getLayoutId());
		Utils.boardHide(this);
		// 获得视图
		initView();
		// 查找视图
		findViews();
		// 初始化
		init();
		// 添加事件
		setListeners();
	}
	/**
	 * 初始化页面基本view
	 */
	private void initView() {
		// The activity is its own context, and the receiver and the analytics calls use this
		// field.
		mContext = this;
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		// If the layout has no iv_back, findViewById returns null and setOnClickListener throws;
		// the catch swallows that and mbtnBack stays null.
		try {
			mbtnBack = (ImageView) findViewById(R.id.iv_back);
			mbtnBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} catch (Exception e) {
		}
		// If the layout has no tv_not_wifi this stays null, which is why checkNetWorkStatus tests
		// for null before using it.
		try {
			mTvNotWifi = (TextView) findViewById(R.id.tv_not_wifi);
		} catch (Exception e) {
		}
		dialog = new DialogView(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mNetworkRemin = new NotNetworkRemindReceiver();
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		this.registerReceiver(mNetworkRemin, intentFilter);
		IntentFilter filter = new IntentFilter();
		filter.addAction(SYSTEM_EXIT);
		mExitReceiver = new ExitReceiver();
		// Every screen registers its own ExitReceiver, so a single SYSTEM_EXIT broadcast reaches
		// all open screens at once.
		this.registerReceiver(mExitReceiver, filter);
	}

	/**wifi状态广播接收器*/
    class NotNetworkRemindReceiver extends BroadcastReceiver { 
        @Override
        public void onReceive(Context context, Intent intent) {    
            if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
                checkNetWorkStatus();    
            }
        }
        /**
         * 检测网络状态变更
         */
        private void checkNetWorkStatus() { 
            ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when there is no default network; any non-null
            // result hides the banner, whatever its connection state.
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if(mNetworkInfo == null) {
            	if(mTvNotWifi != null) {
                	mTvNotWifi.setVisibility(View.VISIBLE);
            	}
            } else {
            	if(mTvNotWifi != null) {
                	mTvNotWifi.setVisibility(View.GONE);
            	}
            }
        }
    }
    @Override
	public void setTitle(CharSequence title) {
		// Layouts with a custom title bar get the text; others fall back to the activity's own
		// title.
		if (mTvTitle != null)
			mTvTitle.setText(title);
		else
			super.setTitle(title);
	}
	/**
	 * Only makes the arrow visible; its finish() click handler was already set in initView.
	 */
	public void setBack(){//显示返回键
		mbtnBack.setVisibility(View.VISIBLE);
	}
	public void setBack(boolean isBack){
		mbtnBack.setVisibility(isBack ? View.VISIBLE : View.GONE);
	}
    @Override
    protected void onDestroy() {
    	// Pairs with the two registerReceiver calls in initView.
    	unregisterReceiver(mNetworkRemin);
    	unregisterReceiver(mExitReceiver);
    	super.onDestroy();
    } 
    @Override
    protected void onResume() {
    	super.onResume();
    	//友盟统计
		MobclickAgent.onResume(mContext);//用于获取时长
    }
    @Override
    protected void onPause() {
    	super.onPause();
		// Pairs with the onResume call so the analytics agent can measure time on screen.
		MobclickAgent.onPause(this);
    }
    @Override
    public void startActivity(Intent intent) {
    	super.startActivity(intent);
		// getLocalClassName gives the name relative to the app package, e.g.
		// "activities.StartActivity" for com.evravo.android.activities.StartActivity. The
		// animation is chosen by which screen launches, not by which screen opens.
		if("activities.StartChoiceActivity".equals(this.getLocalClassName())){
			overridePendingTransition(R.anim.slide_bottom_up, R.anim.slide_in_up);
		}else if("activities.StartActivity".equals(this.getLocalClassName())){
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}else{
			overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
		}
    }
    @Override
    public void finish() {
		super.finish();
		// The main and start screens keep the default exit transition, while every other screen
		// slides out to the right.
		if("activities.MainActivity".equals(this.getLocalClassName())
				||"activities.StartChoiceActivity".equals(this.getLocalClassName())
				|| "activities.StartActivity".equals(this.getLocalClassName())){

		}else{
			overridePendingTransition(R.anim.slide_in_situ,R.anim.slide_right);		
		}
    }  
    class ExitReceiver extends BroadcastReceiver{
    	@Override
    	public void onReceive(Context context, Intent intent) {
    		finish();
    	}
    }
}
