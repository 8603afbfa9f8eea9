/*
 * Shows a paged grid of discounted goods below a banner and a horizontal row of type tabs. init
 * calls getType, whose response goes through mhandler (10002) to AnalyType; that fills the tabs,
 * checks the tab named by the intent's sp_id extra, then requests goods page 1. Goods responses go
 * through mhandler (10001) to AnalyticalData and then showData. mhandler is also given to
 * PanicTypeAdapter, and a 10004 message carrying a type id restarts paging for that type.
 * isGetType and isLoadingMore decide whether a goods response replaces or extends mpanic, and
 * whether the banner and tabs are redrawn.
 */
package com.evravo.android.activities.home;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evravo.android.R;
import com.evravo.android.activities.BaseActivity;
import com.evravo.android.activities.WebActivity;
import com.evravo.android.adapters.DiscountGoodsListAdapter;
import com.evravo.android.adapters.PanicTypeAdapter;
import com.evravo.android.http.BaseRequest;
import com.evravo.android.http.CallBack;
import com.evravo.android.http.SGHttpClient;
import com.evravo.android.models.PanicEntry;
import com.evravo.android.models.PanicGoodsEntry;
import com.evravo.android.models.PanicTypeEntry;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.DialogView;
import com.evravo.android.utils.app.LAppLication;
import com.evravo.android.views.BannerView;
import com.evravo.android.views.HeaderGridView;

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
 * 多买多惠
 */
