/*
 * Shows goods in a two-column grid that loads page by page, with sort controls (newest, price,
 * discount, sales) and a filter panel of option groups, a brand list and a price range. init reads
 * the category, gcid, an optional brand and a keyword from the launching Intent and requests page
 * 1 through GeneralRequestHttp, which is given mHandler; goods lists are handled as message 1101
 * by showData, which either replaces mLtGoods or appends to it depending on page. The filter panel
 * fills its group and brand lists through getscreenData, and messages 1201 and 1202 carry a group
 * selection and a brand into the shared mScreeningData. Every goods request sends that filter
 * object, and each action sets the shared page, shopType and goodsSort fields before it calls
 * getData.
 */
package com.evravo.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.evravo.android.R;
import com.evravo.android.adapters.ChooseBrandAdapter;
import com.evravo.android.adapters.GoodsAdapter;
import com.evravo.android.adapters.ScreenAdapter;
import com.evravo.android.http.BaseRequest;
import com.evravo.android.http.CallBack;
import com.evravo.android.http.GeneralRequestHttp;
import com.evravo.android.http.SGHttpClient;
import com.evravo.android.models.BrandInfo;
import com.evravo.android.models.GoodsAttributeEntity;
import com.evravo.android.models.GoodsEntity;
import com.evravo.android.models.StateEntity;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.DialogView;
import com.evravo.android.utils.StringUtils;
import com.evravo.android.utils.app.LAppLication;
import com.evravo.android.views.RecyclerViewScrollListener;
import com.evravo.android.views.SideBar;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品列表
 *
 */

public class CommodityListActivity extends BaseActivity {
    // urv+sb+rvScreen
    private PtrClassicFrameLayout mPcfl;
    /**
     * Ends the pull-to-refresh animation if no goods list has come back within the 5000 ms
     * scheduled in onRefreshBegin; the 1101 handler case also calls refreshComplete, so whichever
     * comes first stops the spinner.
     */
    private final Runnable mRefreshTimeout = new Runnable() {
        @Override
        public void run() {
            mPcfl.refreshComplete();
        }
    };
    /**
     * Holds the brand choices; getBrandData gives it a ChooseBrandAdapter the first time brands
     * arrive and reuses that adapter afterwards.
     */
    private UltimateRecyclerView mUrv;
    /**
     * init links it to mTvKey through setLetterToast, so the chosen letter is shown in that centre
     * text view.
     */
    private SideBar mSb;  // 右边sb
    private TextView mTvKey; // 中间显示字母
    // rv+pb+other
    private RelativeLayout mRlayScreen, mRlayPb, mRlayBottom; //筛选布局，// 加载布局
    private RecyclerView mRvScreen, mRvClassData;
    private TextView mTvScreen, mTvNew, mTvNum, tv_no_data;
    private ImageView mIvCar, mIvNotData;
    private CheckBox mCbPrice, mCbDiscount, mCbSales;  // 价格，热销，折扣筛选
    // rgMain+rlayBrand+layOther
    private RadioGroup mRgMain;
    private RelativeLayout mRlayBrand;
    private LinearLayout mLayOther;
    private ImageView mIvClose;
    private EditText mEtPmin, mEtPmax;
    private TextView mTvReset, mTvConfirm;//重置，确定
    /**
     * JSON string of the selected group values, rebuilt by ArrayToJson after each 1201 selection
     * and copied into mScreeningData.
     */
    private String zhid;
    /**
     * Option groups filled by analysisJson; each group keeps its values in getmStates, and a
     * value's state flag marks it as selected.
     */
    private List<StateEntity> mLtState = new ArrayList<StateEntity>();  // 状态集合
    /**
     * Brands filled by getBrandData; the filter button fetches them only while this list is empty.
     */
    private List<BrandInfo> mLtBrand = new ArrayList<BrandInfo>();  // 品牌集合

    private ChooseBrandAdapter mAdpBrand;
    private ScreenAdapter mAdpScreen;

    private List<GoodsEntity> mLtGoods = new ArrayList<GoodsEntity>();
    private GoodsAdapter mAdpGoods;       // 商品集合适配器
    private GeneralRequestHttp mGeneralRequestHttp;

    /**
     * Filter that goes with every goods request: gcid from the Intent, plus brand, pmin, pmax and
     * zhid set by the filter panel and cleared by reset.
     */
    private GoodsAttributeEntity mScreeningData = new GoodsAttributeEntity();

