/*
 * Screen for either binding a phone number (type extra 1) or resetting the password (type 2). The
 * user first requests an SMS code: getVerificationData checks the phone number and posts to the
 * bind or reset send endpoint, and on status 200 it starts the 60-second TimeCount, which locks
 * the resend button. The confirm button runs resetPassword, which checks the phone, the code and a
 * password of 6 to 16 characters and posts them. On success it updates the user held in
 * LAppLication, writes that user to the "bingo_info" preferences and closes the screen. onDestroy
 * cancels the timer.
 */
package com.evravo.android.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evravo.android.R;
import com.evravo.android.http.BaseRequest;
import com.evravo.android.http.CallBack;
import com.evravo.android.http.SGHttpClient;
import com.evravo.android.models.UserInfoEntity;
import com.evravo.android.utils.CheckUtil;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.DialogView;
import com.evravo.android.utils.app.LAppLication;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPasswdActivity extends BaseActivity {

	private LinearLayout mLayValidation;
	private EditText mEtVerification, mEtPass;
	private EditText mEtPhone;// 电话
	private CheckBox mCbEye;// 眼睛按钮
	private LinearLayout mLayAgreement;
	private Button mBtnConfirm;// 提交

	private ImageView mIvBack;// 返回键
	/**
	 * Values 1 and 2 select the title and the endpoints; 0 means the type extra was missing and
	 * makes the back key open LoginActivity.
	 */
	private int mTpye;
	private String url;
	private String purl;
	/**
	 * Created in init and cancelled in onDestroy, so it exists for the whole time the screen is
	 * up.
	 */
	private TimeCount time;//验证码60s计时

	 private TextView mBtnAgain;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_registered_password;
	}

	@Override
	protected void findViews() {
		mLayValidation = (LinearLayout) findViewById(R.id.lay_reg_validation);
		mEtPhone = (EditText) findViewById(R.id.et_reg_phone);
		mEtVerification = (EditText) findViewById(R.id.et_reg_verification);
		mEtPass = (EditText) findViewById(R.id.et_reg_input_pass);
		mBtnAgain = (TextView) findViewById(R.id.btn_reg_again);
		mCbEye = (CheckBox) findViewById(R.id.cb_reg_eye);
		mLayAgreement = (LinearLayout) findViewById(R.id.lay_reg_agreement);
		mBtnConfirm = (Button) findViewById(R.id.btn_reg_ok);
		mIvBack = (ImageView) findViewById(R.id.iv_back);
		// The right-hand icon of the shared title bar has no use on this screen.
		findViewById(R.id.iv_right).setVisibility(View.GONE);
	}

	@Override
	protected void init() {
		// A default of 1 here means a missing extra shows the bind title.
		mTpye = getIntent().getIntExtra("type", 1);
		if (mTpye == 1) {
			this.setTitle(getString(R.string.bingo_me_text6));
		} else if (mTpye == 2) {
			this.setTitle(getString(R.string.bingo_me_text7));
		}
		// Read again with default 0, so mTpye ends up 0 only when the intent has no type extra;
		// onKeyDown relies on that.
		mTpye = getIntent().getIntExtra("type", 0);
		// Hides the validation and agreement sections of this layout, which this screen does not
		// use.
		mLayValidation.setVisibility(View.GONE);
		mLayAgreement.setVisibility(View.GONE);
		mBtnConfirm.setText(R.string.txt_reminder8);
		setBack();

		// 60000 ms in steps of 1000 ms gives a countdown of about 60 ticks, one per second.
		time = new TimeCount(60000, 1000);
	}

	@Override
	protected void setListeners() {
		mBtnAgain.setOnClickListener(this);
		mCbEye.setOnClickListener(this);
		mBtnConfirm.setOnClickListener(this);
		// iv_back is the same view the base class wired, so this call replaces that listener with
		// onClick, which also finishes.
		mIvBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reg_again:
			// Passing true runs the local phone checks in getVerificationData.
			getVerificationData(true);
			break;
		case R.id.cb_reg_eye:
			// A checked box shows the password as plain text; an unchecked box masks it again.
			if (mCbEye.isChecked()) {
				// 显示我的密码
				mEtPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());


			} else {
				// 隐藏我的密码
				mEtPass.setTransformationMethod(PasswordTransformationMethod.getInstance());


			}
			break;

		case R.id.btn_reg_ok:
			resetPassword();
			break;
		case R.id.iv_back:
			finish();
			break;
		}
	}

	/**
	 * 获取手机验证码
	 */
	private void getVerificationData(boolean isR) {
		if (isR) {
			if ("".equals(mEtPhone.getText().toString())) {
				DialogView.toastMessage(this, "手机号码不能为空");
				return;
			} else if (!CheckUtil.checktel(mEtPhone.getText().toString())) {
				DialogView.toastMessage(this, "请输入正确的手机号码");
				return;
			}
		}
		// This overwrites the value from init with default 1, so after a request a missing extra
		// counts as bind.
		mTpye = getIntent().getIntExtra("type", 1);
		BaseRequest rp = new BaseRequest();
		rp.put("phone", mEtPhone.getText().toString());
		rp.put("client", "2");
		rp.put("token", LAppLication.token);

		// Any other type leaves url at its previous value.
		if (mTpye == 1) {
			url = CommonData.SEND_BIND;
		} else if (mTpye == 2) {
			url = CommonData.SEND_PASSWORD;
		}
		new SGHttpClient(mContext).doPost(url, rp, new CallBack(mContext) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject response = new JSONObject(content);
					// Only status 200 starts the countdown; on any other status errmsg is shown
					// and the resend button stays enabled.
					if (200 == response.getInt("status")) {
						time.start();// 进行时间60s倒计时
						DialogView.toastMessage(BindPasswdActivity.this, response.getString("msg"));
						return;
					} else {
						DialogView.toastMessage(BindPasswdActivity.this, response.getString("errmsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * 绑定手机或重置密码
	 */
	private void resetPassword() {
		// 编辑密码
		String pass = mEtPass.getText().toString();
		// 验证码
		String ver = mEtVerification.getText().toString();
			//手机号码验证
			if (mEtPhone.getText().toString().equals("")) {
				// Checks run in order, and the first failure shows a message and stops: empty
				// phone, bad phone format, empty code, empty password, then length. Lengths 6 to
				// 16 pass, e.g. "abc12" (5) fails and "abc123" (6) passes.
				DialogView.toastMessage(this, "手机号码不能为空");
				return;
			} else if (!CheckUtil.checktel(mEtPhone.getText().toString())) {
				DialogView.toastMessage(this, "请输入正确的手机号码");
				return;
			} else if ("".equals(ver)) {// 验证码
				DialogView.toastMessage(this, "请输入验证码!");
			} else if ("".equals(pass)) {// 密码
				DialogView.toastMessage(this, "密码不能为空");
			} else if (pass.length() < 6) {// 密码长度不能小于多少
				DialogView.toastMessage(this, "密码长度需大于6位");
			} else if (pass.length() > 16) {// 密码长度不能大于多少
				DialogView.toastMessage(this, "密码长度不能大于16位");
			} else {
				// As in getVerificationData, a missing type extra becomes 1 here, so the bind
				// endpoint is used.
				mTpye = getIntent().getIntExtra("type", 1);
				BaseRequest rp = new BaseRequest();
				rp.put("phone", mEtPhone.getText().toString());
				rp.put("passwd", pass);
				rp.put("vcode", ver);
				rp.put("client", "2");
				rp.put("token", LAppLication.token);
				if (mTpye == 1) {
					purl = CommonData.USER_BIND;
				} else if (mTpye == 2) {
					purl = CommonData.USER_PASSWORD;
				}

				new SGHttpClient(mContext).doPost(purl, rp, new CallBack(mContext) {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject response = new JSONObject(content);
							if (200 == response.getInt("status")) {
								// Only the bind flow reads user.isbind from the response into
								// LAppLication.bindStatus.
								if (mTpye == 1) {
									LAppLication.bindStatus = response
											.getJSONObject("user").getString(
													"isbind");
								}
								DialogView.toastMessage(BindPasswdActivity.this, response.getString("msg"));
								// The shared user object is changed in place for both types: the
								// bind flag is set to "1" and the mobile number to the entered
								// phone, even when the password was reset.
								UserInfoEntity userData = LAppLication.user;
								userData.setBind("1");//设置用户绑定手机
								userData.setMember_mobile(mEtPhone.getText().toString());
								//更新本地缓存的用户信息
								SharedPreferences sf = getSharedPreferences(
										"bingo_info",
										MODE_PRIVATE);
								SharedPreferences.Editor editor = sf.edit();
								// The whole user is stored again as JSON under "bingo_user"; apply
								// writes to disk in the background.
								editor.putString("bingo_user", userData.getJSONString());
								editor.apply();

								finish();

							} else {
								DialogView.toastMessage(BindPasswdActivity.this, response.getString("errmsg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
	}

	/**
	 * 计时
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick locks the button and shows the whole seconds left; integer division turns
			// 59400 ms into "重新获取(59)".
			mBtnAgain.setClickable(false);
			mBtnAgain.setText("重新获取(" + millisUntilFinished / 1000 + ")");
			mBtnAgain.setBackgroundColor(getResources().getColor(
					R.color.text_gray));
		}

		@Override
		public void onFinish() {
			// When the countdown ends, the button can be clicked again and gets its normal colour
			// back.
			mBtnAgain.setText("重新获取");
			mBtnAgain.setClickable(true);
			mBtnAgain.setBackgroundColor(getResources().getColor(
					R.color.text_color8));

		}
	}

	//返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 是否触发按键为back键
		if(keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) {
			// With no type extra the back key opens LoginActivity first; returning false after
			// finish() skips any further handling of the key.
			if (mTpye == 0) {
				this.startActivity(new Intent(this, LoginActivity.class));
			}
			this.finish();
			return false;
		} else { // 如果不是back键正常响应
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops any further ticks from touching this screen's views after it is
		// destroyed.
		time.cancel();
		super.onDestroy();
	}

}
