/*
 * Signs the user in either with phone and password or through a third-party platform account, and
 * both paths post to the server and pass the response to analyticalJson. init reads the logLeaf
 * extra before any click can happen. onClick dispatches to getLogin or thirdLogin, and thirdLogin
 * chains three steps: an authorization, a profile fetch and requestLogin. analyticalJson stores
 * the returned user in shared preferences and in LAppLication's static fields, and connects the
 * chat client with the returned token. It then uses logLeaf to decide where to go once this page
 * closes.
 */
package com.evravo.android.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.evravo.android.R;
import com.evravo.android.http.BaseRequest;
import com.evravo.android.http.CallBack;
import com.evravo.android.http.SGHttpClient;
import com.evravo.android.models.LoginEntity;
import com.evravo.android.models.UserInfoEntity;
import com.evravo.android.utils.CheckUtil;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.DialogView;
import com.evravo.android.utils.app.LAppLication;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @function 登录(手机号+密码, 或微信/QQ/新浪微博第三方登录)
 * logLeaf: 3 登录后进入首页(开屏页已关闭); 1 以98+refresh=1返回(购物车刷新); 其他 直接关闭
 */
public class LoginActivity extends BaseActivity {
	private EditText mEtPhone, mEtPass;
	/**
	 * Read from the launching intent in init; it stays 0 when the extra is absent.
	 */
	private int logLeaf = 0;
	/**
	 * Umeng social controller keyed by "com.umeng.login". This one instance serves both the
	 * authorization call and the profile call of all three third-party buttons.
	 */
	private UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.login", RequestType.SOCIAL);

	@Override
	protected int getLayoutId() {
		return R.layout.activity_login;
	}

	@Override
	protected void findViews() {
		mEtPhone = (EditText) findViewById(R.id.et_login_phone);
		mEtPass = (EditText) findViewById(R.id.et_login_pass);
	}

	@Override
	protected void init() {
		setTitle(getString(R.string.login_title));
		setBack();
		logLeaf = getIntent().getIntExtra("logLeaf", 0);
	}