    /**
     * Taken from the Intent in init and passed unchanged to every request; getStringExtra gives
     * null when the extra is missing.
     */
    private String cate="", keyword = "";
    /**
     * page is the page to request next, and page 1 tells showData to replace the list. shopType
     * follows the onClick cases (1 newest, 2 discount, 3 price, 4 sales), and goodsSort is 0 for
     * ascending and 1 for descending.
     */
    private int page = 1, shopType = 1, goodsSort;
    /**
     * Set by showData when a page returned at least one item and cleared by the scroll listener
     * just before it asks for the next page, so further scrolling before that response arrives
     * does not request the same page again.
     */
    private boolean isLoadingMore = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_commodity_list;
    }

    /**
     * Only binds views; init and setListeners depend on these fields, so this must run first.
     */
    @Override
    protected void findViews() {
        mPcfl = (PtrClassicFrameLayout) findViewById(R.id.play_classdeta);
        mLayOther = (LinearLayout) findViewById(R.id.lay_screen_other);

        mUrv = (UltimateRecyclerView) findViewById(R.id.urv_comm);
        mSb = (SideBar) findViewById(R.id.sb_comm);
        mTvKey = (TextView) findViewById(R.id.tv_key);
        mTvReset = (TextView) findViewById(R.id.tv_scr_reset);
        mTvConfirm = (TextView) findViewById(R.id.tv_src_confirm);
        mEtPmin = (EditText) findViewById(R.id.et_screen_pmin);
        mEtPmax = (EditText) findViewById(R.id.et_screen_pmax);
        mRlayBrand = (RelativeLayout) findViewById(R.id.lay_screen_brand);
        mRgMain=(RadioGroup) findViewById(R.id.rg_comm_main);
        mIvClose = (ImageView) findViewById(R.id.iv_comm_close);

        mRlayScreen = (RelativeLayout) findViewById(R.id.rlay_comm_screen);
        mRlayPb = (RelativeLayout) findViewById(R.id.rlay_pb);
        mRvScreen = (RecyclerView) findViewById(R.id.rv_comm_screen);
        mRvClassData = (RecyclerView) findViewById(R.id.rv_classdeta_data);
        mIvNotData = (ImageView)findViewById(R.id.iv_not_data_img);
        tv_no_data = (TextView)findViewById(R.id.tv_no_data);
        mTvScreen = (TextView) findViewById(R.id.tv_determine);
        mTvNew = (TextView) findViewById(R.id.tv_class_new);
        mCbPrice = (CheckBox) findViewById(R.id.cb_class_price);
        mCbDiscount = (CheckBox) findViewById(R.id.cb_class_discount);
        mCbSales = (CheckBox) findViewById(R.id.cb_class_sales);
        mRlayBottom = (RelativeLayout) findViewById(R.id.lay_bottom);
        mTvNum = (TextView) findViewById(R.id.tv_detail_num);
        mTvNum.setVisibility(View.GONE);
        mIvCar = (ImageView) findViewById(R.id.iv_detail_car);//购物车
        ((RadioButton) findViewById(R.id.rb_item2)).setChecked(true);
        setBack();
    }

    @Override
    protected void init() {
        setTitle(getString(R.string.shop_list));
        Intent intentData = getIntent();
        cate = intentData.getStringExtra("cate");
        // The brand query in getscreenData(2) sends this gcid, so the brand list is limited to the
        // launching category.
        mScreeningData.setGcid(intentData.getStringExtra("gcid"));
        // A brand push (statusId "2") names its brand in typeID.
        if ("2".equals(intentData.getStringExtra("statusId"))) {
            mScreeningData.setBrand(intentData.getStringExtra("typeID"));
        }
        // When the list comes from a keyword search the filter button is hidden; otherwise it is
        // shown.
        keyword = intentData.getStringExtra("keyword");
        if(StringUtils.isNullOrEmpty(keyword)){
            mTvScreen.setVisibility(View.VISIBLE);
        }else{
            mTvScreen.setVisibility(View.GONE);
        }
        // The handler is passed in so that goods results reach the 1101 case of mHandler.
        mGeneralRequestHttp = new GeneralRequestHttp(this, mHandler);

        mAdpGoods = new GoodsAdapter(mContext);
        // Goods are shown two per row.
        mRvClassData.setLayoutManager(new GridLayoutManager(mContext, 2));
        mRvClassData.setAdapter(mAdpGoods);

        mAdpScreen = new ScreenAdapter(mContext, mHandler);
        mRvScreen.setLayoutManager(new LinearLayoutManager(CommodityListActivity.this));
        mRvScreen.setAdapter(mAdpScreen);

        mSb.setLetterToast(mTvKey);

        mUrv.setHasFixedSize(true);
        mUrv.setLayoutManager(new LinearLayoutManager(CommodityListActivity.this));

        // The filter panel and the cart icon start hidden; onClick shows the panel from the filter
        // button.
        mRlayScreen.setVisibility(View.GONE);
        mIvCar.setVisibility(View.GONE);
        // The first load asks for page 1 of the newest goods (shopType 1) in ascending order.
        goodsSort = 0;
        getData(page, shopType, mScreeningData, goodsSort);
    }

    @Override
    protected void setListeners() {
        mTvReset.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
        // Opens the goods details with request code 9999, which onActivityResult checks; the id
        // goes in as a string by concatenating it onto "".
        mAdpGoods.setOnItemClickListener(new GoodsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(GoodsEntity data, int position) {
                Intent intent = new Intent(mContext,
                        GoodsDetailsActivity.class);
                intent.putExtra("gid", ""+data.getGoods_id());
                startActivityForResult(intent, 9999);
            }
        });
        mIvClose.setOnClickListener(this);
        mTvScreen.setOnClickListener(this);
        mTvNew.setOnClickListener(this);
        mCbPrice.setOnClickListener(this);
        mCbDiscount.setOnClickListener(this);
        mCbSales.setOnClickListener(this);
        mIvCar.setOnClickListener(this);
        // Switches the filter panel by the position of the checked radio button: position 0 shows
        // the brand list and position 2 shows the other filter layout. Any other position leaves
        // both views as they were.
        mRgMain.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                final View tab = group.findViewById(checkedId);
                int index = group.indexOfChild(tab);
                switch(index){
                    case 0:
                        mRlayBrand.setVisibility(View.VISIBLE);
                        mLayOther.setVisibility(View.GONE);
                        break;
                    case 2:
                        mRlayBrand.setVisibility(View.GONE);
                        mLayOther.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });
        mPcfl.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull may start only when the library's default check finds the content able to
                // be pulled down.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // Resetting page to 1 makes showData clear the old goods instead of appending to
                // them.
                page = 1;
                getData(page, shopType, mScreeningData, goodsSort);
                // Any earlier timeout is removed first, so repeated pulls keep only one pending
                // 5000 ms timer.
                mPcfl.removeCallbacks(mRefreshTimeout);
                mPcfl.postDelayed(mRefreshTimeout, 5000);
            }
        });
        // Loads further pages while the grid scrolls.
        mRvClassData.addOnScrollListener(new RecyclerViewScrollListener() {
            @Override
            public void show() {
            }

            @Override
            public void hide() {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mRvClassData.getChildLayoutPosition(recyclerView.findChildViewUnder(dx, dy));
                mAdpGoods.getItemCount();
                // Any downward scroll step (dy > 0) after a non-empty page triggers the next page,
                // not only reaching the end. For example, after page 1 returns items, the first
                // downward scroll requests page 2 and clears the flag until page 2 arrives.
                if(dy > 0 && isLoadingMore) {
                    isLoadingMore = false;
                    page++;
                    getData(page, shopType, mScreeningData, goodsSort);
                }
            }
        });
    }
    /**
     * Copies the shared cart count from LAppLication.cartNum into the badge text whenever it is
     * non-zero.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(LAppLication.cartNum==0){
            mTvNum.setVisibility(View.GONE);
        }else {
            mTvNum.setText("" + LAppLication.cartNum);
            mTvNum.setVisibility(View.GONE);
        }
    }
    /**
     * Each sort or filter action resets page to 1 before getData, so showData starts a fresh list
     * in the new order.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_class_new://最新
                page = 1;
                shopType=1;
                goodsSort = 0;
                getData(page, shopType, mScreeningData, goodsSort);
                break;
            // A CheckBox is toggled before its click listener runs, so isChecked reports the state
            // after this tap: checked asks for ascending (0) and unchecked for descending (1). The
            // discount and sales boxes follow the same rule.
            case R.id.cb_class_price://价格
                page = 1;
                shopType=3;
                if (mCbPrice.isChecked()) {
                    goodsSort = 0;//升序
                    getData(page, shopType, mScreeningData, goodsSort);
                } else {
                    goodsSort = 1;//降序
                    getData(page, shopType, mScreeningData, goodsSort);
                }
                break;
            case R.id.cb_class_discount://折扣
                page = 1;
                shopType=2;
                if (mCbDiscount.isChecked()) {
                    goodsSort = 0;//升序
                    getData(page, shopType, mScreeningData, goodsSort);
                } else {
                    goodsSort = 1;//降序
                    getData(page, shopType, mScreeningData, goodsSort);
                }
                break;
            case R.id.cb_class_sales://销量
                page = 1;
                shopType=4;
                if (mCbSales.isChecked()) {
                    goodsSort = 0;//升序
                    getData(page, shopType, mScreeningData, goodsSort);
                } else {
                    goodsSort = 1;//降序
                    getData(page, shopType, mScreeningData, goodsSort);
                }
                break;
            // Asks the server for the cart list while the progress overlay is shown.
            case R.id.iv_detail_car://购物车
                cartIndex();
                break;
            case R.id.iv_comm_close://关闭筛选
                mRlayScreen.setVisibility(View.GONE);
                break;
            // Clears the price fields and the brand, price and group values in the filter but
            // keeps gcid. It then reloads both lists from the server; analysisJson builds new
            // group objects, so earlier selections are dropped. The goods list is not reloaded
            // until confirm is pressed.
            case R.id.tv_scr_reset://重置
                mEtPmin.setText("");mEtPmax.setText("");
                mScreeningData.setBrand("");
                mScreeningData.setPmin("");
                mScreeningData.setPmax("");
                mScreeningData.setZhid("");
                getscreenData(2);
                // mAdpBrand is still null until brands have been received once.
                if (mAdpBrand != null) {
                    mAdpBrand.notifyDataSetChanged();
                }
                getscreenData(1);
                mAdpScreen.notifyDataSetChanged();
                break;
            // Copies the price range text as typed, which can be empty, into the filter and
            // reloads page 1 with the current sort.
            case R.id.tv_src_confirm://确定
                mRlayScreen.setVisibility(View.GONE);
                mScreeningData.setPmin(mEtPmin.getText().toString());
                mScreeningData.setPmax(mEtPmax.getText().toString());
                page = 1;
                getData(page, shopType,mScreeningData, goodsSort);
                break;
            // Each list is fetched only while it is empty, so the lists and their selections stay
            // the same each time the panel is reopened, until reset.
            case R.id.tv_determine://筛选
                if(mLtState.size()<=0){
                    getscreenData(1);//筛选1
                }
                if(mLtBrand.size()<=0){
                    getscreenData(2);//筛选2
                }
                mRlayScreen.setVisibility(View.VISIBLE);//筛选界面
                break;
            default:
                break;
        }
    }
    /**
     * 接口交互  1 综合查询   2品牌查询
     * */
    private void getscreenData(final int sType){
        // Case 1 posts to the combined-query URL and case 2 adds gcid and posts to the brand URL;
        // any other sType leaves the URL empty. On status 200, case 1 goes through message 1001
        // and case 2 goes straight to getBrandData. Any other status shows errmsg as a toast, and
        // JSON errors are printed and dropped.
        String url = "";
        BaseRequest rp = new BaseRequest();
        rp.put("client", "2");
        rp.put("token", LAppLication.token);
        switch (sType){
            case 1:
                url = CommonData.GOODS_GET_COLLIGATE;
                break;
            case 2:
                rp.put("gcid",mScreeningData.getGcid());
                url=CommonData.GOODS_GET_BRAND;
                break;
            default:
                break;
        }
        SGHttpClient client = new SGHttpClient(mContext);
        client.doPost(url, rp, new CallBack(mContext) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject response = new JSONObject(content);
                    if (200 == response.getInt("status")) {
                        if(sType==1){
                            Message mMessage = new Message();
                            mMessage.what = 1001;
                            mMessage.obj =response;
                            // dispatchMessage runs handleMessage at once on the current thread
                            // instead of queueing the message.
                            mHandler.dispatchMessage(mMessage);
                        }else{
                            getBrandData(response);
                        }
                    } else {
                        DialogView.toastMessage(mContext,
                                response.getString("errmsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Shows the progress overlay and posts a cart list request, then hides the overlay 200 ms
     * after the request succeeds or fails. A status of 200 leads to nothing else, and any other
     * status shows errmsg as a toast.
     */
    private void cartIndex(){
        mRlayPb.setVisibility(View.VISIBLE);
        BaseRequest rp = new BaseRequest();
        rp.put("client","2");
        rp.put("token", LAppLication.token);
        rp.put("action", "list");
        rp.put("num", "0");
        rp.put("selecttype", "0");
        rp.put("list", "1");
        SGHttpClient httpClient = new SGHttpClient(mContext);
        httpClient.doPost(CommonData.CART_INDEX,rp,new CallBack(mContext){
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRlayPb.setVisibility(View.GONE);
                    }
                }, 200);
                try {
                    JSONObject response = new JSONObject(content);
                    if (200 == response.getInt("status")) {
                    } else {
                        DialogView.toastMessage(mContext,
                                response.getString("errmsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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
                }, 200);
            }
        });
    }
    /**
     * Rebuilds mLtState from "list": each group has sid and sname plus an svalue array of zid and
     * zname entries. For example,
     * {"list":[{"sid":"1","sname":"A","svalue":[{"zid":"12","zname":"B"}]}]} gives one group "1"
     * holding one value "12". If the JSON breaks part way, the groups parsed so far stay, and the
     * adapter is refreshed in either case.
     */
    private void analysisJson(JSONObject response){
        try {
            JSONArray jsList = response.getJSONArray("list");
            mLtState.clear();
            for(int i=0; i<jsList.length(); i++){
                StateEntity state = new StateEntity();
                JSONObject jsstate = jsList.getJSONObject(i);
                state.setId(jsstate.getString("sid"));
                state.setName(jsstate.getString("sname"));
                List<StateEntity> mLtsvalue = new ArrayList<StateEntity>();
                JSONArray jssvalue = jsstate.getJSONArray("svalue");
                for(int j=0; j<jssvalue.length(); j++){
                    JSONObject jsobj = jssvalue.getJSONObject(j);
                    mLtsvalue.add(new StateEntity(jsobj.getString("zid"),jsobj.getString("zname")));
                }
                state.setmStates(mLtsvalue);
                mLtState.add(state);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        mAdpScreen.setmList(mLtState);
        mAdpScreen.notifyDataSetChanged();
    }
    /**
     * Rebuilds mLtBrand from the brand_id and brand_name entries in "list"; as with the groups,
     * entries parsed before a JSON error are kept.
     */
    private void getBrandData(JSONObject json){
        try {
            JSONArray jsList = json.getJSONArray("list");
            mLtBrand.clear();
            for (int i = 0; i < jsList.length(); i++) {
                BrandInfo brand = new BrandInfo();
                JSONObject jsBrand = jsList.getJSONObject(i);
                brand.setId(jsBrand.getString("brand_id"));
                brand.setName(jsBrand.getString("brand_name"));
                mLtBrand.add(brand);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
            // The adapter is created only while mUrv has none, so later calls reuse mAdpBrand and
            // only swap its list.
            if(mUrv.getAdapter()==null){
                mAdpBrand = new ChooseBrandAdapter(mContext, mHandler);
                mUrv.setAdapter(mAdpBrand);
            }
        mAdpBrand.setmList(mLtBrand);
        mAdpBrand.notifyDataSetChanged();
    }
    /**
     * Takes messages for the group list (1001), goods lists (1101), group selections (1201) and
     * brand choices (1202).
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001: //综合查询
                    analysisJson((JSONObject) msg.obj);
                    break;
                case 1101: //商品列表
                    // Stops the refresh animation before the new list is shown.
                    mPcfl.refreshComplete();
                    showData((JSONObject) msg.obj);
                    break;
                // The bundle carries parentId (a group's sid) and itemId (a value's zid). In the
                // first group whose id matches, only that value is marked selected and the group's
                // other values are cleared, so each group keeps at most one selection. The loop
                // stops after that group.
                case 1201: //综合查询选择
                    Bundle data = msg.getData();
                    String pid = data.getString("parentId");
                    String itemId = data.getString("itemId");
                    for(int i=0; i<mLtState.size(); i++){
                        if(mLtState.get(i).getId().equals(data.getString("parentId"))){
                            for(int j=0; j<mLtState.get(i).getmStates().size(); j++){
                                if(mLtState.get(i).getmStates().get(j).getId().equals(data.getString("itemId"))){
                                    mLtState.get(i).getmStates().get(j).setState(true);
                                }else {
                                    mLtState.get(i).getmStates().get(j).setState(false);
                                }
                            }
                            break;
                        }
                    }
                    // zhid holds the selected value of every group, e.g.
                    // [{"sid":"1","zid":"12"},{"sid":"2","zid":"21"}].
                    zhid=ArrayToJson();
                    mScreeningData.setZhid(zhid);
                    mAdpScreen.setmList(mLtState);
                    mAdpScreen.notifyDataSetChanged();
                    break;
                // Only stores the brand id; the goods list changes on the next confirm, which
                // sends it with the rest of the filter.
                case 1202: //品牌
                    mScreeningData.setBrand((String)msg.obj);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * This builds a JSON array holding one object for each selected value in mLtState, with its
     * group's id as "sid" and its own id as "zid". It returns "" if JSONObject.put throws.
     */
    private String ArrayToJson(){
        String jsonresult="";
        new JSONObject();
        try {
            JSONArray jsonarray = new JSONArray();
            for (StateEntity group : mLtState) {
                for (StateEntity value : group.getmStates()) {
                    if (value.isState()) {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("sid", group.getId());
                        jsonObj.put("zid", value.getId());
                        jsonarray.put(jsonObj);
                    }
                }
            }
            // When nothing is selected the result is "[]", not an empty string.
            jsonresult = jsonarray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonresult;
    }
    /**
     * Turns a goods-list response into GoodsEntity items and refreshes the grid and the
     * empty-state views.
     */
    private void showData(JSONObject json) {
        // 显示数据
        if(mRlayBottom.getVisibility()!=View.INVISIBLE){
            mRlayBottom.setVisibility(View.INVISIBLE);
        }
        // Page 1 replaces the list and any later page appends to it. Every sort, refresh, filter and
        // "newest" action resets the page field to 1 before calling getData so that results are
        // not appended to the old ordering.
        if (page == 1) {
            mLtGoods.clear();
        }
        try {
            JSONArray jsonArray = json.getJSONArray("list");
            // An empty page leaves isLoadingMore false, so scrolling stops asking for more. For
            // example, if page 3 comes back empty, page 4 is never requested until a page-1 load
            // returns items again.
            isLoadingMore = jsonArray.length()>0;
            for (int i = 0; i < jsonArray.length(); i++) {
                GoodsEntity mGoods = new GoodsEntity();
                JSONObject jsonData = jsonArray.getJSONObject(i);
                mGoods.setGoods_id(jsonData.getString("goods_id"));
                mGoods.setGoods_name(jsonData.getString("goods_name"));
                mGoods.setGoods_price(jsonData.getString("goods_price"));
                mGoods.setGoods_marketprice(jsonData.getString("goods_marketprice"));
                mGoods.setGoods_image(jsonData.getString("goods_image"));
                mGoods.setGoods_tag(jsonData.getString("goods_tag"));
                mGoods.setGoods_salenum(jsonData.getString("goods_salenum"));
                // goods_collect and goods_stock are read as integers. If either key, or any field
                // above, is missing, the outer catch ends the loop and keeps the goods added so
                // far.
                mGoods.setGoods_collect(jsonData.getInt("goods_collect"));
                mGoods.setGoods_storage(jsonData.getInt("goods_stock"));
                // The brand fields are optional: if one is missing, the error is printed, the
                // brand stays unset and the item is still added.
                try {
                    mGoods.setBrand_id(jsonData.getString("brand_id"));
                    mGoods.setBrandname(jsonData.getString("brandname"));
                }catch(JSONException e){
                    e.printStackTrace();
                }
                mLtGoods.add(mGoods);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mAdpGoods.setmList(mLtGoods);
        mAdpGoods.notifyDataSetChanged();
        // The empty-state image and text appear only when the merged list has no goods.
        if(mLtGoods.size() < 1){
            mIvNotData.setVisibility(View.VISIBLE);
            tv_no_data.setVisibility(View.VISIBLE);
        }else{
            mIvNotData.setVisibility(View.GONE);
            tv_no_data.setVisibility(View.GONE);
        }
    }

    /**
     * The page parameter shadows the field of the same name. The sort value goes to
     * getClassifyData before cate and keyword, so callers pass shopType as type and goodsSort as
     * value.
     */
    private void getData(int page, int type, GoodsAttributeEntity data, int value) {
        mGeneralRequestHttp.getClassifyData(page, type, value, cate, keyword,data);
    }

    /**
     * A result code of 198 is ignored whatever the request. When the details screen opened for
     * request 9999 returns RESULT_OK, this list is closed as well.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == 198){
            return;
        }
        switch (requestCode) {
            case 9999:
                if(resultCode == RESULT_OK){
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only calls the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
