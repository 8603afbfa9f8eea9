/*
 * Shows one video's details as a two-page pager: a video page and a page for the goods bound to
 * that video. init registers a home-key receiver that is handed mHandler, then posts a detail
 * request for the "vid" extra. The reply reaches mHandler as message 1001, and showVideo parses it
 * and builds both fragments. Message 1002 pauses the player held in static fields of
 * VideoDetailsFragment, and onDestroy stops and releases that same player. Every finish first
 * sends a broadcast to MainActivity's UPDATA_LIFE action.
 */
package com.evravo.android.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;

import com.evravo.android.R;
import com.evravo.android.adapters.MyViewPagerAdapter;
import com.evravo.android.broadcast.ListeningHomeKeyReceiver;
import com.evravo.android.fragments.GoodsDetailsFragment;
import com.evravo.android.fragments.VideoDetailsFragment;
import com.evravo.android.http.BaseRequest;
import com.evravo.android.http.CallBack;
import com.evravo.android.http.SGHttpClient;
import com.evravo.android.models.VideoEntity;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.DialogView;
import com.evravo.android.utils.app.LAppLication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频详情页
 */
public class VideoDetailsActivity extends BaseActivity {
	/**
	 * 延时执行的空任务
	 */
	Runnable add = new Runnable() {
		@Override
		public void run() {
			synchronized (this) {
			}
		}
	};
	private ViewPager main_VP;
	// 视频信息对象
	private VideoEntity mVideo;
	private ProgressBar mPb;
	private ListeningHomeKeyReceiver homeKeyReceiver;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_video_details;
	}

	@Override
	protected void findViews() {
		main_VP = (ViewPager) findViewById(R.id.vp_main_content);
		mPb = (ProgressBar) findViewById(R.id.pb_wait);
	}

	@Override
	protected void init() {
		// The receiver gets mHandler, so whatever it sends lands in the same switch as the network
		// reply; onDestroy unregisters it.
		homeKeyReceiver = new ListeningHomeKeyReceiver(this, mHandler);
		IntentFilter homeFilter = new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(homeKeyReceiver, homeFilter);
		// getVideoInfo shows mPb, so findViews must already have run before init.
		getVideoInfo();
	}

	public void VideoRun() {
		// A Handler built without a looper binds to the calling thread's looper, so add runs on
		// that thread after 300 ms; its body only takes and releases its own lock.
		Handler handler = new Handler();
		// 延时执行任务
		handler.postDelayed(add, 300);
	}

	@Override
	protected void setListeners() {

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 获取视频信息
	 */
	private void getVideoInfo() {
		mPb.setVisibility(View.VISIBLE);
		BaseRequest rp = new BaseRequest();
		rp.put("client", "2");
		rp.put("token", LAppLication.token);
		// The same "vid" extra is read again in showVideo and given to the video fragment, so the
		// request and the page use one id.
		rp.put("vid", getIntent().getStringExtra("vid"));
		new SGHttpClient(mContext).doPost(
				CommonData.VIDEO_GET_VIDEO_DETAIL,
				rp, new CallBack(mContext) {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						mPb.setVisibility(View.GONE);
						Message message = new Message();
						message.what = 1001;
						message.obj = content;
						// dispatchMessage calls handleMessage at once on the thread running
						// onSuccess instead of queueing the message.
						mHandler.dispatchMessage(message);
					}
				});
	}

	/**
	 * 解析视频信息并显示视频和商品页面
	 */
	private void showVideo(JSONObject json) {
		mVideo = new VideoEntity();
		try {
			// A non-200 status shows errmsg and returns before any page is built. A missing status
			// key jumps to the outer catch, and the pages are still built from an empty entity.
			if (json.getInt("status") == 200) {
				// A missing or mistyped field stops the filling here, but the pages below are
				// still created with whatever fields were set before it.
				try {
					JSONObject list = json.getJSONObject("list");
					mVideo.setVideo_id(list.getString("video_id"));// 视频id
					mVideo.setVideo_name(list.getString("video_name"));// 视频名称
					mVideo.setVideo_desc(list.getString("video_desc"));// 视频简述
					mVideo.setVideo_content(list.getString("video_content"));// 视频导语
					mVideo.setVideo_image(list.getString("video_image"));// 视频banner
					mVideo.setVideo_image_ms(list.getString("video_image_ms"));// 视频小图
					mVideo.setVideo_flag(list.getString("video_flag"));
					mVideo.setPlay_time(list.getString("play_time"));// 视频播放时间
					mVideo.setVideo_goods(list.getString("video_goods"));// 视频商品
					mVideo.setVideo_collect(list.getString("video_collect"));
					mVideo.setCate_name(list.getString("cate_name"));// 视频类目
					mVideo.setFav_video(list.getInt("fav_video"));// 视频收藏状态
					mVideo.setVideo_band_goods(list.getString("video_band_goods"));// 绑定商品
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				DialogView.toastMessage(mContext, json.getString("errmsg"));
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String video_id = getIntent().getStringExtra("vid");
		List<Fragment> fragmentList = new ArrayList<Fragment>();
		VideoDetailsFragment video_fragment = new VideoDetailsFragment();
		Bundle bundle = new Bundle();
		bundle.putString("vid", video_id);
		video_fragment.setArguments(bundle);
		fragmentList.add(video_fragment);
		// The goods page is keyed by video_band_goods, not video_goods; if parsing stopped before
		// that field, it gets whatever the freshly created entity returns.
		String good_id = mVideo.getVideo_band_goods();
		GoodsDetailsFragment goods_fragment = new GoodsDetailsFragment();
		Bundle bundle2 = new Bundle();
		bundle2.putString("gid", good_id);
		goods_fragment.setArguments(bundle2);
		fragmentList.add(goods_fragment);
		main_VP.setCurrentItem(0);
		MyViewPagerAdapter main_adapter = new MyViewPagerAdapter(
				getSupportFragmentManager(), fragmentList);
		main_VP.setAdapter(main_adapter);
	}

	@Override
	protected void onDestroy() {
		if (homeKeyReceiver != null) {
			unregisterReceiver(homeKeyReceiver);
		}
		// Both static views must be non-null. If only one of them is, nothing is stopped or reset,
		// including isBackgroud.
		if (VideoDetailsFragment.mPlayerView != null && VideoDetailsFragment.mRlayPayView != null) {
			VideoDetailsFragment.mPlayerView.stopVideo();
			VideoDetailsFragment.mPlayerView.destroyVideo();
			VideoDetailsFragment.mRlayPayView.removeAllViews();
			VideoDetailsFragment.mPlayerView = null;// 释放内存
			System.gc();
			VideoDetailsFragment.isBackgroud = false;
		}
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void finish() {
		Intent intent = new Intent();
		// Position 0 goes with the broadcast on every call to finish, whether it comes from back
		// navigation or a direct call.
		intent.setAction(MainActivity.UPDATA_LIFE);
		intent.putExtra("position", 0);
		sendBroadcast(intent);
		super.finish();
	}

	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1001:
				try {
					// Prefixing with "" turns a null obj into the text "null", which fails to
					// parse and is only logged.
					showVideo(new JSONObject("" + msg.obj));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1002:
				// The player is paused only if the fragment still holds one; isBackgroud is set
				// here and cleared again in onDestroy.
				if (VideoDetailsFragment.mPlayerView != null) {
					VideoDetailsFragment.mPlayerView.pauseVideo();
					VideoDetailsFragment.isBackgroud = true;
				}
				break;
			default:
				break;
			}
		}
	};

}
