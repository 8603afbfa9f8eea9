/*
 * Plays an on-demand video whose id arrives as the "vu" intent extra, by adding the player skin's
 * view to the layout container. init creates the player and starts playback. setListeners then
 * attaches a state callback that logs each state and closes the screen one second after state 5.
 * onPause pauses the player, onResume resumes or restarts it, and onDestroy releases it. The
 * isBackgroud flag links onPause to onResume, so onResume only touches playback when returning
 * from the background and not on the first resume.
 */
package com.evravo.android.activities.lecloud;

import android.content.res.Configuration;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.lecloud.common.base.util.Logger;
import com.lecloud.skin.PlayerStateCallback;
import com.lecloud.skin.vod.VODPlayCenter;
import com.evravo.android.R;
import com.evravo.android.activities.BaseActivity;

/**
 * 点播
 */
public class VODActivity extends BaseActivity {
	private VODPlayCenter mPlayerView;// 点播播放器skin对象
	private RelativeLayout mPlayerLayoutView;
	// 是否从后台回收
	private boolean isBackgroud = false;
	/**
	 * Video id read from the intent in init; onResume reuses it when it has to request playback
	 * again.
	 */
	private String vu = "";

	@Override
	protected int getLayoutId() {
		return R.layout.vedio_layout;
	}

	@Override
	protected void findViews() {
		mPlayerLayoutView = (RelativeLayout) findViewById(R.id.rlay_player);
		setBack();
	}

	@Override
	protected void init() {
		vu = getIntent().getStringExtra("vu");
		mPlayerView = new VODPlayCenter(this, true);
		mPlayerLayoutView.addView(mPlayerView.getPlayerView());
		mPlayerView.playVideo("YOUR_LECLOUD_ID", vu, "YOUR_LECLOUD_ID", "", "视频", false);
	}

	@Override
	protected void setListeners() {
		// Must run after init, because mPlayerView is created there; the callback compares raw
		// integer states and only logs, except in state 5.
		mPlayerView.setPlayerStateCallback(new PlayerStateCallback() {

			@Override
			public void onStateChange(int playState, Object... arg1) {
				if (playState == 3) {
					Logger.e(
							"onStateChange",
							"视频暂停播放事件:"
									+ mPlayerView.getCurrentPosition());
				} else if (playState == 2) {
					Logger.e("onStateChange", "视频开始播放事件:" + vu);
				} else if (playState == 7) {
					Logger.e("onStateChange", "视频恢复播放事件");
				} else if (playState == 6) {
					Logger.e("onStateChange",
							"视频停止播放事件" + mPlayerView.getCurrentPosition());
				} else if (playState == 4) {
					Logger.e("onStateChange",
							"视频拖拽完成事件" + mPlayerView.getCurrentPosition());
				} else if (playState == 5) {
					Logger.e("onStateChange",
							"视频播放结束事件" + mPlayerView.getCurrentPosition());
					// Closes the activity one second after state 5; the Handler is bound to the
					// looper of the thread that delivers the callback.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					}, 1000);
				} else if (playState == -1) {
					Logger.e("onStateChange",
							"视频播放出错" + mPlayerView.getCurrentPosition());
				}
			}
		});
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
			Log.e("", "半屏");
		}else if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.e("", "全屏");
		}
	}


	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Logger.e("", "onKeyUp:" + keyCode);
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only onPause sets isBackgroud, so the first onResume after init skips this block; in
		// state 3 the player is simply resumed, and in any other state the same video is requested
		// again.
		if (mPlayerView != null && isBackgroud) {
			// 3 = 暂停状态
			if (mPlayerView.getCurrentPlayState() == 3) {
				mPlayerView.resumeVideo();
			} else {
				Logger.e("", "已回收，重新请求播放");
				mPlayerView.playVideo("YOUR_LECLOUD_ID", vu, "YOUR_LECLOUD_ID", "", "视频");
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mPlayerView != null) {
			mPlayerView.pauseVideo();
			isBackgroud = true;
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Releases the player first, then removes its view from the container and clears the
		// reference; isBackgroud is reset afterwards.
		mPlayerView.destroyVideo();
		mPlayerLayoutView.removeAllViews();
		mPlayerView = null;
		Logger.e("", "onDestroy");
		super.onDestroy();
		isBackgroud = false;
	}

}
