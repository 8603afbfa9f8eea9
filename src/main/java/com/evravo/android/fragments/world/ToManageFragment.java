/*
 * Builds a purchasing home screen: the first time the page becomes visible, getData posts the
 * token to the purchase index endpoint and passes the response string to mHandler. parseJson turns
 * that string into a ToManageEntity, whose type list feeds a horizontal category strip and whose
 * goods groups feed a list. Scroll callbacks move the strip and its check box between an inline
 * container and a floating one once the header image has scrolled past. Both adapters are given
 * the same handler, which treats code 1201 as a sync of the type list and 1301 as a request to
 * scroll to a goods row and highlight its title.
 */
package com.evravo.android.fragments.world;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evravo.android.R;
import com.evravo.android.activities.WebActivity;
import com.evravo.android.adapters.STypeAdapter;
import com.evravo.android.adapters.STypeListAdapter;
import com.evravo.android.fragments.BaseFragment;
import com.evravo.android.http.BaseRequest;
import com.evravo.android.http.CallBack;
import com.evravo.android.http.SGHttpClient;
import com.evravo.android.models.BannerEntity;
import com.evravo.android.models.GoodsEntity;
import com.evravo.android.models.ToManageEntity;
import com.evravo.android.models.TypeEntity;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.app.LAppLication;
import com.evravo.android.views.NoScrollListView;
import com.evravo.android.views.ViewFloatInScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 采购首页
 */
