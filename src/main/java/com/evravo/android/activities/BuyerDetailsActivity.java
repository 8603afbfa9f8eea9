/*
 * Shows one store's profile, its category strip and its goods grouped by category, and lets the
 * user favourite or share the store. init reads the "sid" extra and posts it, with the token, to
 * the store-detail endpoint. The response text is parsed into buyerEntity, and showData then
 * pushes that entity into the header views and the two adapters. The like checkbox sends add or
 * remove requests through GeneralRequestHttp with mHandler. The handler's replies update the fan
 * count and set the activity result by comparing the new state with isFav, the state recorded on
 * first load.
 */
package com.evravo.android.activities;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evravo.android.R;
import com.evravo.android.adapters.STypeAdapter;
import com.evravo.android.adapters.STypeListAdapter;
import com.evravo.android.http.BaseRequest;
import com.evravo.android.http.CallBack;
import com.evravo.android.http.GeneralRequestHttp;
import com.evravo.android.http.SGHttpClient;
import com.evravo.android.models.BuyerDetailsEntity;
import com.evravo.android.models.GoodsEntity;
import com.evravo.android.models.TypeEntity;
import com.evravo.android.umeng.UmengShare;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.DialogView;
import com.evravo.android.utils.OptionsUtil;
import com.evravo.android.utils.app.LAppLication;
import com.evravo.android.views.NoScrollListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 买手详情页面
 */
