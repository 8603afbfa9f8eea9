/*
 * Lists the user's coupons in three tabs of a RadioGroup, by server type 1, 2 or 3, in a
 * RecyclerView. Each tab change sets the type field, resets page to 1 and calls getCouponsList. It
 * shows a wait dialog and posts to CommonData.COUPON_GET_COUPON_LIST. Replies for a tab that is no
 * longer selected are dropped; the rest are parsed by getJsonData into mLtCoupons and handed to
 * CouponsAdapter with the type. The empty-state link closes this screen and broadcasts a jump to
 * MainActivity's first tab.
 */
package com.evravo.android.activities.me;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evravo.android.R;
import com.evravo.android.activities.BaseActivity;
import com.evravo.android.activities.MainActivity;
import com.evravo.android.adapters.CouponsAdapter;
import com.evravo.android.http.BaseRequest;
import com.evravo.android.http.CallBack;
import com.evravo.android.http.SGHttpClient;
import com.evravo.android.models.CouponsEntity;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.DialogView;
import com.evravo.android.utils.app.LAppLication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCouponsActivity extends BaseActivity{

    private CouponsAdapter mAdapter;
    private RecyclerView mRv;
    private RadioGroup mRgCoupons;
    private LinearLayout mLayNotData;
    private DialogView mDialog;
    private TextView mTvGoStroll;

    /**
     * The currently selected coupon type, sent as the "type" parameter; it also serves as the
     * reference for discarding stale replies.
     */
    private int type = 1;
    /**
     * Always 1 in the shown code; each tab change resets it before fetching.
     */
    private int page = 1;
    private List<CouponsEntity> mLtCoupons;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupons;
    }

    @Override
    protected void findViews() {
        mRv = (RecyclerView)findViewById(R.id.rv_coupons);
        mRgCoupons = (RadioGroup)findViewById(R.id.rg_coupons);
        mLayNotData = (LinearLayout)findViewById(R.id.lay_not_data);
        mTvGoStroll = (TextView)findViewById(R.id.tv_go_stroll);
        setTitle(getString(R.string.my_coupons));
        setBack();
    }

    @Override
    protected void init() {
        mLtCoupons = new ArrayList<>();
        mDialog = new DialogView(this);
        mAdapter = new CouponsAdapter(this);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setAdapter(mAdapter);
        getCouponsList(type,page);
    }

    @Override
    protected void setListeners() {
        mRgCoupons.setOnCheckedChangeListener(mCheckedListener);
        mTvGoStroll.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_go_stroll:
                // The broadcast is posted on a Handler of this thread 260 ms later, so it is sent
                // after finish() below has started closing this screen. It carries
                // MainActivity.JUMP with position 0.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.setAction(MainActivity.JUMP);
                        intent.putExtra("position",0);
                        sendBroadcast(intent);
                    }
                },260);
                finish();
                break;
        }
    }

    private void getCouponsList(final int type, final int page){
        // The wait dialog is dismissed in both onSuccess and onFail, so every reply path closes
        // it.
        mDialog.showWaitProgerssDialog(true);
        BaseRequest rp = new BaseRequest();
        rp.put("client", "2");
        rp.put("token", LAppLication.token);
        rp.put("type",""+type); //1：未按使用的优惠券; 2：已按使用的优惠券; 3：过期优惠券
        rp.put("page",""+page);
        new SGHttpClient(mContext).doPost(CommonData.COUPON_GET_COUPON_LIST, rp, new CallBack(mContext) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                mDialog.dimissWaitDialog();
                // The captured type is compared with the current field. For example, switching
                // from tab 0 (type 1) to tab 1 (type 2) before the first reply arrives makes the
                // type 1 reply be ignored, so it cannot overwrite the type 2 list.
                if (type != MyCouponsActivity.this.type) {
                    return;
                }
                try {
                    JSONObject response = new JSONObject(content);
                    if (200 == response.getInt("status")) {
                        getJsonData(response);
                    }else{
                        DialogView.toastMessage(MyCouponsActivity.this, response.getString("errmsg"));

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
     * Replaces mLtCoupons with the parsed "list" entries. The empty-state layout is hidden only if
     * the array had at least one element. A missing "list" leaves it empty and shows the empty
     * state.
     */
    private void getJsonData(JSONObject response){
        mLtCoupons.clear();
        boolean hasCoupons = false;
        try {
            JSONArray jsList = response.getJSONArray("list");
            for(int i = 0;i < jsList.length();i++){
                hasCoupons = true;
                CouponsEntity mcoupons = new CouponsEntity();
                JSONObject jsondata = jsList.getJSONObject(i);
                mcoupons.setCl_id(jsondata.getString("cl_id"));
                mcoupons.setCoupon_amount(jsondata.getString("coupon_amount"));
                mcoupons.setUse_amount(jsondata.getString("use_amount"));
                mcoupons.setCoupon_name(jsondata.getString("coupon_name"));
                mcoupons.setUsedate(jsondata.getString("usedate"));
                mcoupons.setScope(jsondata.getString("scope"));
                mcoupons.setCoupon_cond(jsondata.getString("coupon_cond"));
                mcoupons.setUsetime(jsondata.getString("usetime"));
                // exptime is parsed in its own try so a missing or non-integer value only skips
                // that field and the coupon is still added.
                try {
                    mcoupons.setExptime(jsondata.getInt("exptime"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mLtCoupons.add(mcoupons);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(hasCoupons)
            mLayNotData.setVisibility(View.GONE);
        else
            mLayNotData.setVisibility(View.VISIBLE);
        // The current type goes to the adapter with the list so rows can be drawn for unused, used
        // or expired coupons.
        mAdapter.setmList(mLtCoupons,type);
        mAdapter.notifyDataSetChanged();

    }

    private RadioGroup.OnCheckedChangeListener mCheckedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            View tab =  group.findViewById(checkedId);
            // The checked button's child index maps to type: 0 to 1, 1 to 2, and any other index
            // to 3.
            int index = group.indexOfChild(tab);
            if (index == 0) {
                type = 1;
                page = 1;
            }else if (index == 1) {
                type = 2;
                page = 1;
            }else{
                type = 3;
                page = 1;
            }
            getCouponsList(type, page);
        }
    };
}
