/*
 * Shows a cover image with a play button and, when either is tapped, puts a VODPlayCenter player
 * view into an inline container and starts playback; player clicks move that view to and from a
 * full-screen container. setData must supply the map before init runs, and init must create
 * mPlayerView before setListeners attaches callbacks to it. When the player reports state 5, or
 * the full-screen back button is pressed, the player is destroyed and the field set to null. The
 * next tap builds a new player and calls setListeners again so the new instance gets its own
 * callbacks.
 */
package com.evravo.android.fragments.home;

import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lecloud.skin.OnClickCallback;
import com.lecloud.skin.PlayerProgressCallback;
import com.lecloud.skin.PlayerStateCallback;
import com.lecloud.skin.vod.VODPlayCenter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evravo.android.R;
import com.evravo.android.fragments.BaseFragment;
import com.evravo.android.utils.DensityUtil;
import com.evravo.android.utils.Utils;

import java.util.Map;

public class VideoPlayFragment extends BaseFragment  {

	private ImageLoader imageLoader;
	/**
	 * Root view from the first findViews call; later calls keep it, so all lookups use the first
	 * inflated layout.
	 */
	private View tv;
	private VODPlayCenter mPlayerView;
	private RelativeLayout video_container;
	private ImageView video_pic;
	private ImageView video_play_img;
	private RelativeLayout video_fullScreen;
	private Map<String,String> data;
	private boolean isBackgroud;
	/**
	 * Stays null until the first play, so progress callbacks that arrive before then are ignored.
	 */
	private TextView full_play_time_c;

	@Override
	protected int getLayoutId() {
		return R.layout.vedioplay_fragment;
	}

	@Override
	protected void findViews(View v) {
		if(tv==null) {
			tv = v;
		}
		video_pic = (ImageView) tv.findViewById(R.id.video_pic);
		video_play_img = (ImageView) tv.findViewById(R.id.video_play_img);
		video_container = (RelativeLayout) tv.findViewById(R.id.video_container);
		video_fullScreen = (RelativeLayout) tv.findViewById(R.id.video_fullScreen);
	}

	@Override
	protected void init() {
		Log.e("===>>>","findviews");
		imageLoader= ImageLoader.getInstance();
		// An existing player is reused if init runs again.
		if(mPlayerView==null) {
            mPlayerView = new VODPlayCenter(getActivity(), true);
        }
        // Both keys must be present in the map; an empty string for either skips both the resizing
        // and the cover load.
        if(!data.get("width").equals("") && !data.get("height").equals("")) {
            ViewGroup.LayoutParams params = video_pic.getLayoutParams();
            // Only the height is changed, computed by DensityUtil from the source width and
            // height; the laid-out width is kept.
            params.height = DensityUtil.getScaleHeight(getActivity(), Integer.parseInt(data.get("width")), Integer.parseInt(data.get("height")));
            video_pic.setLayoutParams(params);
            imageLoader.displayImage(data.get("cover_img"), video_pic);
        }
	}

