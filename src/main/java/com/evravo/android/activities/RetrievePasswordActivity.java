/*
 * Runs the password reset screen: the user enters a phone number, requests a verification code,
 * then submits a new password with that code. onClick sends either the code request
 * (getVerificationData) or the reset request (resetPassword) to the server. getVerificationData
 * stores the phone number in a field, and resetPassword sends that stored value rather than the
 * field's current text. A 60-second TimeCount disables the resend control while it runs and starts
 * only when the server accepts a code request. Leaving by the back key or the back icon opens
 * LoginActivity unless the launch intent set type to 1.
 */
package com.evravo.android.activities;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.evravo.android.utils.CheckUtil;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.DialogView;
import com.evravo.android.utils.app.LAppLication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 忘记密码
 */
public class RetrievePasswordActivity extends BaseActivity {
    private LinearLayout mLayValidation, mLayAgreement;
    private EditText mEtPhone, mEtVerification, mEtPass;
    private TextView mBtnAgain;
    private Button mBtnConfirm;
    private CheckBox mCbEye;
    private ImageView mIvBack;

    /**
     * resetPassword does not re-read the phone field, so edits made after the last code request
     * are not sent with the reset.
     */
    private String phone = "";//手机号码
    /**
     * Created in init, started only after a successful code request, and cancelled in onDestroy.
     */
    private TimeCount time;
    /**
     * Read from the launch intent's "type" extra, default 0; when it is 1, leaving this screen
     * does not open LoginActivity.
     */
    private int type = 0;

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
        findViewById(R.id.iv_right).setVisibility(View.GONE);
    }

    @Override
    protected void init() {
        setTitle(getString(R.string.bingo_me_text5));
        type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
        } else if (type == 1) {
        }
        // Both sections are hidden whatever type is, and the confirm button gets the reset label
        // in place of the layout's own text.
        mLayValidation.setVisibility(View.GONE);
        mLayAgreement.setVisibility(View.GONE);
        mBtnConfirm.setText(R.string.txt_reminder8);
        setBack();
        // 60000 ms in total with a tick every 1000 ms, so the resend label counts down about 60
        // seconds.
        time = new TimeCount(60000, 1000);
    }

    @Override
    protected void setListeners() {
        mBtnAgain.setOnClickListener(this);
        mCbEye.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mEtPhone.getText().length() >= 11) {

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reg_again:// 重新获取
                getVerificationData(true);
                break;
            case R.id.cb_reg_eye:// 密码显示隐藏
                // Checked shows the password as plain text; unchecked masks it again.
                if (mCbEye.isChecked()) {
                    mEtPass.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    mEtPass.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
                break;
            case R.id.btn_reg_ok:// 确定
                resetPassword();
                break;
            case R.id.iv_back:
                // Same exit rule as onKeyDown: only a type other than 1 opens LoginActivity before
                // this screen finishes.
                if (type!=1) {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 获取验证码
     *
     * @param isR
     */
    private void getVerificationData(boolean isR) {
        // Read before the isR check so that resetPassword always has the number this request used.
        // The empty and format checks run only when isR is true; the click handler passes true.
        phone = mEtPhone.getText().toString();
        if (isR) {
            phone = mEtPhone.getText().toString();
            if ("".equals(phone)) {
                DialogView.toastMessage(RetrievePasswordActivity.this,
                        "手机号码不能为空");
                return;
            }
            if (!CheckUtil.checktel(phone)) {
                DialogView.toastMessage(RetrievePasswordActivity.this,
                        "请输入正确的手机号码");
                return;
            }
        }
        BaseRequest rp = new BaseRequest();
        rp.put("phone", phone);
        rp.put("client", "2");
        rp.put("token", LAppLication.token);

        // The SEND_FORGET response is JSON with an integer status. 200 starts the resend countdown
        // and toasts msg. Any other status toasts errmsg and leaves the countdown unstarted.
        new SGHttpClient(mContext).doPost(CommonData.SEND_FORGET, rp,
                new CallBack(mContext) {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        try {
                            JSONObject response = new JSONObject(content);
                            if (200 == response.getInt("status")) {
                                time.start();
                                DialogView.toastMessage(
                                        RetrievePasswordActivity.this,
                                        response.getString("msg"));
                            } else {
                                DialogView.toastMessage(
                                        RetrievePasswordActivity.this,
                                        response.getString("errmsg"));
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON, or lacks status, msg or errmsg, ends here
                            // with no message to the user.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 重置密码
     */
    private void resetPassword() {
        String pass = mEtPass.getText().toString();
        String ver = mEtVerification.getText().toString();
        // Checks run in order and stop at the first failure: empty password, then a password
        // shorter than 6 characters, then an empty code. A 6-character password passes the length
        // check.
        if ("".equals(pass)) {
            DialogView.toastMessage(RetrievePasswordActivity.this,
                    "密码不能为空");
        } else if (pass.length() < 6) {
            DialogView.toastMessage(RetrievePasswordActivity.this,
                    "密码长度需大于6位");
        } else if ("".equals(ver)) {
            DialogView.toastMessage(RetrievePasswordActivity.this,
                    "请输入验证码!");
        } else {
            BaseRequest rp = new BaseRequest();
            // phone comes from the last getVerificationData call, not from the phone field.
            rp.put("phone", phone);
            rp.put("passwd", pass);
            rp.put("vcode", ver);
            rp.put("client", "2");
            rp.put("token", LAppLication.token);

            // On status 200 the user is sent to LoginActivity and this screen closes; otherwise
            // errmsg is shown and the form keeps what was entered.
            new SGHttpClient(mContext).doPost(CommonData.USER_FORGET, rp,
                    new CallBack(mContext) {
                        @Override
                        public void onSuccess(String content) {
                            super.onSuccess(content);
                            try {
                                JSONObject response = new JSONObject(content);
                                if (200 == response.getInt("status")) {
                                    DialogView.toastMessage(RetrievePasswordActivity.this,
                                            response.getString("msg"));
                                    startActivity(new Intent(RetrievePasswordActivity.this, LoginActivity.class));
                                    finish();
                                } else {
                                    DialogView.toastMessage(
                                            RetrievePasswordActivity.this,
                                            response.getString("errmsg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from touching the resend view after the activity is
        // gone.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event is handled here; repeats from a held key go to the
        // superclass. Returning false after finish reports the event as not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (type!=1) {
                startActivity(new Intent(this, LoginActivity.class));
            }
            finish();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    /**
     * Drives the resend control. Each tick disables it and shows the whole seconds left; finish
     * re-enables it with its plain label and normal colour.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mBtnAgain.setText("重新获取");
            mBtnAgain.setClickable(true);
            mBtnAgain.setBackgroundColor(getResources().getColor(R.color.text_color8));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mBtnAgain.setClickable(false);
            // Integer division truncates, e.g. 45800 ms left shows 45.
            mBtnAgain.setText("重新获取(" + millisUntilFinished / 1000 + ")");
            mBtnAgain.setBackgroundColor(getResources().getColor(R.color.text_gray));
        }
    }
}