public class NYNGActivity extends BaseActivity {
    private ImageView iv_back;
    private TextView tv_title;//标题
    private HeaderGridView lv_nyng_list;
    private BannerView bv_nyng;
    private ProgressBar pb_wait;
    /**
     * Goods shown in the grid. It is cleared on refresh or type change and appended to when
     * loading more. showData hands this same list to mAdpList through mdata.
     */
    private List<PanicGoodsEntry> mpanic = new ArrayList<PanicGoodsEntry>();
    /**
     * Latest paging data from the server (currentPage, totalpagesize), banner image and link,
     * sp_type, and the type list shared with mAdpSType.
     */
    private PanicEntry mdata = new PanicEntry();
    private List<PanicTypeEntry> mpanictype = new ArrayList<PanicTypeEntry>();
    private PanicTypeAdapter mAdpSType;
    private DiscountGoodsListAdapter mAdpList;
    /**
     * Stays false until a pull-to-refresh or a 10004 type choice sets it. While it and
     * isLoadingMore are both false, showData also redraws the banner and the tabs.
     */
    private Boolean isGetType = false;
    /**
     * Page number last reported by the server. Load-more asks for page + 1.
     */
    private int page = 1;
    /**
     * Selected type id. An empty value sends requests to the unfiltered list URL with no sp_id
     * parameter.
     */
    private String sp_id = "";
    private RecyclerView rv_nyng_type,rv_nyng_type2;
    /**
     * Screen y of the grid's last child at the previous idle state at the bottom. A load starts
     * only when two idle states in a row find it at the same y.
     */
    private int lastVisiblePositionY = 0;
    private boolean isLoadingMore = false;
    private View head;
    private PtrClassicFrameLayout mPcfl;
    /**
     * Posted 5000 ms after a refresh begins, so the pull header closes even if no goods response
     * arrives. AnalyticalData also closes it on any response.
     */
    private final Runnable mRefreshTimeout = new Runnable() {
        @Override
        public void run() {
            mPcfl.refreshComplete();
        }
    };
    /**
     * Pinned row holding rv_nyng_type2, shown once the grid header has scrolled out of view.
     */
    private LinearLayout ll_head2;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nyng;
    }

    @Override
    protected void findViews() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        lv_nyng_list = (HeaderGridView) findViewById(R.id.lv_nyng_list);
        pb_wait = (ProgressBar) findViewById(R.id.pb_wait);
        mPcfl = (PtrClassicFrameLayout) findViewById(R.id.play_buyer_top);
        rv_nyng_type2 = (RecyclerView) findViewById(R.id.rv_nyng_type2);
        ll_head2 = (LinearLayout) findViewById(R.id.ll_head2);


        // The header holds the banner and the first tab row. It is added to the grid as a
        // non-selectable header, so it takes adapter position 0.
        head = LayoutInflater.from(NYNGActivity.this).inflate(R.layout.item_list_head, null);
        bv_nyng = (BannerView) head.findViewById(R.id.bv_panicbuy);
        rv_nyng_type = (RecyclerView) head.findViewById(R.id.rv_panicbuy_type);

        ViewGroup.LayoutParams mPar = bv_nyng.getLayoutParams();
        // Banner height follows screen width. For example, 1080 px wide gives 1080 / 2.06 =
        // 524.27, cast to 524 px.
        mPar.height = (int) (LAppLication.mManager.getDefaultDisplay().getWidth() / 2.06);
        bv_nyng.setLayoutParams(mPar);

        lv_nyng_list.addHeaderView(head, null, false);
    }

    @Override
    protected void setListeners() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Ignores the clicked url and opens WebActivity with topimglink and sp_type from the last
        // successful goods response.
        bv_nyng.setOnBannerClickListener(new BannerView.OnBannerClickListener() {
            @Override
            public void onClick(String url) {
                Intent intent = new Intent(NYNGActivity.this, WebActivity.class);
                intent.putExtra("url", mdata.getTopimglink());
                intent.putExtra("sp_type", mdata.getSp_type());
                startActivity(intent);
            }
        });
        mPcfl.setPtrHandler(new PtrHandler() {
            //下拉刷新
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // The list is emptied before the request, so the grid is blank until page 1
                // returns. isGetType set to true keeps showData from redrawing the banner and
                // tabs.
                page = 1;
                mpanic.clear();
                mAdpList.notifyDataSetChanged();
                isGetType = true;
                getNyngData(sp_id, page);
                // Removing the pending timeout first means repeated refreshes leave only one 5000
                // ms callback queued.
                mPcfl.removeCallbacks(mRefreshTimeout);
                mPcfl.postDelayed(mRefreshTimeout, 5000);
            }
        });
        lv_nyng_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // getCount includes the header, so count - 1 is the last goods row.
                        if (lv_nyng_list.getLastVisiblePosition() == (lv_nyng_list
                                .getCount() - 1)) {
                            View v = (View) view.getChildAt(view
                                    .getChildCount() - 1);
                            int[] location = new int[2];
                            v.getLocationOnScreen(location);
                            int y = location[1];
                            // The first idle at the bottom only records y. For example, a fling
                            // that stops at y 1700 records it, and a later idle with the list
                            // still at 1700 starts the load.
                            if (lastVisiblePositionY != y) {
                                lastVisiblePositionY = y;
                                return;
                            } else if (pb_wait.getVisibility() != View.VISIBLE) {
                                // pb_wait shows while a request runs; asking now would fetch
                                // page + 1 a second time.
                                // Stops past the server's page count. For example, with
                                // totalpagesize 3 and page 3, only the toast shows. A
                                // successful load sets page from the server's currentPage.
                                if (page + 1 <= mdata.getTotalpagesize()) {
                                    isLoadingMore = true;
                                    getNyngData(sp_id, page + 1);
                                } else {
                                    Toast.makeText(mContext, "已加载到底部", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Position 0 is the header. Once it is no longer the first visible item, the
                // pinned tab row takes its place.
                if (firstVisibleItem >= 1) {
                    ll_head2.setVisibility(View.VISIBLE);
                } else {
                    ll_head2.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void init() {
        LinearLayoutManager mLin = new LinearLayoutManager(mContext);
        mLin.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Both tab rows share mAdpSType, so one notifyDataSetChanged updates both the header row
        // and the pinned row.
        rv_nyng_type.setLayoutManager(mLin);
        LinearLayoutManager mLin2 = new LinearLayoutManager(mContext);
        mLin2.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_nyng_type2.setLayoutManager(mLin2);
        mAdpSType = new PanicTypeAdapter(this, mhandler);
        rv_nyng_type.setAdapter(mAdpSType);
        rv_nyng_type2.setAdapter(mAdpSType);

        mAdpList = new DiscountGoodsListAdapter(this, getResources().getString(R.string.panic_more_affordable));
        lv_nyng_list.setAdapter(mAdpList);

        tv_title.setText("多买多惠");
        tv_title.setTextColor(getResources().getColor(R.color.black));
        // Empty spid selects DISCOUNT_GET_NNLIST. The chained goods request in AnalyType uses the
        // intent's sp_id instead.
        getType("", 1);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Builds the same request as getNyngData but routes success to AnalyType through 10002. On
     * success pb_wait stays visible until the chained goods request finishes; on failure it hides
     * after 200 ms.
     */
    private void getType(String spid, int page) {
        pb_wait.setVisibility(View.VISIBLE);
        String url;
        BaseRequest rp = new BaseRequest();
        rp.put("client", "2");
        rp.put("token", LAppLication.token);
        if (!TextUtils.isEmpty(spid)) {
            rp.put("sp_id", spid);
            url = CommonData.DISCOUNT_GET_NNLISTBYSPID;
        } else {
            url = CommonData.DISCOUNT_GET_NNLIST;
        }
        rp.put("page", page + "");
        new SGHttpClient(mContext).doPost(url, rp, new CallBack(mContext) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Message message = new Message();
                message.what = 10002;
                message.obj = content;
                // dispatchMessage calls handleMessage directly on the current thread instead of
                // queueing the message. The parsing therefore runs inside onSuccess.
                mhandler.dispatchMessage(message);
            }

            @Override
            public void onFail(String error) {
                super.onFail(error);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pb_wait.setVisibility(View.GONE);
                    }
                }, 200);
            }
        });
    }

    /**
     * Routes responses and tab choices by what: 10001 for a goods response, 10002 for a type
     * response, and 10004 for a type choice whose obj must be a String id.
     */
    Handler mhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10001:
                    AnalyticalData(msg.obj + "");
                    break;
                case 10002:
                    AnalyType(msg.obj + "");
                    break;
                case 10004://  类型
                    // Keeps mdata's type list the same as the adapter's current list before
                    // reloading.
                    mdata.setPanictype(mAdpSType.getmList());
                    isGetType = true;
                    // Clearing isLoadingMore with isGetType set makes AnalyticalData replace
                    // mpanic instead of appending to it.
                    isLoadingMore = false;
                    sp_id = (String) msg.obj;
                    Log.e("TAG", "sp_id=" + sp_id);
                    page = 1;
                    getNyngData(sp_id, page);
                    break;
            }
        }
    };

    /**
     * Requests one page of goods, adding sp_id and switching to DISCOUNT_GET_NNLISTBYSPID when
     * spid is non-empty. pb_wait stays visible until 200 ms after the response, and the scroll
     * listener treats a visible pb_wait as a request in progress.
     */
    private void getNyngData(String spid, int page) {
        pb_wait.setVisibility(View.VISIBLE);
        String url;
        BaseRequest rp = new BaseRequest();
        rp.put("client", "2");
        rp.put("token", LAppLication.token);
        if (!TextUtils.isEmpty(spid)) {
            rp.put("sp_id", spid);
            url = CommonData.DISCOUNT_GET_NNLISTBYSPID;
        } else {
            url = CommonData.DISCOUNT_GET_NNLIST;
        }
        rp.put("page", page + "");
        new SGHttpClient(mContext).doPost(url, rp, new CallBack(mContext) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Message message = new Message();
                message.what = 10001;
                message.obj = content;
                mhandler.dispatchMessage(message);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pb_wait.setVisibility(View.GONE);
                    }
                }, 200);
            }

            @Override
            public void onFail(String error) {
                super.onFail(error);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pb_wait.setVisibility(View.GONE);
                    }
                }, 200);
            }
        });
    }

    private void AnalyType(String obj) {
        // Clearing mpanictype in place also empties mdata's type list whenever mdata already holds
        // this same list.
        if (mpanictype != null) {
            mpanictype.clear();
        }
        try {
            JSONObject json = new JSONObject("" + obj);
            JSONArray jsonarray;
            // Any type entry missing one of the four string fields throws. The remaining entries
            // are then skipped, and mdata's type list is not reassigned.
            if (json.getInt("status") == 200) {
                if (json.has("snapslist")) {
                    jsonarray = json.getJSONArray("snapslist");
                    for (int j = 0; j < jsonarray.length(); j++) {
                        JSONObject list = jsonarray.getJSONObject(j);
                        PanicTypeEntry panictype = new PanicTypeEntry();
                        panictype.setSp_id(list.getString("sp_id"));
                        panictype.setSp_title(list.getString("sp_title"));
                        panictype.setSp_limit(list.getString("sp_limit"));
                        panictype.setSp_type(list.getString("sp_type"));
                        mpanictype.add(panictype);
                    }
                    mdata.setPanictype(mpanictype);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mAdpSType.setmList(mdata.getPanictype());
        mAdpSType.notifyDataSetChanged();

        // Preselects a tab from the launching intent. A missing extra becomes "", so no tab is
        // checked. An entry whose id is "0" is never checked, even when it matches.
        sp_id = getIntent().getStringExtra("sp_id");
        if (sp_id == null) {
            sp_id = "";
        }
        for (int i = 0; i < mdata.getPanictype().size(); i++) {
            if (sp_id.equals(mdata.getPanictype().get(i).getSp_id()) && !"0".equals(mdata.getPanictype().get(i).getSp_id())) {
                mdata.getPanictype().get(i).setIsCheck(true);
            } else {
                mdata.getPanictype().get(i).setIsCheck(false);
            }
        }
        mAdpSType.setmList(mdata.getPanictype());
        mAdpSType.notifyDataSetChanged();

        // Always starts from page 1 with the chosen sp_id, whatever the parse result. isGetType is
        // still false on first launch, so showData draws the banner.
        getNyngData(sp_id,1);
    }

    private void AnalyticalData(String obj) {
        // The list is replaced only when a refresh or type choice is active and no load-more is
        // pending. In every other case the new items are appended.
        if (isGetType && !isLoadingMore && mpanic != null && mpanic.size() > 0) {
            mpanic.clear();
        }
        try {
            JSONObject json = new JSONObject("" + obj);
            JSONArray jsonarray;
            if (json.getInt("status") == 200) {
                jsonarray = json.getJSONArray("spdata");
                // Every field except sp_status is required. A missing one throws JSONException, so
                // the items already added stay, and the page data below is not updated.
                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject list = jsonarray.getJSONObject(i);
                    PanicGoodsEntry panicgoods = new PanicGoodsEntry();
                    panicgoods.setSpg_id(list.getString("spg_id"));
                    panicgoods.setSp_id(list.getString("sp_id"));
                    panicgoods.setGoods_id(list.getString("goods_id"));
                    panicgoods.setSpg_type(list.getString("spg_type"));
                    panicgoods.setSpg_status(list.getString("spg_status"));
                    panicgoods.setCreate_time(list.getString("create_time"));
                    panicgoods.setSp_price(list.getString("sp_price"));
                    panicgoods.setGc_id(list.getString("gc_id"));
                    panicgoods.setGc_id_1(list.getString("gc_id_1"));
                    panicgoods.setSp_eday_start_time(list.getString("sp_eday_start_time"));
                    panicgoods.setSp_eday_end_time(list.getString("sp_eday_end_time"));
                    panicgoods.setCover_img(list.getString("cover_img"));
                    panicgoods.setSp_remain(list.getString("sp_remain"));
                    panicgoods.setGoods_title(list.getString("goods_title"));
                    panicgoods.setMarket_price(list.getString("market_price"));
                    panicgoods.setSale_price(list.getString("sale_price"));
                    panicgoods.setSp_total_limit(list.getString("sp_total_limit"));
                    panicgoods.setSp_limit(list.getString("sp_limit"));
                    if (list.has("sp_status")) {
                        panicgoods.setSp_status(list.getString("sp_status"));
                    }
                    mpanic.add(panicgoods);
                }
                mdata.setPanicGoods(mpanic);
                mdata.setCurrentPage(json.getInt("currentPage"));
                // Following the server's currentPage means the next load-more asks for currentPage
                // + 1. For example, a response with currentPage 2 leads to a request for page 3.
                page = json.getInt("currentPage");
                mdata.setSp_type(json.getString("sp_type"));
                mdata.setTotalpagesize(json.getInt("totalpagesize"));
                mdata.setTopimg(json.getString("topimg"));
                mdata.setTopimglink(json.getString("topimglink"));
            } else {
                // A status other than 200 shows errmsg and leaves mpanic and the paging data as
                // they were. The grid is still redrawn below.
                DialogView.toastMessage(mContext, json.getString("errmsg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after both success and parse failure, so the pull header always closes once a goods
        // response arrives.
        mPcfl.refreshComplete();
        showData(mdata);
    }

    /**
     * Banner and tabs are redrawn only when neither flag is set, which is the first goods load
     * after AnalyType. The banner gets a single image, topimg. The grid is always given mdata's
     * goods list.
     */
    private void showData(PanicEntry data) {
        if (!isGetType && !isLoadingMore) {
            List<String> imgs = new ArrayList<String>();
            imgs.add(mdata.getTopimg());
            bv_nyng.setBanners(imgs, 100);
            mAdpSType.setmList(data.getPanictype());
            mAdpSType.notifyDataSetChanged();
        }
        mAdpList.setmList(data.getPanicGoods());
        mAdpList.notifyDataSetChanged();
    }

}
