/*
 * Loads a list of brands from the server and shows their images in a grid, and reloads it whenever
 * a search-update broadcast with type 1 arrives. init registers the receiver on the hosting
 * activity and fetches the first list, and onDestroy unregisters it. analysisJson parses each
 * successful response into a new list that replaces the adapter's data. The adapter is attached to
 * the grid only once the first list has arrived.
 */
package com.evravo.android.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;
import android.widget.GridView;

import com.evravo.android.R;
import com.evravo.android.adapters.BrandImgAdapter;
import com.evravo.android.http.BaseRequest;
import com.evravo.android.http.CallBack;
import com.evravo.android.http.SGHttpClient;
import com.evravo.android.models.BrandInfo;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.DialogView;
import com.evravo.android.utils.app.LAppLication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchBrandFragment extends BaseFragment {
    private GridView mGvBrand;
    private BrandImgAdapter mBrandImgAdapter;
    private List<BrandInfo> mLtBrandInfo;
    private MyReceiver mMyReceiver;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_brand;
    }

    @Override
    protected void findViews(View root) {
        mGvBrand = (GridView) root.findViewById(R.id.gv_search_brand);
    }

    @Override
    protected void init() {
        mBrandImgAdapter = new BrandImgAdapter(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        // Custom action; MyReceiver checks it again, together with the type extra, before
        // reloading.
        intentFilter.addAction("android.intent.action.updata.search");
        mMyReceiver = new MyReceiver();
        // Registered on the activity, so onDestroy unregisters it from that same activity, one
        // call for each registration.
        getActivity().registerReceiver(mMyReceiver, intentFilter);
        getBrandData();
    }

    @Override
    protected void setListeners() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mMyReceiver);
    }

    /**
     *  获取品牌列表数据
     */
    private void getBrandData() {
        BaseRequest rp = new BaseRequest();
        rp.put("client", "2");
        rp.put("token", LAppLication.token);
        // The brand list request carries the area id held in LAppLication as well as the token.
        rp.put("delta_id", LAppLication.areaId);
        new SGHttpClient(mContext).doPost(CommonData.SEARCH_GETBRANDLIST, rp, new CallBack(mContext) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject response = new JSONObject(content);
                    // Only status 200 reaches analysisJson. Other statuses show the server's
                    // errmsg and leave the grid as it was.
                    if (200 == response.getInt("status")) {
                        analysisJson(response);
                    } else {
                        DialogView.toastMessage(getActivity(), response.getString("errmsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void analysisJson(JSONObject json) {
        // A fresh list on each load, so a reload replaces the brands instead of appending to them.
        mLtBrandInfo = new ArrayList<>();
        try {
            JSONArray jsonArray = (JSONArray) json.get("list");
            for (int i = 0; i < jsonArray.length(); i++) {
                BrandInfo mBrandInfo = new BrandInfo();
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                mBrandInfo.setId(jsonObject.getString("id"));
                mBrandInfo.setImage(jsonObject.getString("image"));
                mBrandInfo.setName(jsonObject.getString("name"));
                mLtBrandInfo.add(mBrandInfo);
            }
        } catch (JSONException e) {
            // A missing field ends parsing, but brands parsed before it are still shown.
            e.printStackTrace();
        }
        mBrandImgAdapter.setLtBrandIn(mLtBrandInfo);
        // The adapter is attached on the first successful load only; later loads just swap its
        // list and notify.
        if (mGvBrand.getAdapter() == null) {
            mGvBrand.setAdapter(mBrandImgAdapter);
        }
        mBrandImgAdapter.notifyDataSetChanged();
    }

    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 接收搜索刷新的广播
            if (intent.getAction().equals("android.intent.action.updata.search") &&
                    intent.getIntExtra("type", 0) == 1) {
                Log.e("品牌刷新数据>>>>>", ">>>>>");
                getBrandData();
            }

        }
    }

}