	@Override
	protected void setListeners() {
		video_play_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The player is null after a finished play or a full-screen back press;
				// setListeners is rerun so the new instance gets progress, state and click
				// callbacks.
				if (mPlayerView == null) {
					mPlayerView = new VODPlayCenter(getActivity(), true);
					setListeners();
					// The ended player's view may still sit in video_container, which was hidden.
					video_container.removeAllViews();
					video_container.setVisibility(View.VISIBLE);
				}
				// In state 3 the player view is already inside video_container, so playback
				// resumes; adding a view that already has a parent would throw
				// IllegalStateException.
				if(mPlayerView.getCurrentPlayState()== 3){
					mPlayerView.resumeVideo();
				}else{
					video_play_img.setVisibility(View.GONE);
					video_pic.setVisibility(View.GONE);
					video_container.addView(mPlayerView.getPlayerView());
					// Looked up on first play only and then reused by the progress callback.
					if(full_play_time_c==null) {
						full_play_time_c = (TextView) tv.findViewById(R.id.full_play_time_c);
					}
					mPlayerView.playVideo("YOUR_LECLOUD_ID", "de71567f7f", "YOUR_LECLOUD_ID", "","视频", false);
				}
			}
		});

		// Unlike the play button, a cover tap never resumes; it always adds the player view and
		// starts playback.
		video_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mPlayerView == null) {
					mPlayerView = new VODPlayCenter(getActivity(), true);
					setListeners();
					// The ended player's view may still sit in video_container, which was hidden.
					video_container.removeAllViews();
					video_container.setVisibility(View.VISIBLE);
				}
				video_play_img.setVisibility(View.GONE);
				video_pic.setVisibility(View.GONE);
				video_container.addView(mPlayerView.getPlayerView());
				if(full_play_time_c==null) {
					full_play_time_c = (TextView) tv.findViewById(R.id.full_play_time_c);
				}
				mPlayerView.playVideo("YOUR_LECLOUD_ID", "de71567f7f", "YOUR_LECLOUD_ID", "","视频", false);
			}
		});

		// Shows the remaining time, duration minus position; for example duration 120 and position
		// 45 give secToTime(75).
		mPlayerView.setProgressCallbock(new PlayerProgressCallback() {
			@Override
			public void callback(boolean b, int position, long duration) {
				if(full_play_time_c!=null) {
					full_play_time_c.setText(Utils.secToTime((int)duration-position));
				}
			}
		});
		
		// State 3 shows the play button over the video so it can resume playback, states 2 and 7
		// hide it, and state 5 tears the player down.
		mPlayerView.setPlayerStateCallback(new PlayerStateCallback() {
			@Override
			public void onStateChange(int state, Object... objs) {
				if(state==3){
					video_play_img.setVisibility(View.VISIBLE);
				}else if(state==2){
					video_play_img.setVisibility(View.GONE);
				}else if(state==7){
					video_play_img.setVisibility(View.GONE);
				}else if(state==5){
					// Which container holds the player view decides the cleanup; the UI changes
					// are posted 10 ms later, so they run after destroyVideo and the null
					// assignment below.
					if(mPlayerView.getPlayerView().getParent()==video_container) {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								video_container.setVisibility(View.GONE);
								video_play_img.setVisibility(View.VISIBLE);
								video_pic.setVisibility(View.VISIBLE);
							}
						}, 10);
					}else if(mPlayerView.getPlayerView().getParent()==video_fullScreen) {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								// Leaving full screen also restores portrait orientation and the
								// window flag before the cover returns.
								getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
								getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
								video_fullScreen.removeAllViews();
								video_fullScreen.setVisibility(View.GONE);
								video_container.setVisibility(View.GONE);
								video_play_img.setVisibility(View.VISIBLE);
								video_pic.setVisibility(View.VISIBLE);
							}
						}, 10);
					}
					// Clearing the field makes the next tap build a fresh player.
					if (mPlayerView != null) {
						mPlayerView.destroyVideo();
						mPlayerView = null;
						System.gc();
						isBackgroud = false;
					}
				}
			}
		});
		
		// 0: 进入全屏, 1: 退出全屏
		mPlayerView.setOnClickCallback(new OnClickCallback() {
			
			@Override
			public void onClick(int id) {
				if(id==0) {
					if (mPlayerView != null) {
						isBackgroud = true;
						// The switch to full screen is skipped while the player reports state 3.
						if (mPlayerView.getCurrentPlayState() != 3) {
							getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
							if (mPlayerView == null) {
								mPlayerView = new VODPlayCenter(getActivity(), true);
							}
							video_fullScreen.setVisibility(View.VISIBLE);
							// The view is moved only if it is not already in full screen, so
							// repeated clicks don't add it twice; the back button listener is set
							// at the same time.
							if(mPlayerView.getPlayerView().getParent()!=video_fullScreen) {
								video_container.removeAllViews();
								video_fullScreen.addView(mPlayerView.getPlayerView());
								ImageView full_back = (ImageView) video_fullScreen.findViewById(R.id.full_back);
								full_back.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// The back button ends playback entirely instead of
										// returning to the inline player.
										getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
										getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
										if (mPlayerView == null) {
											mPlayerView = new VODPlayCenter(getActivity(), true);
										}
										video_fullScreen.setVisibility(View.GONE);
										video_fullScreen.removeAllViews();
										if(mPlayerView.getPlayerView().getParent()!=video_container) {
											video_container.setVisibility(View.GONE);
											video_play_img.setVisibility(View.VISIBLE);
											video_pic.setVisibility(View.VISIBLE);
										}
										if (mPlayerView != null) {
											mPlayerView.destroyVideo();
											mPlayerView = null;
											System.gc();
											isBackgroud = false;
										}
									}
								});
							}
						}
					}
				}else if(id==1){
					// Id 1 moves the player view back inline and keeps it playing; orientation is
					// not changed here.
					getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					if (mPlayerView == null) {
						mPlayerView = new VODPlayCenter(getActivity(), true);
					}
					video_fullScreen.setVisibility(View.GONE);
					if(mPlayerView.getPlayerView().getParent()!=video_container) {
						video_fullScreen.removeAllViews();
						video_container.addView(mPlayerView.getPlayerView());
					}
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		// Releases the player together with the fragment.
		if (mPlayerView != null) {
			mPlayerView.destroyVideo();
			mPlayerView = null;
		}
		super.onDestroy();
	}

	/**
	 * Must be called before init, which reads the "width", "height" and "cover_img" entries.
	 */
	public void setData(Map<String,String> data) {
		this.data = data;
	}
}
