/*
 * Decides on launch whether to play an intro video or go straight to the main screen, using the
 * int "siteId" stored in the "first_pref" shared preferences. init reads that value and branches
 * on it. A value of -1 plays the looping video and stores 0. A value of 0 only hides the video,
 * and 1 or 2 set the global area fields on LAppLication and open MainActivity after a short delay.
 * onClick stores the area the user picks as 1 or 2, sets the same fields and opens MainActivity;
 * the experience button only hides and stops the video.
 */
package com.evravo.android.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evravo.android.R;
import com.evravo.android.utils.app.LAppLication;
import com.evravo.android.views.CustomVideoView;

/**
 * 选择馆
 */
public class StartChoiceActivity extends BaseActivity {
	private CustomVideoView mVvStart;
	private TextView mTvExperience;
	private LinearLayout mLayEurope, mLayHkMac;
	private RelativeLayout mRlayVideo;
	/**
	 * -1 is also the default passed to getInt, so it means no value has been stored yet; init
	 * overwrites this field from preferences.
	 */
	int siteId = -1;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_start_choice;
	}

	@Override
	protected void findViews() {
		mVvStart = (CustomVideoView) findViewById(R.id.sv_start);
		mTvExperience = (TextView) findViewById(R.id.tv_experience);
		mLayEurope = (LinearLayout) findViewById(R.id.lay_europe);
		mLayHkMac = (LinearLayout) findViewById(R.id.lay_hk_mac);
		mRlayVideo = (RelativeLayout) findViewById(R.id.rlay_video);
	}

	@Override
	protected void init() {
		SharedPreferences pref = getSharedPreferences("first_pref",
				MODE_PRIVATE);
		siteId = pref.getInt("siteId", -1);
		final int finalSiteId = siteId;
		Log.e("第一次进入数据>>:", "" + siteId);
		// 0 means the video was already shown on an earlier launch but no area was picked, so only
		// the area choice stays on screen.
		if (finalSiteId == 0) {
			mRlayVideo.setVisibility(View.GONE);
		} else if (finalSiteId == -1) {
			// On the first launch the video plays and 0 is committed at once, so the next launch
			// skips the video even if the user leaves without choosing an area.
			mRlayVideo.setVisibility(View.VISIBLE);
			Uri uri = Uri.parse("android.resource://" + getPackageName()
					+ "/2131099648");
			mVvStart.setVideoURI(uri);
			mVvStart.start();
			SharedPreferences preferences = getSharedPreferences("first_pref",
					MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("siteId", 0);
			editor.commit();
		} else if (finalSiteId == 1) {
			mRlayVideo.setVisibility(View.GONE);
			// These are the same values onClick writes for the Europe choice, so a stored 1
			// restores exactly the state the choice set.
			LAppLication.areaId = "1";
			LAppLication.areaName = "欧洲馆";
			// 发送消息延迟打开一页面
			new Handler().postDelayed(new Runnable() {
				public void run() {
					startActivity(new Intent(StartChoiceActivity.this,
							MainActivity.class));
					// finish removes this screen from the back stack, so pressing back in
					// MainActivity does not return here.
					finish();
				}
			}, 20);
		} else if (finalSiteId == 2) {
			mRlayVideo.setVisibility(View.GONE);
			LAppLication.areaId = "2";
			LAppLication.areaName = "港澳馆";
			// 发送消息延迟打开一页面
			new Handler().postDelayed(new Runnable() {
				public void run() {
					startActivity(new Intent(StartChoiceActivity.this,
							MainActivity.class));
					finish();
				}
			}, 20);
		}
	}

	@Override
	protected void setListeners() {
		mTvExperience.setOnClickListener(this);
		mLayHkMac.setOnClickListener(this);
		mLayEurope.setOnClickListener(this);
		// When playback ends the same resource URI is set again and started, which makes the video
		// loop; the null check matters because onClick sets mVvStart to null after stopping it.
		mVvStart.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			public void onCompletion(MediaPlayer mp) {
				// 循环播放启动视频
				if (mVvStart != null) {
					Uri uri = Uri.parse("android.resource://" + getPackageName()
							+ "/2131099648");
					mVvStart.setVideoURI(uri);
					mVvStart.start();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		SharedPreferences preferences = getSharedPreferences("first_pref",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		switch (v.getId()) {
		case R.id.tv_experience:
			mRlayVideo.setVisibility(View.GONE);
			mVvStart.stopPlayback();
			// With the field null, the completion listener's check skips any restart after
			// playback is stopped.
			mVvStart = null;
			break;
		case R.id.lay_hk_mac:
			// commit writes synchronously, so a later launch reads 2 in init and goes straight to
			// MainActivity with the same area fields.
			editor.putInt("siteId", 2);
			editor.commit();
			LAppLication.areaId = "2";
			LAppLication.areaName = "港澳馆";
			startActivity(new Intent(this, MainActivity.class));
			finish();
			break;

		case R.id.lay_europe:
			// Stores 1 so that later launches take the siteId 1 branch of init.
			editor.putInt("siteId", 1);
			editor.commit();
			LAppLication.areaId = "1";
			LAppLication.areaName = "欧洲馆";
			startActivity(new Intent(this, MainActivity.class));
			finish();
			break;

		default:
			break;
		}
	}

}
