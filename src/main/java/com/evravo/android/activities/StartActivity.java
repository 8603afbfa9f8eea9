/*
 * Splash screen that restores a stored user, reports the device to the server and then routes to
 * login or to the main screen. init reads the stored user JSON, which also connects the IM client
 * when a record is read. It then posts a device report whose 200 reply supplies the session token,
 * cart count, bind status and update info. After that reply, isPlayVideo waits 2.5 seconds; if no
 * "siteId" is saved it plays an intro video and leaves routing to the tv_experience click,
 * otherwise it routes at once. Push messaging and the LeCloud SDK are also started here.
 */
package com.evravo.android.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lecloud.common.cde.LeCloud;
import com.evravo.android.R;
import com.evravo.android.http.BaseRequest;
import com.evravo.android.http.CallBack;
import com.evravo.android.http.GeneralRequestHttp;
import com.evravo.android.http.SGHttpClient;
import com.evravo.android.models.UpdateAppEntity;
import com.evravo.android.models.UserInfoEntity;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.DialogView;
import com.evravo.android.utils.Utils;
import com.evravo.android.utils.app.AppManager;
import com.evravo.android.utils.app.LAppLication;
import com.evravo.android.views.CustomVideoView;
import com.umeng.message.PushAgent;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends BaseActivity {

	private CustomVideoView mCvvStart;
	private TextView mTvExperience;
	private RelativeLayout mRlayVideo;
	/**
	 * getInitData stores this so that onClick can repeat the routing decision made in isPlayVideo.
	 */
	private boolean hasStoredUser;
	private PushAgent mPushAgent;
	public TelephonyManager tm;
	public UserInfoEntity userData;
	/**
	 * -1 means "siteId" was never written to "first_pref", and that case gets the intro video.
	 */
	private int siteId = -1;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_start;
	}

	@Override
	protected void findViews() {
		mRlayVideo = (RelativeLayout) findViewById(R.id.rlay_video);
		mCvvStart = (CustomVideoView) findViewById(R.id.sv_start);
		mTvExperience = (TextView) findViewById(R.id.tv_experience);
	}

	@Override
	protected void init() {
		SharedPreferences mSharedPreferences = getSharedPreferences("bingo_info", Context.MODE_PRIVATE);
		tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// This local is passed to getInitData, which copies it into the hasStoredUser field that
		// onClick reads.
		boolean hasStoredUser = getUser(mSharedPreferences.getString("bingo_user", ""));
		getInitData(hasStoredUser);
		LeCloud.init(getApplicationContext());

		mPushAgent = PushAgent.getInstance(StartActivity.this);
		mPushAgent.onAppStart();
		mPushAgent.enable();
	}

	@Override
	protected void setListeners() {
		mTvExperience.setOnClickListener(this);
		// On completion the same resource is set again and restarted, so the intro loops until
		// onClick's delayed task releases the view.
		mCvvStart.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (mCvvStart != null) {
					 mCvvStart.setVideoURI(Uri.parse("android.resource://"
					 + getPackageName() + "/2131099648"));
					mCvvStart.start();
				}
			}
		});
	}
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_experience:
			// Disabling the button stops a second tap from starting another activity or scheduling
			// another release.
			mTvExperience.setEnabled(false);
			Handler handler = new Handler();
			// After 2 seconds the video area is hidden, playback stops and the reference is
			// cleared; the null check in the completion listener depends on this.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mRlayVideo.setVisibility(View.GONE);
					mCvvStart.stopPlayback();
					mCvvStart = null;
				}
			}, 2000);
			// On channel "c2", login is shown only when no stored user was read.
			boolean isBindAcc = Utils.getAppMetaData(this, "UMENG_CHANNEL").equals(
					"c2");

			if (isBindAcc && !hasStoredUser) {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("logLeaf", 3);
				startActivity(intent);
			} else {
				startActivity(new Intent(this, MainActivity.class));
			}
			finish();

			break;

		}
	}

	/**
	 * Builds the device report: screen width and height, version name, model, device id,
	 * subscriber id, package name and channel. Values joined with "" are sent as the text "null"
	 * when null, and "uid" is added only for a stored user.
	 */
	private void getInitData(boolean isUser) {
		this.hasStoredUser = isUser;
		BaseRequest rp = GeneralRequestHttp.createBaeRequest(this.mContext);
		rp.put("w", LAppLication.mManager.getDefaultDisplay().getWidth() + "");
		rp.put("h", LAppLication.mManager.getDefaultDisplay().getHeight() + "");
		rp.put("v", LAppLication.getPackageInfo(this).versionName + "");
		rp.put("model", LAppLication.model + "");
		rp.put("deviceid", tm.getDeviceId() + "");
		rp.put("imsi", tm.getSubscriberId() + "");
		rp.put("pg", AppManager.getPackageName(this) + "");
		rp.put("channel", Utils.getAppMetaData(this, "UMENG_CHANNEL"));

		// getUser fills userData whenever it returns true, so getMember_id is called on a
		// populated entity.
		if (isUser)
			rp.put("uid", this.userData.getMember_id());
		new SGHttpClient(this).doPost(CommonData.TOKEN_INDEX, rp, new CallBack(
				mContext) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject response = new JSONObject(content);
					if (200 == response.getInt("status")) {
						
						// cart_num is optional; a missing or non-integer value leaves cartNum as
						// it was.
						try {
							LAppLication.cartNum = response.getInt("cart_num");
						} catch (Exception e) {
							
						}

						// The token is kept in memory for later requests and is also saved under
						// "bingo_user_token" in "first_pref".
						LAppLication.token = response.getString("token");
						SharedPreferences m_sharedPreferences = getSharedPreferences("first_pref", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = m_sharedPreferences.edit();
						editor.putString("bingo_user_token",response.getString("token")); 
						editor.apply();


						if (isUser) {
							if (response.has("member")) {
								LAppLication.bindStatus=response.getJSONObject("member").getString("isbind");
							}
						}
						
						// Setters run in order, so a missing key stops reading at that key. The
						// entity is still published with the fields read before it.
						UpdateAppEntity updateApp = new UpdateAppEntity();
						try {
							JSONObject update = response
									.getJSONObject("update");
							updateApp.setUpdate_need(update.getInt("update_need"));
							updateApp.setUpdate_title(update.getString("update_title"));
							updateApp.setUpdate_intro(update.getString("update_intro"));
							updateApp.setUpdate_apk(update.getString("update_apk"));
							updateApp.setUpdate_version(update.getString("update_version"));
							updateApp.setVersion(update.getString("update_version"));
							updateApp.setUpdate_flag(update.getInt("update_flag"));
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						LAppLication.updateApp = updateApp;

						// Routing is scheduled only on status 200; any other status just shows
						// errmsg as a toast.
						isPlayVideo(isUser);
					} else {
						DialogView.toastMessage(StartActivity.this,
								response.getString("errmsg"));
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

			@Override
			public void onFail(String error) {
				super.onFail(error);
			}

			@Override
			public void onStart() {
				super.onStart();
			}
		});
	}

	/**
	 * Returns true whenever the string is non-empty and no top-level "user" object could be read.
	 * In that case fields are read from the top level, the entity becomes LAppLication.user, and
	 * the IM client connects with its token. Empty input, or JSON that contains a "user" object,
	 * returns false.
	 */
	private boolean getUser(String userJson) {
		boolean result = false;
		if (userJson != null && !"".equals(userJson)) {
			userData = new UserInfoEntity();
			JSONObject jsonuser = null;
			try {
				jsonuser = new JSONObject(userJson).getJSONObject("user");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (jsonuser == null) {
				try {
					jsonuser = new JSONObject(userJson);
					userData.setToken(jsonuser.getString("token"));
					userData.setMember_id(jsonuser.getString("member_id"));
					userData.setMember_name(jsonuser.getString("member_name"));
					userData.setMember_avatar(jsonuser
							.getString("member_avatar"));
					userData.setMember_sex(jsonuser.getString("member_sex"));
					userData.setMember_mobile(jsonuser
							.getString("member_mobile"));
					userData.setBind(jsonuser
							.getString("isbind"));
					try {
						userData.setMember_birthday(jsonuser
								.getString("member_birthday"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LAppLication.user = userData;
				// The connect callbacks are empty, so nothing here reacts to the result of the IM
				// login.
				RongIM.connect(userData.getToken(),
						new RongIMClient.ConnectCallback() {

							@Override
							public void onTokenIncorrect() {

							}

							@Override
							public void onSuccess(String arg0) {

							}

							@Override
							public void onError(RongIMClient.ErrorCode arg0) {

							}
						});
				result = true;
			}
		}

		return result;
	}

	/**
	 * Both branches run 2500 ms after the reply. Only the first-run branch shows the video; the
	 * other routes exactly as onClick does.
	 */
	private void isPlayVideo(final boolean isUser) {
		SharedPreferences mSharedPreferences = getSharedPreferences(
				"first_pref", Context.MODE_PRIVATE);

		siteId = mSharedPreferences.getInt("siteId", -1);
		final int finalSiteId = siteId;
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (finalSiteId == -1) {
					mRlayVideo.setVisibility(View.VISIBLE);
					 mCvvStart.setVideoURI(Uri.parse("android.resource://"
					 + getPackageName() + "/2131099648"));
					mCvvStart.start();

					SharedPreferences m_sharedPreferences = getSharedPreferences(
							"first_pref", Context.MODE_PRIVATE);
					android.content.SharedPreferences.Editor editor = m_sharedPreferences
							.edit();
					// Any saved value other than -1 marks the intro as seen, so later launches
					// take the routing branch.
					editor.putInt("siteId", 0);
					editor.apply();
				} else {
					boolean isBindAcc = Utils.getAppMetaData(StartActivity.this,
							"UMENG_CHANNEL").equals("c2");

					if (isBindAcc && !isUser) {
						Intent intent = new Intent(StartActivity.this,
								LoginActivity.class);
						intent.putExtra("logLeaf", 3);
						startActivity(intent);
					} else {
						startActivity(new Intent(StartActivity.this,
								MainActivity.class));
					}
					finish();
				}
			}
		}, 2500);

	}

}
