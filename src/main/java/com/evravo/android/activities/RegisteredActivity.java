/*
 * Registers a new account by phone number, or, when the launching intent's type is 1 or 2, binds a
 * phone number to the user already held in LAppLication. The user first asks for a verification
 * code: getVerificationCode posts the number and, on status 200, starts a 60-second countdown and
 * reveals the code row. Confirming runs checkPhone, then posts the number, password and code. On
 * status 200, analyticalJson builds or updates the user, saves it to shared preferences, stores it
 * in LAppLication, connects RongIM and finishes. A Handler maps message codes 1001 to 1003 to
 * third-party login types 1 to 3 through requestLogin, which saves the user the same way and opens
 * MainActivity.
 */
package com.evravo.android.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @function 注册
 * */
@SuppressWarnings("deprecation")
public class RegisteredActivity extends BaseActivity {
	private CheckBox mCbEye;
	private TextView mBtnAgain, mBtnConfirm, mTvAgreement;
	private EditText mEtPhone, mEtPass, mEtVerification;
	private LinearLayout mLayValidation;
	private ImageView mIvBack;
	/**
	 * Built in init with 60000 ms total and 1000 ms steps, started only after a successful code
	 * request, and cancelled in onDestroy.
	 */
	private TimeCount time;
	private CheckBox mCbAgreed;
	/**
	 * Set by getVerificationCode and posted by getRegistered, so registration sends the number
	 * captured when the code was requested rather than re-reading the input.
	 */
	private String phone = "";
	/**
	 * Read from the intent extra "type" with default 0. Values 1 and 2 pick the bind endpoints, 2
	 * also sets a result on the back icon, and 1 skips opening LoginActivity on the back key.
	 */
	private int type = 0;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_registered_password;
	}

	@Override
	protected void findViews() {
		mLayValidation = (LinearLayout) findViewById(R.id.lay_reg_validation);
		mIvBack = (ImageView) findViewById(R.id.iv_back);
		mBtnAgain = (TextView) findViewById(R.id.btn_reg_again);
		mBtnConfirm = (TextView) findViewById(R.id.btn_reg_ok);
		mEtPhone = (EditText) findViewById(R.id.et_reg_phone);
		mEtPass = (EditText) findViewById(R.id.et_reg_input_pass);
		mTvAgreement = (TextView) findViewById(R.id.tv_reg_agreement);
		mEtVerification = (EditText) findViewById(R.id.et_reg_verification);
		mCbEye = (CheckBox) findViewById(R.id.cb_reg_eye);
		mCbAgreed = (CheckBox) findViewById(R.id.cb_agreed);
	}

	@Override
	protected void init() {
		setTitle(getString(R.string.bingo_me_text3));
		// The code row stays hidden until the server accepts a code request.
		mLayValidation.setVisibility(View.GONE);
		type = getIntent().getIntExtra("type", 0);
		time = new TimeCount(60 * 1000, 1000);
		setBack();
	}

	@Override
	protected void setListeners() {
		mIvBack.setOnClickListener(this);
		mBtnAgain.setOnClickListener(this);
		mBtnConfirm.setOnClickListener(this);
		mCbEye.setOnClickListener(this);
		mTvAgreement.setOnClickListener(this);
		mEtPhone.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (mEtPhone.getText().length() >= 11) {
				} else {

				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reg_again:// 重新获取验证码
			getVerificationCode();
			break;
		case R.id.cb_reg_eye:// 密码是否可见
			// Checked shows the password as plain text, unchecked masks it.
			if (mCbEye.isChecked()) {
				mEtPass.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
			} else {
				mEtPass.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
			}
			// Puts the caret back at the end of the text after the transformation is swapped.
			Selection.setSelection(mEtPass.getText(), mEtPass.getText()
					.length());
			break;
		case R.id.btn_reg_ok:// 注册
			getRegistered();
			break;
		case R.id.tv_reg_agreement:
			Intent intent = new Intent(this, AgreementWebActivity.class);
			intent.putExtra("type", 0);
			startActivity(intent);
			break;
		case R.id.iv_back:
			// For type 2 the caller receives result code 99 with extra state 0 before this screen
			// closes.
			if (type == 2) {
				Intent myIntent =new Intent();
				myIntent.putExtra("state", 0);
				setResult(99,myIntent);
				finish();
			} else {
				finish();
			}
			break;
		default:
			break;
		}
	}

	/** 获取验证码 */
	private void getVerificationCode() {
		// The empty check comes before the format check so empty input gets its own message.
		phone = mEtPhone.getText().toString();
		if (phone.length() < 1) {
			DialogView.toastMessage(this, "手机号码不能为空");
		} else if (!CheckUtil.checktel(phone)) {
			DialogView.toastMessage(this, getString(R.string.txt_reminder6));
		} else {
			BaseRequest rp = new BaseRequest();
			rp.put("phone", phone);
			rp.put("client", "2");
			rp.put("token", LAppLication.token);
			String url = "";
			// Types 1 and 2 request a binding code, all other types a registration code.
			if (1 == type || 2 == type) {
				url = CommonData.SEND_BIND;
			} else {
				url = CommonData.SEND_REGISTER;
			}
			SGHttpClient client = new SGHttpClient(mContext);
			client.doPost(url, rp, new CallBack(mContext) {

				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					try {
						JSONObject response = new JSONObject(content);
						int success = response.getInt("status");
						// Only status 200 starts the countdown and shows the code row; any other
						// status shows errmsg, and an unparsable body is only printed.
						if (200 == success) {
							time.start();
							mLayValidation.setVisibility(View.VISIBLE);
						} else {
							DialogView.toastMessage(RegisteredActivity.this,
									response.getString("errmsg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * 验证输入的手机号码是否符合条件
	 * 
	 * @return true 符合条件 false 不符合
	 */
	private boolean checkPhone() {
		// Checks the rules in order and shows a toast for the first one that fails. For example, a
		// valid number, code 1234 and password abc12 (5 characters) stop at the length rule and
		// return false. A password of exactly 6 characters passes because the test is below 6.
		String psw = mEtPass.getText().toString();
		String verification = mEtVerification.getText().toString();
		String p = mEtPhone.getText().toString();
		if ("".equals(p)) {// 你输入的号码为空
			DialogView.toastMessage(this, "手机号码不能为空");
		} else if (!CheckUtil.checktel(p)) {// 手机格式不正确
			DialogView.toastMessage(this, "请输入正确的手机号码");
		} else if ("".equals(verification)) {// 验证码不能为空
			DialogView.toastMessage(this, "请输入验证码!");
		} else if ("".equals(psw)) {// 密码不能为空
			DialogView.toastMessage(this, "密码不能为空");
		} else if (psw.length() < 6) {// 密码至少6位
			DialogView.toastMessage(this, "密码长度需大于6位");
		} else if (!mCbAgreed.isChecked()) {
			DialogView.toastMessage(this, "请同意协议");
		} else {
			return true;
		}
		return false;
	}

	/** 注册 */
	private void getRegistered() {
		// The wait dialog opens only after validation passes and is dismissed when the success
		// callback runs.
		if (checkPhone()) {
			dialog.showWaitProgerssDialog(false);
			BaseRequest rp = new BaseRequest();
			rp.put("phone", phone);
			rp.put("passwd", mEtPass.getText().toString());
			rp.put("vcode", mEtVerification.getText().toString());
			rp.put("client", "2");
			rp.put("token", LAppLication.token);
			String url = "";
			// Same type split as the code request, choosing the bind or the register endpoint.
			if (type == 1 || type == 2) {
				url = CommonData.USER_BIND;
			} else {
				url = CommonData.USER_REGISTER;
			}
			SGHttpClient client = new SGHttpClient(mContext);
			client.doPost(url, rp, new CallBack(mContext) {

				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					// Dismissed before parsing, so a body that fails to parse still closes the
					// dialog.
					dialog.dimissWaitDialog();
					try {
						JSONObject response = new JSONObject(content);
						int success = response.getInt("status");
						if (200 == success) {// 注册成功解析资料
							analyticalJson(response);
						} else {
							DialogView.toastMessage(RegisteredActivity.this,
									response.getString("errmsg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * 第三方登录，成功后跳转到首页
	 * 
	 * @param type
	 * @param log
	 */
	private void requestLogin(int type, LoginEntity log) {
		// Called from mHandler with login type 1 to 3. The avatar is URL-encoded as UTF-8; if
		// encoding throws, the avatar key is left out of the request.
		BaseRequest rp = new BaseRequest();
		rp.put("token", LAppLication.token);
		rp.put("client", "2");
		rp.put("type", type + "");
		rp.put("uid", log.getUid());
		rp.put("username", log.getName());
		try {
			String avatar =URLEncoder.encode(log.getImage(),"utf-8");
			rp.put("avatar", avatar);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SGHttpClient client = new SGHttpClient(mContext);
		client.doPost(CommonData.USER_THIRD_LOGIN, rp, new CallBack(mContext) {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject response = new JSONObject(content);
					int success = response.getInt("status");
					if (200 == success) {// 第三方登录成功返回的资料
						DialogView.toastMessage(RegisteredActivity.this, getString(R.string.txt_reminder5));
						UserInfoEntity userData = new UserInfoEntity();
						// Token and user fields sit in separate try blocks, so a missing token
						// still lets the user fields be read. Within the user block, fields set
						// before a missing key keep their values.
						try {
							userData.setToken(response.getString("token"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							JSONObject json=response.getJSONObject("user");
							userData.setMember_id(json.getString("member_id"));
							userData.setMember_name(json.getString("member_name"));
							userData.setMember_avatar(json
									.getString("member_avatar"));
							userData.setMember_sex(json.getString("member_sex"));
							userData.setMember_mobile(json
									.getString("member_mobile"));
							userData.setBind(json.getString("isbind"));
							// Birthday has its own try, so its absence is only logged.
							try {
								userData.setMember_birthday(json
										.getString("member_birthday"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Saved as JSON under key bingo_user in the private preferences file
						// bingo_info; apply writes it asynchronously.
						SharedPreferences.Editor editor = getSharedPreferences(
								"bingo_info",
								MODE_PRIVATE).edit();
						editor.putString("bingo_user", userData.getJSONString());
						editor.apply();
						LAppLication.user = userData;
						LAppLication.bindStatus = userData.getBind();
						// The connect callbacks are empty, so navigation to MainActivity continues
						// whatever the connection result.
						RongIM.connect(LAppLication.user.getToken(),
								new RongIMClient.ConnectCallback() {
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
						startActivity(new Intent(RegisteredActivity.this,
								MainActivity.class));
						finish();
					} else {
						DialogView.toastMessage(RegisteredActivity.this,
								response.getString("errmsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * 用户数据
	 * 
	 * @param response 用户数据
	 */
	private void analyticalJson(JSONObject response) {
		// In bind mode the existing LAppLication.user object is reused and only its mobile number
		// changes. Otherwise a new user is built from the token and the user object in the
		// response.
		UserInfoEntity userData = new UserInfoEntity();
		if (type == 1 || type == 2) {
			userData = LAppLication.user;
			try {
				JSONObject json=response.getJSONObject("user");
				userData.setMember_mobile(json.getString("member_mobile"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			try {
				userData.setToken(response.getString("token"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				JSONObject json=response.getJSONObject("user");
				userData.setMember_id(json.getString("member_id"));
				userData.setMember_name(json.getString("member_name"));
				userData.setMember_avatar(json
						.getString("member_avatar"));
				userData.setMember_sex(json.getString("member_sex"));
				userData.setMember_mobile(json
						.getString("member_mobile"));
				userData.setBind(json.getString("isbind"));
				try {
					userData.setMember_birthday(json
							.getString("member_birthday"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		SharedPreferences.Editor editor = getSharedPreferences("bingo_info",MODE_PRIVATE).edit();
		editor.putString("bingo_user", userData.getJSONString());
		editor.apply();
		LAppLication.user = userData;
		LAppLication.bindStatus = userData.getBind();
		RongIM.connect(LAppLication.user.getToken(),new RongIMClient.ConnectCallback() {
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
		try {
			// Shows the server's msg and then just finishes, returning to the previous screen
			// instead of opening MainActivity as requestLogin does.
			DialogView.toastMessage(this, response.getString("msg"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		finish();
	}

	/** 按键监听 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means a held key acts only once. Type 1 just finishes; every other
		// type opens LoginActivity first. The method returns false after finishing instead of
		// passing the event to super.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if(type == 1){
				
			}else{
				startActivity(new Intent(this, LoginActivity.class));
			}
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Locks the resend button while the countdown runs. At 59000 ms remaining, onTick shows 59000
	 * / 1000 = 59 seconds in the label; onFinish makes the button clickable again.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			mBtnAgain.setBackgroundColor(getResources().getColor(
					R.color.text_color8));
			mBtnAgain.setClickable(true);
			mBtnAgain.setText("重新获取");
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			mBtnAgain.setBackgroundColor(getResources().getColor(
					R.color.text_gray));
			mBtnAgain.setClickable(false);
			mBtnAgain.setText("重新获取(" + millisUntilFinished / 1000 + ")");
		}
	}

	/**
	 * Message codes 1001, 1002 and 1003 become login types 1, 2 and 3. msg.obj must be a
	 * LoginEntity, or the cast throws.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1001:
				requestLogin(1,(LoginEntity)msg.obj);
				break;
			case 1002:
				requestLogin(2,(LoginEntity)msg.obj);
				break;
			case 1003:
				requestLogin(3,(LoginEntity)msg.obj);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		// Stops the countdown so its ticks no longer touch this screen's views after it is
		// destroyed.
		time.cancel();
		super.onDestroy();
	}

}