public class BuyerDetailsActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_buyer_details;
    }

    @Override
    protected void findViews() {
        mPbWait = (ProgressBar) findViewById(R.id.pb_wait);
        mRvType = (RecyclerView) findViewById(R.id.rv_buy_type);
        mLvGoodsList = (NoScrollListView) findViewById(R.id.lv_goods_list);

        mCbLike = (CheckBox) findViewById(R.id.cb_right);
        mCbLike.setVisibility(View.VISIBLE);
        mIvShare = (ImageView) findViewById(R.id.iv_right);
        mIvShare.setVisibility(View.VISIBLE);

        mIvHead = (CircleImageView) findViewById(R.id.img_buy_portrait);
        mTvArea = (TextView) findViewById(R.id.tv_buy_area);
        mTvFans = (TextView) findViewById(R.id.tv_buy_fans);
        mTvExplain = (TextView) findViewById(R.id.tv_buy_explain);

        setBack();
    }

    @Override
    protected void init() {
        // showData calls setmList on mAdpSType and mAdpList, so the detail response must not be
        // handled before those adapters are assigned a few lines below.
        getBuyerData(getIntent().getStringExtra("sid"));
        mAdpSType = new STypeAdapter(mContext, mHandler);
        LinearLayoutManager mLin = new LinearLayoutManager(mContext);
        // Categories scroll sideways in one row above the goods list.
        mLin.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvType.setLayoutManager(mLin);
        mRvType.setAdapter(mAdpSType);
        mShare = new UmengShare(this);
        // This ProgressBar is built in code and not added to any layout here; it is passed to the
        // share dialog on every share tap.
        msharePb = new ProgressBar(this);
        mAdpList = new STypeListAdapter(mContext, mHandler);
        mLvGoodsList.setAdapter(mAdpList);
    }

    @Override
    protected void setListeners() {
        mCbLike.setOnClickListener(this);
        mIvShare.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A CheckBox has already flipped its checked state when onClick runs, so isChecked is
            // the state the user is asking for: checked sends "1", unchecked sends "2".
            case R.id.cb_right:
                // Without a logged-in user, no request is sent and the login page opens instead.
                if (LAppLication.user == null) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                    return;
                }
                // Before the detail response has built buyerEntity there is no store id, so the
                // toggle is undone and the box keeps its previous state.
                if (buyerEntity == null) {
                    mCbLike.setChecked(!mCbLike.isChecked());
                    return;
                }
                if (mCbLike.isChecked()) {
                    GeneralRequestHttp.getfavAddOrRemove(this, mHandler, buyerEntity.getStore_id(), "1", "store");
                } else {
                    GeneralRequestHttp.getfavAddOrRemove(this, mHandler, buyerEntity.getStore_id(), "2", "store");
                }
                break;
            case R.id.iv_right:
                // Sharing needs the store id, so it does nothing until the detail has loaded.
                if (buyerEntity == null) {
                    return;
                }
                mShare.showSharePlatform("store",buyerEntity.getStore_id(),msharePb);
                break;
        }
    }

    /**
     * This is created with the other field initializers when the activity is constructed, before
     * init() hands it to both adapters and before onClick passes it to the favourite request. It
     * runs on the main thread's looper.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // msg.obj carries the new fan count as a String; it replaces store_collect and is
                // shown after the label text.
                case 1801://收藏
                    buyerEntity.setStore_collect((String) msg.obj);
                    mTvFans.setText(mContext.getString(R.string.common_text13) + buyerEntity.getStore_collect());
                    mCbLike.setChecked(true);
                    // The result reports only a change from the entry state. Entering already
                    // favourited (isFav 1) and favouriting again is no net change, so
                    // RESULT_CANCELED. Entering not favourited and tapping like returns 1002 with
                    // the count in "result"; tapping again (1802) puts RESULT_CANCELED back.
                    if (isFav == 1) {
                        setResult(RESULT_CANCELED);
                    } else {
                        Intent mInt = new Intent();
                        mInt.putExtra("result", (String) msg.obj);
                        setResult(DETAIL_RESULT_CODE, mInt);
                    }
                    break;
                case 1802:
                    buyerEntity.setStore_collect((String) msg.obj);
                    mTvFans.setText(mContext.getString(R.string.common_text13) + buyerEntity.getStore_collect());
                    mCbLike.setChecked(false);
                    // Mirror of 1801: removing a favourite the store had on entry is a change, so
                    // 1002 and the new count are returned; otherwise the result is cancelled.
                    if (isFav == 1) {
                        Intent mInt = new Intent();
                        mInt.putExtra("result", (String) msg.obj);
                        setResult(DETAIL_RESULT_CODE, mInt);
                    } else {
                        setResult(RESULT_CANCELED);
                    }
                    break;
                case 1803:
                        // Resets the box to the state recorded on first load, not to the state
                        // before the last tap.
                        mCbLike.setChecked(isFav == 1);
                    break;
            }
        }
    };

    /*进入页面时的收藏状态，用于决定操作完成后返回的结果
    * */
    private int isFav = -1;//-1：尚未加载，1：进入时已收藏
    /**
     * This is the same value CollectionActivity compares against in onActivityResult before it
     * refetches its first page.
     */
    private static final int DETAIL_RESULT_CODE = 1002;//返回结果码，附带操作后最新的粉丝数量


    private CircleImageView mIvHead;//头像
    private TextView mTvArea;//地区
    private TextView mTvFans;//粉丝
    private TextView mTvExplain;//描述
    private RecyclerView mRvType;//分类Type
    private CheckBox mCbLike;//收藏按钮
    private ImageView mIvShare;//分享按钮
    private NoScrollListView mLvGoodsList;//商品列表
    private ProgressBar mPbWait;//等待控件
    private ProgressBar msharePb;//分享进度条
    private UmengShare mShare;//分享到第三方实例
    private STypeAdapter mAdpSType;//买手分类类型
    private STypeListAdapter mAdpList;//买手商品列表适配器
    private BuyerDetailsEntity buyerEntity;//买手数据实体类
    /**
     * 获取买手详情信息（业务）
     */
    private void getBuyerData(String sid) {
        // With no sid, no request is made and the spinner never shows. buyerEntity stays null, so
        // share does nothing and like reverts its own toggle.
        if (sid == null || "".equals(sid)) {
            return;
        }
        mPbWait.setVisibility(View.VISIBLE);
        BaseRequest rp = new BaseRequest();
        rp.put("client", "2");
        rp.put("token", LAppLication.token);
        rp.put("sid", sid);
        new SGHttpClient(mContext).doPost(CommonData.GLOBALPURCHASE_GET_STORE_DETAIL, rp, new CallBack(mContext) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                new Handler().postDelayed(new Runnable() { //延迟隐藏加载进度条
                    public void run() {
                        mPbWait.setVisibility(View.GONE);
                    }
                }, 600);
                // analysisJson creates buyerEntity before parsing, so after any success callback
                // showData gets a non-null entity, holding only the fields that parsed.
                analysisJson(content);
                showData(buyerEntity);
            }

            @Override
            public void onFail(String error) {
                // On failure buyerEntity is left as it was, null on a first load, and no message
                // is shown from here.
                super.onFail(error);
                new Handler().postDelayed(new Runnable() { //延迟隐藏加载进度条
                    public void run() {
                        mPbWait.setVisibility(View.GONE);
                    }
                }, 600);
            }
        });

    }

    /**
     * 解析Json
     */
    private void analysisJson(String content) {
        try {
            // An existing entity is reused, so a second parse overwrites fields in place rather
            // than starting from empty.
            if (buyerEntity == null) {
                buyerEntity = new BuyerDetailsEntity();
            }
            JSONObject response = new JSONObject(content);
            // Only status 200 is parsed; any other status shows errmsg as a toast and leaves the
            // entity's fields unset.
            if (200 == response.getInt("status")) {
                JSONObject list = response.getJSONObject("list");
                // Each of the three sections has its own try, so a missing key in one section does
                // not stop the others. Inside a section, parsing stops at the first missing key:
                // if stinfo lacks "store_banner", id, name, area and avatar are set, but fan
                // count, description and fav are not.
                try {
                    JSONObject stinfo = list.getJSONObject("stinfo");
                    buyerEntity.setStore_id(stinfo.getString("store_id"));
                    buyerEntity.setStore_name(stinfo.getString("store_name"));
                    buyerEntity.setStore_area(stinfo.getString("store_area"));
                    buyerEntity.setStore_avatar(stinfo.getString("store_avatar"));
                    buyerEntity.setStore_banner(stinfo.getString("store_banner"));
                    buyerEntity.setStore_collect(stinfo.getString("store_collect"));
                    buyerEntity.setStore_description(stinfo.getString("store_description"));
                    // fav is read as an int; showData treats only 1 as favourited.
                    buyerEntity.setFav(stinfo.getInt("fav"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // Builds the horizontal category strip from gclist, one entry per gc_id and
                    // gc_name pair.
                    List<TypeEntity> mType = new ArrayList<>();
                    JSONArray gclist = list.getJSONArray("gclist");
                    for (int i = 0; i < gclist.length(); i++) {
                        JSONObject jsongc = gclist.getJSONObject(i);
                        mType.add(new TypeEntity(jsongc.getString("gc_id"), jsongc.getString("gc_name")));
                    }
                    buyerEntity.setmType(mType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // Each gdlist entry is a category with its own goodlist. One malformed goods
                    // item aborts the whole block, so setmTypeGoods is skipped and the goods list
                    // keeps its old value.
                    List<TypeEntity> mTypeGoods = new ArrayList<>();
                    JSONArray gclist = list.getJSONArray("gdlist");
                    for (int i = 0; i < gclist.length(); i++) {
                        TypeEntity typeGoods = new TypeEntity();
                        JSONObject jsongc = gclist.getJSONObject(i);
                        typeGoods.setId(jsongc.getString("gc_id"));
                        typeGoods.setName(jsongc.getString("gc_name"));
                        List<GoodsEntity> listGoods = new ArrayList<>();
                        JSONArray goodlist = jsongc.getJSONArray("goodlist");
                        for (int j = 0; j < goodlist.length(); j++) {
                            GoodsEntity goods = new GoodsEntity();
                            JSONObject jsgoods = goodlist.getJSONObject(j);
                            goods.setGoods_id(jsgoods.getString("goods_id"));
                            goods.setGoods_meal(jsgoods.getString("goods_meal"));
                            goods.setGoods_name(jsgoods.getString("goods_name"));
                            goods.setGoods_price(jsgoods.getString("goods_price"));
                            goods.setGoods_marketprice(jsgoods.getString("goods_marketprice"));
                            goods.setGoods_image(jsgoods.getString("goods_image"));
                            // The server's goods_stock value is stored through the storage setter.
                            goods.setGoods_storage(jsgoods.getInt("goods_stock"));
                            goods.setGoods_tag(jsgoods.getString("goods_tag"));
                            listGoods.add(goods);
                        }
                        typeGoods.setGoods(listGoods);
                        mTypeGoods.add(typeGoods);
                    }
                    buyerEntity.setmTypeGoods(mTypeGoods);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Here this is the activity, used as the toast's context.
                DialogView.toastMessage(this, response.getString("errmsg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 渲染数据到布局上
     */
    private void showData(BuyerDetailsEntity data) {
        // A null entity leaves every view unchanged.
        if (data != null) {
            setTitle(data.getStore_name());
            mTvArea.setText(data.getStore_area());
            mTvFans.setText(mContext.getString(R.string.common_text13) + data.getStore_collect());
            mTvExplain.setText(data.getStore_description());
            // isFav is captured only once, from the first loaded entity, so later renders cannot
            // move the baseline that the handler's result logic compares against.
            if (isFav == -1) {
                isFav = buyerEntity.getFav();
            }
            mCbLike.setChecked(buyerEntity.getFav() == 1);
            // The avatar loads asynchronously, with the default avatar image as the list-option
            // placeholder.
            ImageLoader.getInstance().displayImage(data.getStore_avatar(), mIvHead, OptionsUtil.getListOptions(R.mipmap.avatar));
            // Both adapters get new lists and are notified, so the category strip and goods list
            // redraw together.
            mAdpSType.setmList(data.getmType());
            mAdpSType.notifyDataSetChanged();
            mAdpList.setmList(data.getmTypeGoods());
            mAdpList.notifyDataSetChanged();
        }
    }

}
