// Stand-in for the LeCloud on-demand player (not served): an empty view that keeps its callbacks and plays nothing.
package com.lecloud.skin.vod;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lecloud.skin.OnClickCallback;
import com.lecloud.skin.PlayerProgressCallback;
import com.lecloud.skin.PlayerStateCallback;

public class VODPlayCenter extends FrameLayout {
	private PlayerStateCallback mStateCallback;
	private PlayerProgressCallback mProgressCallback;
	private OnClickCallback mClickCallback;
	private String mVideoUnique;

	public VODPlayCenter(Context context, boolean isHalfScreen) {
		super(context);
		// The skin's full-screen button, which callers look up by the app's id and hide.
		ImageView full = new ImageView(context);
		full.setId(context.getResources().getIdentifier("iv_pip_full_seletor", "id", context.getPackageName()));
		addView(full, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM));
	}

	public FrameLayout getPlayerView() {
		return this;
	}

	public void playVideo(String uu, String vu, String key, String p, String title) {
		playVideo(uu, vu, key, p, title, false);
	}

	public void playVideo(String uu, String vu, String key, String p, String title, boolean pano) {
		mVideoUnique = vu;
	}

	/** Nothing ever plays: the state stays 0. */
	public int getCurrentPlayState() {
		return 0;
	}

	public long getCurrentPosition() {
		return 0;
	}

	public void pauseVideo() {
	}

	public void resumeVideo() {
	}

	public void stopVideo() {
	}

	public void destroyVideo() {
		mVideoUnique = null;
	}

	public void setPlayerStateCallback(PlayerStateCallback callback) {
		mStateCallback = callback;
	}

	public void setProgressCallbock(PlayerProgressCallback callback) {
		mProgressCallback = callback;
	}

	public void setOnClickCallback(OnClickCallback callback) {
		mClickCallback = callback;
	}
}
