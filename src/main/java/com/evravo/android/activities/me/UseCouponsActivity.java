/*
 * Coupon picker for an order: init posts the token to the coupon-list endpoint, splits the
 * response into usable and unusable lists and shows the usable tab. The radio group swaps which
 * list the adapter shows, and a message with what 1001 carrying a coupon id marks that usable
 * coupon as the only checked one and records its id and amount. The confirm button returns couId
 * and money with result code 10086 when a coupon id is set. A couId passed in by the caller
 * pre-checks the matching usable coupon.
 */
package com.evravo.android.activities.me;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evravo.android.R;
import com.evravo.android.activities.BaseActivity;
import com.evravo.android.adapters.UseCouponsAdapter;
import com.evravo.android.http.BaseRequest;
import com.evravo.android.http.CallBack;
import com.evravo.android.http.SGHttpClient;
import com.evravo.android.models.CouponsEntity;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.DialogView;
import com.evravo.android.utils.StringUtils;
import com.evravo.android.utils.app.LAppLication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券 -自动使用
 *
 */
public class UseCouponsActivity extends BaseActivity {
    private TextView mTvDetermine;
    private RecyclerView mRv;
    private RadioGroup mRgCoupons;
    private ImageView mIvUnderline1, mIvUnderline2;
    private UseCouponsAdapter mAdapter;
    private LinearLayout mLayNotData;
    private RadioButton mCou1, mCou2;
    private List<CouponsEntity> mCanCou;
    private List<CouponsEntity> mNotCou;
    private DialogView mDialog;
    /**
     * Starts as the caller's couId extra and is replaced when a 1001 message selects a coupon.
     */
    private String couId;
    /**
     * Only set by a 1001 message, so confirming a preselection from the intent without tapping a
     * coupon returns a null money extra.
     */
    private String money;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_use_coupons;
    }

    @Override
    protected void findViews() {
        mTvDetermine = (TextView) findViewById(R.id.tv_determine);
        mRv = (RecyclerView) findViewById(R.id.rv_coupons);
        mRgCoupons = (RadioGroup) findViewById(R.id.rg_coupons);
        mIvUnderline1 = (ImageView) findViewById(R.id.iv_underline1);
        mIvUnderline2 = (ImageView) findViewById(R.id.iv_underline2);
        mCou1 = (RadioButton) findViewById(R.id.rb_available_coupons);
        mCou2 = (RadioButton) findViewById(R.id.rb_not_available_coupons);
        mLayNotData = (LinearLayout) findViewById(R.id.lay_not_data);

        setTitle(getString(R.string.my_coupons));
        setBack();

        mTvDetermine.setVisibility(View.VISIBLE);
        mTvDetermine.setBackgroundColor(getResources().getColor(R.color.tm));
    }

    @Override
    protected void init() {
        mCanCou = new ArrayList<>();
        mNotCou = new ArrayList<>();
        couId = getIntent().getStringExtra("couId");
        mDialog = new DialogView(this);

        mRv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with the usable list; getChecked later swaps in either list.
        mAdapter = new UseCouponsAdapter(this, mCanCou);
        mRv.setAdapter(mAdapter);

        getCouData();
    }

    @Override
    protected void setListeners() {
        mRgCoupons.setOnCheckedChangeListener(mCheckedListener);
        mTvDetermine.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_determine:
                // A result is set only when a coupon id exists; otherwise the caller gets the
                // default RESULT_CANCELED, and finish runs in both cases.
                if (!StringUtils.isNullOrEmpty(couId)) {
                    Intent intent = new Intent();
                    intent.putExtra("couId", couId);
                    intent.putExtra("money", money);
                    setResult(10086, intent);
                }

                finish();
                break;
        }
    }

    private RadioGroup.OnCheckedChangeListener mCheckedListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            View radioButton = group.findViewById(checkedId);
            // Index 0, the group's first child, selects the usable tab; any other index selects
            // the unusable one.
            int index = group.indexOfChild(radioButton);
            getChecked(index == 0);
        }
    };

    /**
     * Created on the main thread when the activity is constructed, so messages are handled there
     * and may touch the views.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:
                    // Single selection: each usable coupon is checked only if its id equals
                    // msg.obj, which must be non-null; for [A, B] with obj B, A is unchecked, B
                    // checked, and couId and money take B's values. An id matching none unchecks
                    // all but leaves couId and money as they were.
                    for(int i = 0; i < mCanCou.size(); i++){
                        if(mCanCou.get(i).getCoupon_id().equals(msg.obj.toString())){
                            mCanCou.get(i).setIsCheck(true);
                            money = mCanCou.get(i).getCoupon_amount();
                            couId = mCanCou.get(i).getCoupon_id();
                        }else {
                            mCanCou.get(i).setIsCheck(false);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Moves the underline to the chosen tab, lists that tab's coupons and shows the empty-state view
     * when that list is empty.
     */
    private void getChecked(boolean isCheck) {
        if (isCheck) {
            mIvUnderline1.setVisibility(View.VISIBLE);
            mIvUnderline2.setVisibility(View.INVISIBLE);
            if (mCanCou.size() > 0) {
                mLayNotData.setVisibility(View.GONE);
            } else {
                mLayNotData.setVisibility(View.VISIBLE);
            }
        } else {
            mIvUnderline1.setVisibility(View.INVISIBLE);
            mIvUnderline2.setVisibility(View.VISIBLE);
            if (mNotCou.size() > 0) {
                mLayNotData.setVisibility(View.GONE);
            } else {
                mLayNotData.setVisibility(View.VISIBLE);
            }
        }

        // Swapping the list before notifying makes the RecyclerView redraw with the chosen tab's
        // coupons.
        mAdapter.setmLtCou(isCheck ? mCanCou : mNotCou);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 获取优惠券-请求接口
     */
    private void getCouData() {
        // The wait spinner is closed in both onSuccess and onFail.
        mDialog.showWaitProgerssDialog(true);
        BaseRequest rp = new BaseRequest();
        rp.put("client", "2");
        rp.put("token", LAppLication.token);

        new SGHttpClient(mContext).doPost(CommonData.ORDER_GET_COUPONLIST, rp, new CallBack(mContext) {

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                mDialog.dimissWaitDialog();
                try {
                    JSONObject response = new JSONObject(content);
                    // Status 200 means success; other statuses toast errmsg, and unparsable bodies
                    // only print the trace.
                    if (200 == response.getInt("status")) {
                        getJsonData(response);
                    } else {
                        DialogView.toastMessage(UseCouponsActivity.this, response.getString("errmsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String error) {
                super.onFail(error);
                mDialog.dimissWaitDialog();
            }

        });
    }

    /**
     * 解析json
     *
     * @param response
     */
    private void getJsonData(JSONObject response) {
        try {
            // The tab counts come from the server's count fields, not from the list lengths.
            mCou1.setText(getString(R.string.available_coupons) + "(" + response.getInt("CanUseCount") + ")");
            mCou2.setText(getString(R.string.not_available_coupons) + "(" + response.getInt("NotUseCount") + ")");

            JSONArray jsonCanCou = response.getJSONArray("CanUseList");
            JSONArray jsonNotCou = response.getJSONArray("NotUseList");

            for (int i = 0; i < jsonCanCou.length(); i++) {
                JSONObject jsonCou = jsonCanCou.getJSONObject(i);

                CouponsEntity mData = new CouponsEntity();
                // With no caller couId the check flag is left unset; otherwise only the coupon
                // whose id matches is pre-checked.
                if (!StringUtils.isNullOrEmpty(couId)){
                    if (couId.equals(jsonCou.getString("coupon_id"))){
                        mData.setIsCheck(true);
                    }else {
                        mData.setIsCheck(false);
                    }

                }
                // getString throws on a missing key, which stops parsing at that coupon; coupons
                // added before it stay in the lists.
                mData.setCoupon_id(jsonCou.getString("coupon_id"));
                mData.setCoupon_name(jsonCou.getString("coupon_name"));
                mData.setCoupon_amount(jsonCou.getString("coupon_amount"));
                mData.setCoupon_desc(jsonCou.getString("coupon_desc"));
                mData.setExpired_time(jsonCou.getString("expired_time"));
                // The shared coupon row shows these two under the order form's names.
                mData.setCoupon_cond(mData.getCoupon_desc());
                mData.setUsedate(mData.getExpired_time());

                mCanCou.add(mData);
            }

            // Unusable coupons never get a check flag, and the 1001 handler only searches the
            // usable list.
            for (int i = 0; i < jsonNotCou.length(); i++) {
                JSONObject jsonCou = jsonNotCou.getJSONObject(i);

                CouponsEntity mData = new CouponsEntity();
                mData.setCoupon_id(jsonCou.getString("coupon_id"));
                mData.setCoupon_name(jsonCou.getString("coupon_name"));
                mData.setCoupon_amount(jsonCou.getString("coupon_amount"));
                mData.setCoupon_desc(jsonCou.getString("coupon_desc"));
                mData.setExpired_time(jsonCou.getString("expired_time"));
                // The shared coupon row shows these two under the order form's names.
                mData.setCoupon_cond(mData.getCoupon_desc());
                mData.setUsedate(mData.getExpired_time());

                mNotCou.add(mData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Outside the try, so the usable tab is shown even when parsing stopped early, with
        // whatever coupons were added.
        getChecked(true);
    }
}
