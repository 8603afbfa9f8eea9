/*
 * Shows a two-level product category list for search. init registers a broadcast receiver and
 * requests the categories for the current area; a status-200 reply goes through mHandler into
 * analysisJson and then showClassify, which fills the left list. Tapping a top-level category with
 * no children opens ClassDetailActivity straight away; otherwise that category is marked chosen
 * and the right-hand list slides in with its children, and tapping a child opens
 * ClassDetailActivity with the child's id. The choice flags live on the entries of
 * mLtMainClassify, which is handed back to CategoryAdapter after each change. A broadcast with
 * type 1 reloads the categories, and the receiver is unregistered in onDestroy.
 */
package com.evravo.android.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evravo.android.R;
import com.evravo.android.activities.ClassDetailActivity;
import com.evravo.android.adapters.CategoryAdapter;
import com.evravo.android.adapters.CategorySubAdapter;
import com.evravo.android.http.BaseRequest;
import com.evravo.android.http.CallBack;
import com.evravo.android.http.SGHttpClient;
import com.evravo.android.models.CommodityTypeEntity;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.DialogView;
import com.evravo.android.utils.app.LAppLication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索分类
 */
public class SearchClassifyFragment extends BaseFragment {
    /**
     * Progress overlay, shown when a category request starts and hidden one second after the
     * response or failure arrives.
     */
    private RelativeLayout mRlayPb;
    /**
     * mLvClassify lists top-level categories; mLvClassifyItem lists the children of the chosen
     * one.
     */
    private ListView mLvClassify, mLvClassifyItem;// 分类
    private CategoryAdapter mCategoryAdapter;
    private CategorySubAdapter mCategorySubAdapter;
    private MyReceiver mMyReceiver;
    /**
     * Slide-in animation, played only when the child list goes from hidden to shown.
     */
    private TranslateAnimation mShowAction;
    /**
     * Set only by showClassify. The click listener on mLvClassify reads it, and that list only has
     * rows once showClassify has attached the adapter, so it is filled by the time a tap can
     * happen.
     */
    private List<CommodityTypeEntity> mLtMainClassify;// 商品分类（一级）

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_classify;
    }

    @Override
    protected void findViews(View root) {
        mRlayPb = (RelativeLayout) root.findViewById(R.id.rlay_pb);
        mLvClassify = (ListView) root.findViewById(R.id.lv_search_classify);
        mLvClassifyItem = (ListView) root.findViewById(R.id.lv_search_classify_item);
    }

    @Override
    protected void init() {
        // X runs from 1 times the view's own width to 0 and Y stays at 0, so the child list slides
        // in from its right edge into place over 300 ms.
        mShowAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0);
        mShowAction.setDuration(300);

        mCategoryAdapter = new CategoryAdapter(getActivity());
        mCategorySubAdapter = new CategorySubAdapter(getActivity());

        mLvClassify.setVerticalScrollBarEnabled(true);
        mLvClassifyItem.setVerticalScrollBarEnabled(true);
        // Hidden until a category that has children is tapped.
        mLvClassifyItem.setVisibility(View.GONE);

        // The child list is sized to half the display width, e.g. 540 px on a 1080 px wide screen.
        RelativeLayout.LayoutParams mLayBrand = (RelativeLayout.LayoutParams) mLvClassifyItem.getLayoutParams();
        mLayBrand.width = LAppLication.mManager.getDefaultDisplay().getWidth() / 2;
        mLvClassifyItem.setLayoutParams(mLayBrand);

        // The receiver listens for the same action SearchFragment uses; this registration is
        // paired with unregisterReceiver in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.updata.search");
        mMyReceiver = new MyReceiver();
        getActivity().registerReceiver(mMyReceiver, intentFilter);
        getClassifyData();
    }

    @Override
    protected void setListeners() {
        mLvClassify.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // One pass over every category: every row other than the tapped one is cleared,
                // and the tapped row is either handled as a leaf and left early, or marked chosen.
                for (int i = 0; i < mLtMainClassify.size(); i++) {
                    if (i == position) {// 当前选中item
                        // Leaf case (null or empty child list): clear every choice flag, hide the
                        // child list and open ClassDetailActivity with this category's id. The
                        // return skips the child-list code below.
                        if (mLtMainClassify.get(position).getLtClassify() == null || mLtMainClassify.get(position).getLtClassify().size() < 1) {
                            for (int j = 0; j < mLtMainClassify.size(); j++) {
                                mLtMainClassify.get(j).setChoice(false);
                            }
                            mCategoryAdapter.setLtType(mLtMainClassify);
                            mCategoryAdapter.notifyDataSetChanged();
                            mLvClassifyItem.setVisibility(View.GONE);
                            Intent intent = new Intent(getActivity(), ClassDetailActivity.class);
                            intent.putExtra("statusId", 1);
                            intent.putExtra("isDeltaId", true);
                            intent.putExtra("typeID", mLtMainClassify.get(i).getId());
                            getActivity().startActivity(intent);
                            return;
                        }

                        if (mLtMainClassify.get(position).getLtClassify() != null && mLtMainClassify.get(position).getLtClassify().size() >= 1) {
                            mLtMainClassify.get(i).setChoice(true);
                        } else {
                            mLtMainClassify.get(i).setChoice(false);
                        }
                    } else {
                        mLtMainClassify.get(i).setChoice(false);
                    }
                }
                // The child adapter gets the tapped category's children; the adapter is attached
                // only once and later taps just swap its data.
                mCategorySubAdapter.setLtType(mLtMainClassify.get(position).getLtClassify());
                if (mLvClassifyItem.getAdapter() == null) {
                    mLvClassifyItem.setAdapter(mCategorySubAdapter);
                }
                // setStart is reset to false on every tap and set to true only on the tap that
                // reveals the hidden child list and starts the slide-in.
                mCategoryAdapter.setStart(false);

                if (mLtMainClassify.get(position).getLtClassify() != null && mLtMainClassify.get(position).getLtClassify().size() > 0) {
                    // Switching between categories while the child list is already showing swaps
                    // its content without replaying the animation.
                    if (mLvClassifyItem.getVisibility() != View.VISIBLE) {
                        mLvClassifyItem.startAnimation(mShowAction);
                        mCategoryAdapter.setStart(true);
                    }
                    mLvClassifyItem.setVisibility(View.VISIBLE);
                } else {
                    mLvClassifyItem.setVisibility(View.GONE);
                }
                mCategorySubAdapter.notifyDataSetChanged();
                mCategoryAdapter.setLtType(mLtMainClassify);
                mCategoryAdapter.notifyDataSetChanged();
            }
        });
        mLvClassifyItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("点击分类id", "" + mCategorySubAdapter.getLtType().get(position).getId());
                // Same extras as the leaf path: statusId 1, isDeltaId true, and typeID set to the
                // tapped child's id.
                Intent intent = new Intent(getActivity(), ClassDetailActivity.class);
                intent.putExtra("statusId", 1);
                intent.putExtra("isDeltaId", true);
                intent.putExtra("typeID", mCategorySubAdapter.getLtType().get(position).getId());
                getActivity().startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in init.
        getActivity().unregisterReceiver(mMyReceiver);
    }

    /**
     * 获取分类信息
     */
    private void getClassifyData() {
        // Shows the overlay, then posts client "2", the stored token and the area id as delta_id
        // to the category-list endpoint. It is called from init and again from the receiver on
        // reload.
        mRlayPb.setVisibility(View.VISIBLE);
        BaseRequest rp = new BaseRequest();
        rp.put("client", "2");
        rp.put("token",LAppLication.token);
        rp.put("delta_id", LAppLication.areaId);
        new SGHttpClient(mContext).doPost(CommonData.SEARCH_GETCATELIST, rp, new CallBack(mContext) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // The overlay is hidden after a fixed one-second delay on both success and
                // failure, not as soon as the response arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRlayPb.setVisibility(View.GONE);
                    }
                }, 1000);
                try {
                    JSONObject response = new JSONObject(content);
                    // Status 200 passes the whole JSON object to mHandler as message 1001; any
                    // other status shows the server's errmsg text as a toast. dispatchMessage runs
                    // handleMessage at once on the calling thread instead of queueing the message.
                    if (200 == response.getInt("status")) {
                        Message mMessage = new Message();
                        mMessage.obj = response;
                        mMessage.what = 1001;
                        mHandler.dispatchMessage(mMessage);
                    } else {
                        DialogView.toastMessage(getActivity(), response.getString("errmsg"));
                    }
                } catch (JSONException e1) {
                    // A malformed body is only logged; the list keeps whatever it showed before.
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFail(String error) {
                super.onFail(error);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRlayPb.setVisibility(View.GONE);
                    }
                }, 1000);
            }

        });
    }


    /**
     * Message 1001 carries the parsed response; its categories are extracted by analysisJson and
     * shown by showClassify.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:
                    //请求分类
                    showClassify(analysisJson(msg.obj));
                    break;
                default:
                    break;
            }
        }
    };

    private void showClassify(List<CommodityTypeEntity> classify) {
        // analysisJson returns a list even when parsing fails, so a failed parse still replaces
        // the current data, possibly with an empty list.
        if (classify != null) {
            mLtMainClassify = new ArrayList<CommodityTypeEntity>();
            mLtMainClassify = classify;
            mCategoryAdapter.setLtType(mLtMainClassify);
            // The adapter is attached only on the first load; later loads just reset its data and
            // notify.
            if (mLvClassify.getAdapter() == null) {
                mLvClassify.setAdapter(mCategoryAdapter);
            }
            mCategoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 分类信息解析
     */
    private List<CommodityTypeEntity> analysisJson(Object jsonStr) {
        // The object's text is parsed again. The reply is expected to hold a "list" array whose
        // items have cate_id, cate_name and cate_image, plus an optional "child" array with the
        // same fields. If "list" is missing, the outer catch leaves the result empty.
        List<CommodityTypeEntity> mltClassify = new ArrayList<>();
        try {
            JSONObject jObject = new JSONObject(jsonStr.toString());
            JSONArray mJSONArray1 = (JSONArray) jObject.get("list");
            for (int i = 0; i < mJSONArray1.length(); i++) {
                // Each category is parsed in its own try block, so a bad item is dropped and the
                // rest are kept; e.g. with three items where the second lacks cate_image, two
                // categories are returned.
                try {
                CommodityTypeEntity mCommodityType = new CommodityTypeEntity();
                JSONObject josnObject1 = mJSONArray1.getJSONObject(i);
                mCommodityType.setId(josnObject1.getString("cate_id"));
                mCommodityType.setName(josnObject1.getString("cate_name"));
                mCommodityType.setIcon(josnObject1.getString("cate_image"));
                mCommodityType.setChoice(false);

                List<CommodityTypeEntity> ltCommodityType = new ArrayList<>();
                // A category without "child" keeps an empty array, so its child list has size 0
                // and the click handler treats it as a leaf.
                JSONArray mJSONArray2 = new JSONArray();
                try {
                    mJSONArray2 = (JSONArray) josnObject1.get("child");
                } catch (JSONException e) {
                    // 没有子分类时保持空列表
                }
                // A child missing any of the three fields throws into the per-category catch,
                // which drops the whole parent category.
                for (int j1 = 0; j1 < mJSONArray2.length(); j1++) {
                    JSONObject jsonObject2 = mJSONArray2.getJSONObject(j1);
                    CommodityTypeEntity mCommodityType2 = new CommodityTypeEntity();
                    mCommodityType2.setId(jsonObject2.getString("cate_id"));
                    mCommodityType2.setName(jsonObject2.getString("cate_name"));
                    mCommodityType2.setIcon(jsonObject2.getString("cate_image"));
                    ltCommodityType.add(mCommodityType2);
                }
                mCommodityType.setLtClassify(ltCommodityType);
                mltClassify.add(mCommodityType);
                } catch (JSONException e2) {
                    // 跳过字段不完整的分类，继续解析其余分类
                    e2.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mltClassify;
    }

    /**
     * Reloads the categories only when the broadcast carries type 1; a missing type reads as 0 and
     * is ignored.
     */
    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.updata.search")) {// 搜索
                if (intent.getIntExtra("type", 0) == 1) {
                    getClassifyData();
                }
            }
        }
    }
}
