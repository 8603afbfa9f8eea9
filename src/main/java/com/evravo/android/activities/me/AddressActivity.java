/*
 * Lets the user enter a new delivery address or edit an existing one, then posts it to the server
 * and returns it to the caller. The "type" extra picks the mode: "add" starts with empty fields,
 * and any other value reads an AddressEntity from the "address" extra and fills the form. The
 * region comes from AddressChooseActivity through onActivityResult, which writes province, city
 * and area into mAddress. The save button runs checkData, which validates the form and copies the
 * text fields into that same mAddress, and then addAddress or settingDefault posts it. On status
 * 200 the entity goes back with result code 1101 for add or 1102 for edit, and the screen closes.
 */
package com.evravo.android.activities.me;

import android.content.Intent;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evravo.android.R;
import com.evravo.android.activities.BaseActivity;
import com.evravo.android.http.BaseRequest;
import com.evravo.android.http.CallBack;
import com.evravo.android.http.SGHttpClient;
import com.evravo.android.models.AddressEntity;
import com.evravo.android.utils.CheckUtil;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.DialogView;
import com.evravo.android.utils.StringUtils;
import com.evravo.android.utils.app.LAppLication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址管理
 */
public class AddressActivity extends BaseActivity {
    
    private EditText mEtAddress;//地址详情
    private TextView mTvRegion;//地区
    private LinearLayout mLayRegion;//区域选择
    private EditText mEtPhone;//电话
    private EditText mEtAddName;//收货人姓名
    private EditText mEtIdentity;//身份证
    private TextView mTvKeep;