public class ToManageFragment extends BaseFragment implements
        ViewFloatInScrollView.OnScrollListener {
    private ImageView mIv;
    private ProgressBar mPb;
    private RecyclerView mRvType;
    private NoScrollListView mLvGoodsList;
    private List<BannerEntity> mLtBanner = new ArrayList<BannerEntity>();
    private STypeAdapter mAdpSType;
    private STypeListAdapter mAdpList;
    private ToManageEntity mToManageInfo;
    private ViewFloatInScrollView manage_scroll;
    private LinearLayout lay_man_type, lay_man_type2; // 头部分类存放位置（顶部悬浮用）
    private CheckBox check_box; // 品牌分类的全部
    /**
     * Set in findViews to the header image height, so the strip floats exactly when the image has
     * scrolled out of view.
     */
    private int searchLayoutTop; // 分类距离头部布局的距离
    /**
     * True while the strip sits in lay_man_type2; the 1301 branch uses it to decide whether to
     * scroll back to the top before locating a row.
     */
    private boolean isClickFloat = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_to_manage;
    }

    @Override
    protected void findViews(View view) {
        mIv = (ImageView) view.findViewById(R.id.iv_man);
        mPb = (ProgressBar) view.findViewById(R.id.pb_wait);
        mRvType = (RecyclerView) view.findViewById(R.id.rv_man_type);
        mLvGoodsList = (NoScrollListView) view.findViewById(R.id.lv_goods_list);
        manage_scroll = (ViewFloatInScrollView) view
                .findViewById(R.id.manage_scroll);
        manage_scroll.setOnScrollListener(this);
        lay_man_type = (LinearLayout) view.findViewById(R.id.lay_man_type);
        lay_man_type2 = (LinearLayout) view.findViewById(R.id.lay_man_type2);
        check_box = (CheckBox) view.findViewById(R.id.check_box);
        // 设置图片高度
        ViewGroup.LayoutParams mPar = mIv.getLayoutParams();
        // The image height is the screen width divided by 2.06 and truncated, e.g. a 1080 px wide
        // screen gives 524 px.
        mPar.height = (int) (LAppLication.mManager.getDefaultDisplay()
                .getWidth() / 2.06);
        mIv.setLayoutParams(mPar);
        searchLayoutTop = mPar.height;
    }

    @Override
    protected void init() {
        // Each adapter receives mHandler so it can post messages back to this fragment's
        // handleMessage.
        mAdpSType = new STypeAdapter(mContext, mHandler);
        LinearLayoutManager mLin = new LinearLayoutManager(mContext);
        mLin.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvType.setLayoutManager(mLin);
        mRvType.setAdapter(mAdpSType);

        mAdpList = new STypeListAdapter(mContext, mHandler);
        mLvGoodsList.setAdapter(mAdpList);
    }

    @Override
    protected void setListeners() {
        mIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent in = new Intent(getActivity(), WebActivity.class);
                in.putExtra("url", LAppLication.CompanyUrl);
                startActivity(in);
            }
        });
    }

    /**
     * 获取数据
     */
    private void getData() {
        BaseRequest rp = new BaseRequest();
        rp.put("client", "2");
        rp.put("token", LAppLication.token);
        new SGHttpClient(getActivity()).doPost(
                CommonData.GLOBALPURCHASE_INDEX, rp, new CallBack(getActivity()) {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        // dispatchMessage calls handleMessage directly on the current thread
                        // instead of queueing, so parseJson and showData finish before the
                        // progress bar is hidden.
                        Message message = new Message();
                        message.what = 1101;
                        message.obj = content;
                        mHandler.dispatchMessage(message);
                        mPb.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFail(String error) {
                        super.onFail(error);
                        // new Handler() binds to the calling thread's looper, and the progress bar
                        // is hidden 200 ms later.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mPb.setVisibility(View.GONE);
                            }
                        }, 200);
                    }
                });
    }

    @SuppressWarnings({"deprecation", "rawtypes", "unchecked"})
    private void parseJson(Object obj) {
        // A fresh entity replaces the previous one on every parse, so data from an earlier
        // response is never merged in.
        mToManageInfo = new ToManageEntity();
        try {
            // A null obj becomes the text "null", which is not a JSON object, so parsing fails
            // here and the outer catch handles it.
            JSONObject json = new JSONObject(obj + "");
            // Lists are filled only for status 200; otherwise showData still runs with an entity
            // whose lists were never set.
            if (json.getInt("status") == 200) {
                // banner
                try {
                    List<BannerEntity> mBanner = new ArrayList<BannerEntity>();
                    // gb_list is optional; when it is absent, the banner list is never set on the
                    // entity.
                    if (json.getJSONObject("list").has("gb_list")) {
                        JSONArray gblist = json.getJSONObject("list").getJSONArray(
                                "gb_list");
                        for (int i = 0; i < gblist.length(); i++) {
                            JSONObject gb = gblist.getJSONObject(i);
                            JSONObject link = gb.getJSONObject("link");
                            mBanner.add(new BannerEntity(
                                    link.getString("value"), link
                                    .getString("type"), gb
                                    .getString("image")));
                        }
                        mToManageInfo.setmBanner(mBanner);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // 类型
                try {
                    List<TypeEntity> mType = new ArrayList<TypeEntity>();
                    JSONArray gclist = json.getJSONObject("list").getJSONArray(
                            "gclist");
                    for (int i = 0; i < gclist.length(); i++) {
                        TypeEntity type = new TypeEntity();
                        JSONObject gc = gclist.getJSONObject(i);
                        type.setId(gc.getString("gc_id"));
                        type.setName(gc.getString("gc_name"));
                        // Only the first type starts checked, so the strip opens with the first
                        // category selected.
                        if (i == 0) {
                            type.setIsCheck(true);
                        } else {
                            type.setIsCheck(false);
                        }
                        mType.add(type);
                    }
                    mToManageInfo.setmType(mType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // 商品
                try {
                    List<TypeEntity> mTypeGoods = new ArrayList<TypeEntity>();
                    JSONArray gdlist = json.getJSONObject("list").getJSONArray(
                            "gdlist");
                    for (int i = 0; i < gdlist.length(); i++) {
                        TypeEntity type = new TypeEntity();
                        JSONObject gd = gdlist.getJSONObject(i);
                        type.setId(gd.getString("gc_id"));
                        type.setName(gd.getString("gc_name"));
                        List<GoodsEntity> listGoods = new ArrayList<GoodsEntity>();
                        // The catch sits outside both loops, so one malformed goods entry drops
                        // the whole goods section and setmTypeGoods is skipped.
                        JSONArray goodlist = gd.getJSONArray("goodlist");
                        for (int j = 0; j < goodlist.length(); j++) {
                            GoodsEntity goods = new GoodsEntity();
                            JSONObject jsgoods = goodlist.getJSONObject(j);
							goods.setGoods_id(jsgoods.getString("goods_id"));
							goods.setGoods_meal(jsgoods.getString("goods_meal"));
							goods.setGoods_name(jsgoods.getString("goods_name"));
							goods.setGoods_price(jsgoods.getString("goods_price"));
                            goods.setGoods_marketprice(jsgoods.getString("goods_marketprice"));
							goods.setGoods_image(jsgoods
									.getString("goods_image"));
							// goods_stock must be an integer; a non-numeric value throws here and
							// ends the goods section.
							goods.setGoods_storage(jsgoods.getInt("goods_stock"));
							goods.setGoods_tag(jsgoods.getString("goods_tag"));
                            listGoods.add(goods);
                        }
                        type.setGoods(listGoods);
                        mTypeGoods.add(type);
                    }
                    mToManageInfo.setmTypeGoods(mTypeGoods);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //刷新显示
        showData(mToManageInfo);
    }


    /**
     * 显示数据
     */
    private void showData(ToManageEntity data) {
        // Each adapter's list is replaced before notifyDataSetChanged so that the redraw reads the
        // new data.
        mAdpSType.setmList(data.getmType());
        mAdpSType.notifyDataSetChanged();

        mAdpList.setmList(data.getmTypeGoods());
        mAdpList.notifyDataSetChanged();
    }

    /**
     * 滚动到某位置
     */
    public void ScrollLocation(final View v, final int index) {
        // Posting defers the measurement until the view hierarchy has laid out, so the window
        // location reflects the current scroll.
        manage_scroll.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                if (v != null) {
                    v.getLocationInWindow(location);
                    int mScroll = 0;
                    // The target puts the row a third of a display height below the scroll view's
                    // height; e.g. row y 1500, scroll view height 1200 and display height 1920
                    // give 1500 - 1200 + 640 = 940.
                    mScroll = (location[1])
                            - manage_scroll.getMeasuredHeight()
                            + getActivity().getWindowManager()
                            .getDefaultDisplay().getHeight() / 3;
                    // A negative target, which occurs for rows near the top, is clamped to 0
                    // because the scroll view cannot scroll above its start.
                    if (mScroll < 0) {
                        mScroll = 0;
                    }
                    manage_scroll.smoothScrollTo(0, mScroll);
                }
            }
        });
        // Only rows that currently exist as children are recolored; the row whose child position
        // equals index gets text_color10 and the rest get text_black.
        for (int i = 0; i < mLvGoodsList.getChildCount(); i++) {
            TextView mTvName = (TextView) mLvGoodsList.getChildAt(i).findViewById(
                    R.id.tv_type_name);
            if (index == i) {
                mTvName.setTextColor(mContext.getResources().getColor(
                        R.color.text_color10));
            } else {
                mTvName.setTextColor(mContext.getResources().getColor(
                        R.color.text_black));
            }
        }
    }

    @Override
    public void onScroll(int scrollY) {
        // With a 524 px image, scrollY 600 floats the strip and scrollY 300 puts it back inline.
        if (scrollY >= searchLayoutTop) {
            // The parent checks prevent re-adding on every scroll event; addView on a view that
            // still has a parent throws IllegalStateException.
            if (mRvType.getParent() != lay_man_type2) {
                lay_man_type.removeView(mRvType);
                lay_man_type2.addView(mRvType);
            }
            if (check_box.getParent() != lay_man_type2) {
                lay_man_type.removeView(check_box);
                lay_man_type2.addView(check_box);
            }
            // Only the floating container is made visible here; lay_man_type keeps its current
            // visibility while it is empty.
            lay_man_type2.setVisibility(View.VISIBLE);
            isClickFloat = true;
        } else {
            if (mRvType.getParent() != lay_man_type) {
                lay_man_type2.removeView(mRvType);
                lay_man_type.addView(mRvType);
            }
            if (check_box.getParent() != lay_man_type) {
                lay_man_type2.removeView(check_box);
                lay_man_type.addView(check_box);
            }
            lay_man_type.setVisibility(View.VISIBLE);
            lay_man_type2.setVisibility(View.GONE);
            isClickFloat = false;
        }
    }

    /**
     * Ensures getData runs only on the first time the page becomes visible, even though the
     * visibility hint can change many times.
     */
    private boolean firstLoading = true;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Reads the hint after super has stored it, so the value matches isVisibleToUser.
        if (getUserVisibleHint() && firstLoading) {
            getData();
            firstLoading = false;
        }
    }

    /**
     * The Handler is created when the fragment is constructed and is tied to that thread's looper.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1101:
                    parseJson(msg.obj);
                    break;
                case 1201:
                    // Copies the adapter's current list back into the model so that later reads
                    // see the user's selection.
                    mToManageInfo.setmType(mAdpSType.getmList());
                    break;
                case 1301:
                    // arg1 carries the row index; the row view is looked up now and captured for
                    // the delayed scroll.
                    String id = (String) msg.obj;
                    final int index = msg.arg1;
                    final View v = mLvGoodsList.getChildAt(index);
                    // While floating, scroll to the top first and locate the row 200 ms
                    // later.
                    if (isClickFloat) {
                        manage_scroll.smoothScrollTo(0, 0);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ScrollLocation(v, index);
                            }
                        }, 200);
                    } else {
                        ScrollLocation(v, index);
                    }
                // The 1301 case has no break, so control falls into default, which only breaks.
                default:
                    break;
            }
        }
    };
}
