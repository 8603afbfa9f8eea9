/*
 * Base fragment for screens that inflate a subclass layout and share a title view, a wait dialog
 * and a no-network hint. onViewCreated hides the keyboard and then calls findViews, initView, init
 * and setListeners in that order. initView sets mContext, finds the title and hint views if the
 * layout has them, and registers an inner receiver for connectivity changes, which shows the hint
 * when no network is active and hides it otherwise. The receiver is unregistered in onDestroy, and
 * both startActivity overrides add a slide transition.
 */
package com.evravo.android.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evravo.android.R;
import com.evravo.android.utils.DialogView;
import com.evravo.android.utils.Utils;

public abstract class BaseFragment extends Fragment {
	public Context mContext;
	private TextView mTvTitle;
	public TextView mTvNotWifi;//判断网络的提示
	private NotNetworkRemindReceiver mNetworkRemin;
	protected DialogView mWaitDialog;

	protected abstract int getLayoutId();

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null root means the layout attributes of the layout's root element are
		// not applied against the container.
		return inflater.inflate(getLayoutId(),null);
	
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Utils.boardHide(getActivity());
		// findViews runs before initView, so on the first view creation a subclass must not use
		// mContext or mWaitDialog inside findViews, because both are still null.
		findViews(view);
		initView(view);
		init();
		setListeners();
	}

	protected abstract void findViews(View view);

	protected abstract void init();

	protected abstract void setListeners();

	protected void setTitle(CharSequence title) {
		// For layouts without a tv_title view this does nothing.
		if (null != mTvTitle) {
			mTvTitle.setText(title);
		}
	}

	private void initView(View view) {
		// When the view is recreated for the same fragment, the receiver from the previous view is
		// dropped first, so that only one stays registered.
		if (mNetworkRemin != null) {
			mContext.unregisterReceiver(mNetworkRemin);
		}
		mContext = getActivity();
		mTvTitle = (TextView) view.findViewById(R.id.tv_title);
		try {
			mTvNotWifi = (TextView) view.findViewById(R.id.tv_not_wifi);
		} catch (Exception e) {}
		mWaitDialog=new DialogView(getActivity());
		/**
		 * 监听网络
		 */
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mNetworkRemin = new NotNetworkRemindReceiver();
		// Registered on the activity context; the matching unregister is in onDestroy, or at the
		// top of initView when the view is recreated.
		mContext.registerReceiver(mNetworkRemin, intentFilter);
	}
	/**
	 * 当网络状态变化时接收到广播，显示隐藏网络连接提示语
	 */
	class NotNetworkRemindReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				checkNetWorkStatus();
			}
		}

		private void checkNetWorkStatus() {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			// No active network means no connection, so the hint is shown; layouts without
			// tv_not_wifi simply get no hint.
			if (mNetworkInfo == null) {
				if (mTvNotWifi!=null) {
					mTvNotWifi.setVisibility(View.VISIBLE);
				}
			} else {
				if (mTvNotWifi!=null) {
					mTvNotWifi.setVisibility(View.GONE);
				}
			}
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters on the stored activity context, the same one the receiver was registered on.
		mContext.unregisterReceiver(mNetworkRemin);
	}
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// The slide animation is applied after the launch and uses getActivity, so the fragment
		// must be attached.
		getActivity().overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
	}
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		getActivity().overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
	}
}