    /**
     * Any value other than "add", including a missing extra in init, means edit mode; onClick
     * calls equals on it, so the launching intent is expected to set it.
     */
    private String type = "";//跳转地址管理类型 add为添加
    /**
     * A single entity shared by region selection, validation and both requests; in add mode it is
     * only created once a region is picked, while in edit mode it is the instance from the intent
     * and is changed in place.
     */
    private AddressEntity mAddress;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_address;
    }

    @Override
    protected void findViews() {
        mLayRegion = (LinearLayout) findViewById(R.id.lay_add_region);
        mTvRegion = (TextView) findViewById(R.id.tv_add_region);
        mEtAddress = (EditText) findViewById(R.id.et_add_address);
        mEtPhone = (EditText) findViewById(R.id.et_add_phone);
        mEtAddName = (EditText) findViewById(R.id.ev_add_name);
        mEtIdentity = (EditText) findViewById(R.id.et_add_identity);
        mTvKeep = (TextView) findViewById(R.id.tv_add_keep);
    }

    @Override
    protected void init() {
        setBack();
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        if ("add".equals(type)) {
            setTitle(getString(R.string.add_new_address));
            mTvKeep.setText(getString(R.string.app_save));
        } else {
            setTitle(getString(R.string.my_modify_add));
            mTvKeep.setText(getString(R.string.address_update));
            // Edit mode needs the "address" extra; its province, city, area and address_id are
            // sent unchanged unless a new region is picked.
            mAddress = (AddressEntity) intent.getSerializableExtra("address");
            mEtAddName.setText(mAddress.getTrue_name());
            mEtPhone.setText(mAddress.getMob_phone());
            mTvRegion.setText(mAddress.getArea_info());
            mEtAddress.setText(mAddress.getAddress());
            mEtIdentity.setText(mAddress.getIdcard());
        }
    }

    @Override
    protected void setListeners() {
        mLayRegion.setOnClickListener(this);
        mTvKeep.setOnClickListener(this);

        // 身份证只能输入数字及x
        String numberChars = "0123456789xX";
        // Limits typing to digits and x/X; checkData checks the length separately, and only 15 or
        // 18 characters pass.
        mEtIdentity.setKeyListener(DigitsKeyListener.getInstance(numberChars));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_add_region://区域选择
                Intent intent = new Intent(this, AddressChooseActivity.class);
                // Request code 101; onActivityResult tests the result code, which the chooser also
                // sets to 101.
                startActivityForResult(intent, 101);
                break;
            case R.id.tv_add_keep://保存
                // checkData must pass first because it writes the edited text into mAddress, and
                // the requests read every field from that entity.
                if (checkData())
                    if (type.equals("add")) {
                        addAddress(mAddress);
                    } else {
                        //更新地址
                        settingDefault(mAddress);
                    }
                break;
            default:
                break;
        }

    }

    /**
     * 调用添加地址接口
     */
    private void addAddress(final AddressEntity add) {
        // Posts the entity as a new address with is_default fixed to "0". On status 200 it stores
        // the server's info.address_id on the same entity and returns it with result 1101;
        // otherwise it toasts errmsg and the screen stays open.
        BaseRequest rp = new BaseRequest();
        rp.put("client", "2");
        rp.put("token", LAppLication.token);
        rp.put("username", add.getTrue_name());
        rp.put("phone", add.getMob_phone());
        rp.put("province", add.getProvince());
        rp.put("city", add.getCity());
        rp.put("area", add.getArea());
        rp.put("detail", add.getAddress());
        rp.put("is_default", "0");
        rp.put("idcard", add.getIdcard());
        new SGHttpClient(mContext).doPost(CommonData.ADDR_ADD, rp,
                new CallBack(mContext) {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        JSONObject res;
                        try {
                            res = new JSONObject(content);
                            if (200 == res.getInt("status")) {
                                DialogView.toastMessage(AddressActivity.this, AddressActivity.this.getString(R.string.add_success));

                                JSONObject jinfo = res.getJSONObject("info");
                                // address is the same object as add, so mAddress also receives the
                                // new id.
                                AddressEntity address = add;
                                address.setAddress_id(jinfo.getString("address_id"));

                                Intent intent = new Intent();
                                intent.putExtra("address", address);
                                AddressActivity.this.setResult(1101, intent);
                                AddressActivity.this.finish();
                            } else {
                                DialogView.toastMessage(AddressActivity.this, res.getString("errmsg"));
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON, or that lacks status or info, is only
                            // logged; the screen stays open and no message is shown.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 调用编辑地址接口
     */
    private void settingDefault(final AddressEntity add) {
        // Sends the same fields as addAddress plus the existing id and without is_default; on
        // status 200 the edited entity itself is returned with result 1102.
        BaseRequest rp = new BaseRequest();
        rp.put("client", "2");
        rp.put("token", LAppLication.token);
        rp.put("id", add.getAddress_id());
        rp.put("username", add.getTrue_name());
        rp.put("phone", add.getMob_phone());
        rp.put("province", add.getProvince());
        rp.put("city", add.getCity());
        rp.put("area", add.getArea());
        rp.put("detail", add.getAddress());
        rp.put("idcard", add.getIdcard());
        new SGHttpClient(mContext).doPost(CommonData.ADDRESS_EDIT, rp,
                new CallBack(mContext) {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        JSONObject res;
                        try {
                            res = new JSONObject(content);

                            if (200 == res.getInt("status")) {
                                DialogView.toastMessage(AddressActivity.this, AddressActivity.this.getString(R.string.prompt_text2));
                                Intent intent = new Intent();
                                intent.putExtra("address", add);
                                AddressActivity.this.setResult(1102, intent);
                                AddressActivity.this.finish();
                            } else {
                                DialogView.toastMessage(AddressActivity.this, res.getString("errmsg"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Checks run in form order and stop at the first failure with a toast: name (empty, then
     * CheckUtil.checkName), phone (empty, then format), ID number (empty, then length), region,
     * then detail address. The four text fields are copied into mAddress only when every check
     * passes, so a failed check leaves the entity untouched.
     */
    private boolean checkData() {
        if (mEtAddName.getText().toString().equals("")) {
            DialogView.toastMessage(this, "收件人姓名不能为空");
            return false;
        }
        if (!CheckUtil.checkName(mEtAddName.getText().toString(), this)) {
            return false;
        }
        if (mEtPhone.getText().toString().equals("")) {
            DialogView.toastMessage(this, "手机号不能为空");
            return false;
        } else {
            if (!CheckUtil.checktel(mEtPhone.getText().toString())) {
                DialogView.toastMessage(this, getString(R.string.txt_reminder4));
                return false;
            }
        }
        if (StringUtils.isNullOrEmpty(mEtIdentity.getText().toString())) {
            DialogView.toastMessage(this, getString(R.string.common_text19));
            return false;
        }
        // Example: a 15- or 18-character entry passes, while a 16- or 17-character one is
        // rejected; the key listener has already limited which characters can appear.
        if (mEtIdentity.getText().toString().length() != 15 && mEtIdentity.getText().toString().length() != 18) {
            DialogView.toastMessage(this, getString(R.string.common_text20));
            return false;
        }
        // The region is read from mAddress rather than mTvRegion; in add mode mAddress stays null
        // until a region is picked, and the resulting NullPointerException is reported the same
        // way as an empty region.
        try {
            if (StringUtils.isNullOrEmpty(mAddress.getArea_info())) {
                DialogView.toastMessage(this, getString(R.string.prompt_text5));
                return false;
            }
        } catch (NullPointerException e) {
            DialogView.toastMessage(this, getString(R.string.prompt_text5));
            return false;
        }
        try {
            String result = mEtAddress.getText().toString();
            if (result.equals("") || result.length() < 1) {
                DialogView.toastMessage(this, getString(R.string.prompt_text6));
                return false;
            }
        } catch (NullPointerException e) {
            DialogView.toastMessage(this, getString(R.string.prompt_text6));
            return false;
        }
        // Reached only after the region check succeeded, so mAddress is non-null here.
        mAddress.setAddress(mEtAddress.getText().toString());
        mAddress.setTrue_name(mEtAddName.getText().toString());
        mAddress.setMob_phone(mEtPhone.getText().toString());
        mAddress.setIdcard(mEtIdentity.getText().toString());
        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Tests the result code, not the request code; AddressChooseActivity sets 101 only when a
        // district with no sub-list is tapped, and then data carries all three extras.
        if (resultCode == 101) {//区域选择返回
            if (mAddress == null) {
                // In add mode the first region pick creates the entity that checkData and
                // addAddress later fill.
                mAddress = new AddressEntity();
            }
            mAddress.setProvince(data.getStringExtra("province"));
            mAddress.setCity(data.getStringExtra("city"));
            mAddress.setArea(data.getStringExtra("area"));
            // In add mode, picking a region marks the new entity non-default.
            if ("add".equals(type)) {
                mAddress.setIs_default("0");
            }
            // Example: province P, city C and area A give area_info "P C A"; checkData only tests
            // that this string is non-empty.
            mAddress.setArea_info(mAddress.getProvince() + " " + mAddress.getCity() + " " + mAddress.getArea());
            mTvRegion.setText(mAddress.getProvince() + " " + mAddress.getCity() + " " + mAddress.getArea());
        }
    }
}
