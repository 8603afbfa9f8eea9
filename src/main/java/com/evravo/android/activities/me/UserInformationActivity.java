/*
 * Shows the signed-in user's profile from the shared LAppLication.user and lets the user change
 * avatar, nickname, gender and birthday, go to password or binding screens, or sign out. Gender,
 * birthday and logout go out as POSTs through SGHttpClient. Each one's callbackFor wrapper records
 * its request type in the shared type field and hands the reply to mHttp, which branches on that
 * field. Avatar uploads go through GeneralRequestHttp, which is bound to mHandler; mHandler then
 * messages handler to redraw the portrait from imgUrl. Every accepted change is copied into
 * LAppLication.user and saved as JSON under "bingo_user" in the "bingo_info" preferences.
 */
package com.evravo.android.activities.me;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evravo.android.R;
import com.evravo.android.activities.BaseActivity;
import com.evravo.android.activities.BindPasswdActivity;
import com.evravo.android.activities.CropImage;
import com.evravo.android.activities.MainActivity;
import com.evravo.android.http.BaseRequest;
import com.evravo.android.http.CallBack;
import com.evravo.android.http.GeneralRequestHttp;
import com.evravo.android.http.SGHttpClient;
import com.evravo.android.models.UserInfoEntity;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.DialogView;
import com.evravo.android.utils.Utils;
import com.evravo.android.utils.app.LAppLication;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInformationActivity extends BaseActivity {
    // 加载网络图片
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    /**
     * Created lazily by the upload methods and bound to mHandler, so upload results arrive as
     * messages there.
     */
    private GeneralRequestHttp commInterface;
    /**
     * Same object as LAppLication.user when init runs; the nickname result updates both
     * references.
     */
    private UserInfoEntity user;
    private TextView mTvSignout, mTvName, mTvSex, mTvPhone, mTvBirthday;
    private LinearLayout mLaybind, mLayPass, mLayBirthday, mLaySex, mLayNickname;
    private ImageView mIvPortrait;
    private MyDatePickerDialog dialog;
    /**
     * Created on the first image result with inSampleSize 2, so a 300 by 300 file decodes to 150
     * by 150 when handler redraws it.
     */
    private BitmapFactory.Options options;
    private DialogView mDialogView;
    /**
     * Every profile change writes the whole user as JSON under "bingo_user" through this editor.
     */
    private SharedPreferences.Editor editor;
    /**
     * Tells mHttp which request its reply belongs to: 101 logout, 102 gender edit, 103 birthday
     * edit; reset to 0 after each successful reply is handled.
     */
    private int type = 0;
    /**
     * birthday holds the date sent with a birthday edit until its 103 reply shows it;
     * reviseUsetInfo stores the sent value in gender.
     */
    private String birthday = "", gender = "";
    /**
     * Path of the cropped image; handler decodes it again after an upload succeeds.
     */
    private String imgUrl = ""; // 图片的路径

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_information;
    }

    @Override
    protected void findViews() {
        mIvPortrait = (ImageView) findViewById(R.id.iv_acc_portrait);
        mTvName = (TextView) findViewById(R.id.tv_user_name);
        mTvSex = (TextView) findViewById(R.id.tv_user_sex);
        mTvPhone = (TextView) findViewById(R.id.tv_user_phone);
        mTvBirthday = (TextView) findViewById(R.id.tv_user_birthday);
        mTvSignout = (TextView) findViewById(R.id.tv_user_signout);
        mLayPass = (LinearLayout) findViewById(R.id.lay_acc_password);
        mLayBirthday = (LinearLayout) findViewById(R.id.lay_acc_birthday);
        mLaySex = (LinearLayout) findViewById(R.id.lay_acc_sex);
        mLayNickname = (LinearLayout) findViewById(R.id.lay_acc_nickname);
        mLaybind = (LinearLayout) findViewById(R.id.tv_bind);
    }

    @Override
    protected void init() {
        // Runs again on every onResume, so the user object, editor, dialog and every label are
        // reloaded from LAppLication.user each time the screen returns.
        setTitle(getString(R.string.me_account));
        setBack();
        mDialogView = new DialogView(this, R.style.my_dialog);
        user = LAppLication.user;
        editor = getSharedPreferences("bingo_info", Context.MODE_PRIVATE).edit();
        showData(user);
    }

    @Override
    protected void setListeners() {
        mLayPass.setOnClickListener(this);
        mLayBirthday.setOnClickListener(this);
        mLaySex.setOnClickListener(this);
        mLayNickname.setOnClickListener(this);
        mTvSignout.setOnClickListener(this);
        mIvPortrait.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        init();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_acc_portrait:
                // Asks the crop screen for a square 300 by 300 image; onActivityResult picks this
                // up by result code 100, not by request code 1.
                Intent intent = new Intent(this, CropImage.class);
                intent.putExtra("aspectX", 2);
                intent.putExtra("aspectY", 2);
                intent.putExtra("outputX", 300);
                intent.putExtra("outputY", 300);
                startActivityForResult(intent, 1);
                break;
            case R.id.lay_acc_nickname:
                // onActivityResult switches on the result code, so the nickname screen must finish
                // with result code 101 and a "name" extra to be applied.
                intent = new Intent(new Intent(UserInformationActivity.this, UpdateNicknameActivity.class));
                intent.putExtra("name", user.getMember_name());
                startActivityForResult(intent, 101);
                break;
            case R.id.lay_acc_sex:
                // Male sends "1" and female sends "0"; the label is changed at once, before the
                // server replies.
                mDialogView.showBottomChoiceDialog("男", "女",
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                reviseUsetInfo("gender", "1");
                                mTvSex.setText(getString(R.string.me_male));
                                mDialogView.dismissAlertDialog();
                            }
                        }, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                reviseUsetInfo("gender", "0");
                                mTvSex.setText(getString(R.string.me_female));
                                mDialogView.dismissAlertDialog();
                            }
                        });
                break;
            case R.id.lay_acc_birthday:
                // 我的生日
                String str = mTvBirthday.getText().toString();
                // An empty birthday opens the picker on 1990-01-01; otherwise the text is read as
                // year-month-day, so "1995-07-03" splits into "1995", "07", "03".
                if (str.length() == 0) {
                    showDatePickerDialog("1990", "1", "1");
                } else {
                    String[] strarray = str.split("-");
                    showDatePickerDialog(strarray[0], strarray[1], strarray[2]);
                }
                break;
            case R.id.lay_acc_password:// 密码
                // Password and binding both open BindPasswdActivity, told apart only by the type
                // extra, 2 here and 1 for binding.
                intent = new Intent(this, BindPasswdActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case R.id.tv_bind:// 绑定
                intent = new Intent(this, BindPasswdActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.tv_user_signout:
                mDialogView.showNotifyDialog(getString(R.string.bingo_me_text2), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The in-memory user and the saved JSON are cleared before the logout
                        // request; that request still reads LAppLication.token.
                        LAppLication.user = null;
                        editor.putString("bingo_user", "");
                        editor.apply();
                        getCancellationLogin();
                        Intent intent = new Intent(UserInformationActivity.this, MainActivity.class);
                        // Position 4 is passed to MainActivity, whose handling of it is not part
                        // of this class.
                        intent.putExtra("position", 4);// 标识跳转哪一个fragment
                        startActivity(intent);
                        UserInformationActivity.this.finish();
                    }
                }, true);
                break;
            default:
                break;
        }
    }

    private void showData(UserInfoEntity users) {
        mImageLoader.displayImage(users.getMember_avatar(), mIvPortrait);
        mTvName.setText(users.getMember_name());
        // Any sex value other than "1" is shown as female.
        mTvSex.setText(users.getMember_sex().equals("1") ? "男" : "女");
        mTvBirthday.setText(users.getMember_birthday());
        if (users.getBind().equals("1")) {// 判断是否已经绑定
            mTvPhone.setText(users.getMember_mobile());
        } else {
            mTvPhone.setText(getString(R.string.not_bangdin));
            mLaybind.setOnClickListener(this);
        }
    }

    /*************************************** 用户网络数据交互 ********************************************/
    // 注销用户
    private void getCancellationLogin() {
        BaseRequest rp = new BaseRequest();
        rp.put("client", "2");
        rp.put("token", LAppLication.token);
        new SGHttpClient(mContext).doPost(CommonData.USER_LOGOUT, rp, callbackFor(101, null));
    }

    // 更新用户信息
    private void reviseUsetInfo(String reviseType, String value) {
        this.gender = value;
        BaseRequest rp = new BaseRequest();
        rp.put("client", "2");
        rp.put("token", LAppLication.token);
        rp.put("type", reviseType);
        rp.put("value", value);
        new SGHttpClient(mContext).doPost(CommonData.MEMBER_EDIT, rp, callbackFor(102, null));
    }

    // 更新用户生日
    private void reviseBirthday(String value) {
        // Same request shape as reviseUsetInfo with type "birthday"; the value is also handed to
        // callbackFor so the reply can display it.
        BaseRequest rp = new BaseRequest();
        rp.put("client", "2");
        rp.put("token", LAppLication.token);
        rp.put("type", "birthday");
        rp.put("value", value);
        new SGHttpClient(mContext).doPost(CommonData.MEMBER_EDIT, rp, callbackFor(103, value));
    }

    // Each request gets its own callback, which marks its reply with the type it was sent with and,
    // for a birthday, the value it sent.
    private CallBack callbackFor(final int requestType, final String sentBirthday) {
        return new CallBack(mContext) {
            @Override
            public void onSuccess(String content) {
                // type is set before mHttp runs, so mHttp branches on the request whose reply just
                // arrived. A null sentBirthday, as for gender or logout, leaves birthday
                // unchanged.
                type = requestType;
                if (sentBirthday != null) {
                    birthday = sentBirthday;
                }
                mHttp.onSuccess(content);
            }
        };
    }

    // 更新用户头像
    private void updatePortrait(String imgUrl) {
        // The file goes out as field "images" with client and token; the result reaches mHandler
        // through commInterface.
        RequestParams rp = new RequestParams();
        rp.put("client", "2");
        rp.put("token", LAppLication.token);
        if (commInterface == null)
            commInterface = new GeneralRequestHttp(this, mHandler);
        commInterface.uploadFile(rp, CommonData.MEMBER_UPLOAD_AVATAR, imgUrl, "images");

    }

    /**
     * 上传图片
     */
    private void uploadImage(final String actionUrl, final String imgPath, final int msgWhat) {
        if (commInterface == null)
            commInterface = new GeneralRequestHttp(this, mHandler);
        new Thread(new Runnable() {

            @Override
            public void run() {
                commInterface.uploadFile(actionUrl, "avatar", imgPath, msgWhat);
            }
        }).start();

    }

    /*************************************************************************************/
    // 更新个人信息后更新本地用户数据
    private void getJsonData(JSONObject json) {
        // Reads the "info" object of an avatar reply. On a JSONException the setters already
        // applied stay, the rest are skipped, and the user is still saved.
        try {
            JSONObject jsonInfo = json.getJSONObject("info");
            LAppLication.user.setMember_id(jsonInfo.getString("member_id"));
            LAppLication.user.setMember_birthday(jsonInfo.getString("member_birthday"));
            LAppLication.user.setMember_name(jsonInfo.getString("member_name"));
            LAppLication.user.setMember_avatar(jsonInfo.getString("member_avatar"));
            LAppLication.user.setMember_sex(jsonInfo.getString("member_sex"));
            LAppLication.user.setMember_mobile(jsonInfo.getString("member_mobile"));
            LAppLication.user.setBind(jsonInfo.getString("isbind"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        editor.putString("bingo_user", LAppLication.user.getJSONString());
        editor.apply();
    }

    /**
     * Same copying as getJsonData, but from the "user" object that gender and birthday edit
     * replies carry.
     */
    private void getSexBirthData(JSONObject json) {
        try {
            JSONObject jsonInfo = json.getJSONObject("user");
            LAppLication.user.setMember_id(jsonInfo.getString("member_id"));
            LAppLication.user.setMember_birthday(jsonInfo.getString("member_birthday"));
            LAppLication.user.setMember_name(jsonInfo.getString("member_name"));
            LAppLication.user.setMember_avatar(jsonInfo.getString("member_avatar"));
            LAppLication.user.setMember_sex(jsonInfo.getString("member_sex"));
            LAppLication.user.setMember_mobile(jsonInfo.getString("member_mobile"));
            LAppLication.user.setBind(jsonInfo.getString("isbind"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        editor.putString("bingo_user", LAppLication.user.getJSONString());
        editor.apply();
    }

    /**
     * Overrides onStop with an empty body, so DatePickerDialog's own onStop logic is not run.
     */
    class MyDatePickerDialog extends DatePickerDialog {

        public MyDatePickerDialog(Context context, int theme, OnDateSetListener listener, int year, int monthOfYear,
                int dayOfMonth) {
            super(context, theme, listener, year, monthOfYear, dayOfMonth);
        }

        protected void onStop() {
        }
    }

    /**
     * Created without a Looper, so it is bound to the thread that builds the activity. Code 10086
     * shows a toast, copies the reply JSON into the user, then signals handler to redraw the
     * portrait.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 9999:// 上传头像
                    try {
                        Looper.prepare();
                        DialogView.toastMessage(UserInformationActivity.this, msg.obj + "");
                        Looper.loop();
                    } catch (Exception e) {
                        DialogView.toastMessage(UserInformationActivity.this, msg.obj + "");
                        e.printStackTrace();
                    }
                    break;
                case 10086://成功返回
                	DialogView.toastMessage(UserInformationActivity.this, getString(R.string.prompt_text2));
                	getJsonData((JSONObject)msg.obj);
                	// Only the message's arrival matters; handler ignores arg1.
                	Message message = handler.obtainMessage();
                    message.arg1 = 100;
                    handler.sendMessage(message);
                	break;
                default:
                    break;
            }
        }

        ;
    };
    /**
     * A status of 200 is dispatched on type; any other status shows the server's errmsg and leaves
     * type as it was. Parse errors are only printed.
     */
    CallBack mHttp = new CallBack(mContext) {

        @Override
        public void onSuccess(String content) {
            super.onSuccess(content);
            try {
                JSONObject response = new JSONObject(content);
                if (200 == response.getInt("status")) {
                    // The request that finished is told apart only by this field, which each
                    // request's callback sets on arrival.
                    switch (type) {
                        case 101:
                            DialogView.toastMessage(UserInformationActivity.this, "已注销");
                            type = 0;
                            break;
                        case 102:
                            DialogView.toastMessage(UserInformationActivity.this, "修改成功");
                            getSexBirthData(response);
                            type = 0;
                            break;
                        case 103:
                            DialogView.toastMessage(UserInformationActivity.this, "修改成功");
                            // The birthday label changes only after the server accepts the edit,
                            // unlike the gender label.
                            mTvBirthday.setText(birthday);
                            getSexBirthData(response);
                            birthday = "";
                            type = 0;
                            break;
                    }
                } else {
                    DialogView.toastMessage(UserInformationActivity.this, response.getString("errmsg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    DatePickerDialog.OnDateSetListener mOnDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            String mouthString;
            // monthOfYear is zero-based, so one is added and single digits are zero-padded: 1995,
            // 6, 3 becomes "1995-07-03".
            if ((monthOfYear + 1) < 10) {
                mouthString = "0" + (monthOfYear + 1);
            } else {
                mouthString = "" + (monthOfYear + 1);
            }
            String dayString;
            if (dayOfMonth < 10) {
                dayString = "0" + dayOfMonth;
            } else {
                dayString = "" + dayOfMonth;
            }
            reviseBirthday(year + "-" + mouthString + "-" + dayString);
        }
    };

    /**
     * Shows the birthday picker starting at the given year, month (1-based) and day.
     */
    private void showDatePickerDialog(String years, String aprils, String days) {
        // Subtracts one because the picker expects a zero-based month: "07" parses to 7 and
        // becomes 6.
        dialog = new MyDatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, mOnDateSetListener,
                Integer.parseInt(years), Integer.parseInt(aprils) - 1, Integer.parseInt(days));
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on the result code: 100 comes back from the crop screen and 101 from the
        // nickname screen.
        switch (resultCode) {
            case 100:
                if (options == null) {
                    options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                }
                // Cleared first, so a crop that returns result false leaves no path. Any exception
                // here, including a null data Intent, is caught and printed.
                imgUrl = "";
                try {
                    Boolean haveImage = data.getBooleanExtra("result", false);
                    if (haveImage) {
                        imgUrl = data.getStringExtra("image_path");
                        // The file is compressed in place with argument 30 before it is uploaded
                        // from the same path.
                        Utils.compressionImage(imgUrl, 30);
                        updatePortrait(imgUrl);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 101:
                // The new nickname is applied to the label, both user references and saved
                // preferences without a server call from this class.
                mTvName.setText(data.getStringExtra("name"));
                user.setNickname(data.getStringExtra("name"));
                LAppLication.user.setNickname(data.getStringExtra("name"));
                editor.putString("bingo_user", LAppLication.user.getJSONString());
                editor.apply();
                break;
        }
    }

    private final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Decodes whatever file imgUrl names at that moment, using the half-size options set
            // in onActivityResult.
            Bitmap bm = BitmapFactory.decodeFile(imgUrl, options);
            mIvPortrait.setImageBitmap(bm);
        }
    };
}