	@Override
	protected void setListeners() {
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.tv_login_register).setOnClickListener(this);
		findViewById(R.id.tv_login_forget).setOnClickListener(this);
		findViewById(R.id.tv_login_wechat).setOnClickListener(this);
		findViewById(R.id.tv_login_qq).setOnClickListener(this);
		findViewById(R.id.tv_login_sina).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			getLogin();
			break;
		case R.id.tv_login_register:// 注册与找回密码返回时会重新打开登录页
			startActivity(new Intent(this, RegisteredActivity.class));
			finish();
			break;
		case R.id.tv_login_forget:
			startActivity(new Intent(this, RetrievePasswordActivity.class));
			finish();
			break;
		case R.id.tv_login_wechat:
			// The second argument is the type number that requestLogin sends to the server: 1 for
			// WEIXIN, 2 for QQ and 3 for SINA.
			thirdLogin(SHARE_MEDIA.WEIXIN, 1);
			break;
		case R.id.tv_login_qq:
			thirdLogin(SHARE_MEDIA.QQ, 2);
			break;
		case R.id.tv_login_sina:
			thirdLogin(SHARE_MEDIA.SINA, 3);
			break;
		default:
			break;
		}
	}

	/** 手机号登录 */
	private void getLogin() {
		String phone = mEtPhone.getText().toString();
		String psw = mEtPass.getText().toString();
		// Validation stops at the first failure, so a bad phone number is reported even if the
		// password is also empty.
		if (!CheckUtil.checktel(phone)) {
			DialogView.toastMessage(this, getString(R.string.txt_reminder6));
		} else if ("".equals(psw)) {
			DialogView.toastMessage(this, "密码不能为空");
		} else {
			// The wait dialog is dismissed in both callbacks, and on success this happens before
			// analyticalJson parses the reply.
			dialog.showWaitProgerssDialog(false);
			BaseRequest rp = new BaseRequest();
			rp.put("phone", phone);
			rp.put("passwd", psw);
			rp.put("client", "2");
			// Sends the token currently held in LAppLication.token. The token returned by the
			// server is stored separately in the user object by analyticalJson.
			rp.put("token", LAppLication.token);
			new SGHttpClient(mContext).doPost(CommonData.USER_LOGIN, rp, new CallBack(mContext) {

				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					dialog.dimissWaitDialog();
					analyticalJson(content);
				}

				@Override
				public void onFail(String error) {
					super.onFail(error);
					dialog.dimissWaitDialog();
				}
			});
		}
	}

	/** 第三方授权后取用户资料, 以USER_THIRD_LOGIN登录 */
	private void thirdLogin(final SHARE_MEDIA platform, final int type) {
		// Authorization runs first, and only its onComplete fetches the profile. Start and cancel
		// do nothing, and only an authorization error is shown to the user.
		mController.doOauthVerify(this, platform, new SocializeListeners.UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				mController.getPlatformInfo(LoginActivity.this, platform, new SocializeListeners.UMDataListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(int status, Map<String, Object> info) {
						// Any status other than 200 ends the flow without a message. Each field is
						// built with "" + value, so a missing key becomes the text "null" rather
						// than a null reference.
						if (status == 200) {
							LoginEntity log = new LoginEntity();
							log.setUid("" + info.get("uid"));
							log.setName("" + info.get("screen_name"));
							log.setImage("" + info.get("profile_image_url"));
							requestLogin(type, log);
						}
					}
				});
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				DialogView.toastMessage(LoginActivity.this, "授权失败");
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
			}
		});
	}

	/**
	 * Posts the third-party identity without the wait dialog that getLogin shows. If URL-encoding
	 * the avatar throws, the avatar parameter is left out and the request is still sent.
	 */
	private void requestLogin(int type, LoginEntity log) {
		BaseRequest rp = new BaseRequest();
		rp.put("token", LAppLication.token);
		rp.put("client", "2");
		rp.put("type", type + "");
		rp.put("uid", log.getUid());
		rp.put("username", log.getName());
		try {
			rp.put("avatar", URLEncoder.encode(log.getImage(), "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		new SGHttpClient(mContext).doPost(CommonData.USER_THIRD_LOGIN, rp, new CallBack(mContext) {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				analyticalJson(content);
			}
		});
	}

	/**
	 * 登录成功: 与注册相同地保存用户(bingo_info/bingo_user, 开屏页可读的平铺JSON)并连接融云
	 */
	private void analyticalJson(String content) {
		// A missing required key (token, user or any member field read with getString) throws
		// JSONException, which returns before the navigation below, so the page stays open.
		// member_birthday uses optString and may be absent.
		try {
			JSONObject response = new JSONObject(content);
			// A non-200 status shows errmsg and returns, keeping the login page open.
			if (200 != response.getInt("status")) {
				DialogView.toastMessage(this, response.getString("errmsg"));
				return;
			}
			UserInfoEntity userData = new UserInfoEntity();
			userData.setToken(response.getString("token"));
			JSONObject json = response.getJSONObject("user");
			userData.setMember_id(json.getString("member_id"));
			userData.setMember_name(json.getString("member_name"));
			userData.setMember_avatar(json.getString("member_avatar"));
			userData.setMember_sex(json.getString("member_sex"));
			userData.setMember_mobile(json.getString("member_mobile"));
			userData.setBind(json.getString("isbind"));
			userData.setMember_birthday(json.optString("member_birthday"));
			// Written with apply, which saves asynchronously. The static LAppLication fields are
			// set right after, so the rest of the app sees the user at once.
			SharedPreferences.Editor editor = getSharedPreferences("bingo_info", MODE_PRIVATE).edit();
			editor.putString("bingo_user", userData.getJSONString());
			editor.apply();
			LAppLication.user = userData;
			LAppLication.bindStatus = userData.getBind();
			// Connects with the token from this response. All three callbacks are empty, so the
			// result of the chat connection does not affect the login flow.
			RongIM.connect(userData.getToken(), new RongIMClient.ConnectCallback() {
				@Override
				public void onTokenIncorrect() {
				}

				@Override
				public void onSuccess(String userId) {
				}

				@Override
				public void onError(RongIMClient.ErrorCode errorCode) {
				}
			});
			// Shows the server's msg, or the default success text when msg is absent.
			DialogView.toastMessage(this, response.optString("msg", "登录成功"));
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		// Reached only after a full successful parse. For logLeaf 1 the result is set before
		// finish, so the caller receives it.
		if (logLeaf == 3) {
			startActivity(new Intent(this, MainActivity.class));
		} else if (logLeaf == 1) {
			Intent intent = new Intent();
			intent.putExtra("refresh", 1);
			setResult(98, intent);
		}
		finish();
	}
}
