/*
 * Shows a paged list of flash-sale goods under a banner and a horizontal category strip, loading
 * pages from one of two endpoints depending on whether a category id is selected. Requests start
 * in getFlashSale; each reply reaches mhandler as message 10001, AnalyticalData parses it into the
 * shared mpanic, mpanictype and mdata, and showData pushes them to the adapters. The isGetType and
 * isLoadingMore flags decide whether a reply replaces or extends the goods and whether the banner
 * and categories are built from it. The first request waits until the fragment first becomes
 * visible; later ones come from pull-to-refresh, stopping at the list bottom, or a 10004 message
 * carrying a category id.
 */
package com.evravo.android.fragments.home;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.evravo.android.R;
import com.evravo.android.activities.WebActivity;
import com.evravo.android.adapters.PanicBuyingAdapter;
import com.evravo.android.adapters.PanicTypeAdapter;
import com.evravo.android.fragments.BaseFragment;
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
 * 疯狂抢购
 */
public class PanicBuyingFragment extends BaseFragment {
    private static final String TAG = "PanicBuyingFragment";

    private boolean firstLoading = true;//第一次加载
    /**
     * Goods of every page loaded so far for the current category; emptied on refresh and when a
     * category reply replaces them.
     */
    private List<PanicGoodsEntry> mpanic = new ArrayList<>();
    private PanicEntry mdata = new PanicEntry();
    /**
     * Categories parsed from the first reply only; entries are appended and never removed here.
     */
    private List<PanicTypeEntry> mpanictype = new ArrayList<>();
    /**
     * Set on refresh once categories are loaded, or on category pick, and never cleared here, so
     * the banner and category strip are built from the first response carrying them only.
     */
    private Boolean isGetType = false;
    /**
     * Last page the server confirmed as currentPage; a load-more asks for page + 1 without
     * changing this until the reply arrives.
     */
    private int page = 1;
    /**
     * Selected category id; empty selects the endpoint without a category filter.
     */
    private String sp_id = "";
    /**
     * Screen y of the last row at the previous idle stop at the bottom, so loading more needs two
     * stops at the same spot.
     */
    private int lastVisiblePositionY = 0;
    /**
     * Set when a load-more starts and reset only by a category pick; while true, replies append
     * goods and skip the banner and categories.
     */
    private boolean isLoadingMore = false;
    // UI
    private ListView lv_panicbuy_list;//主页
    private View head;//头布局
    private BannerView bv_panicbuy;//广告条
    private RecyclerView rv_panicbuy_type;//头部分类
    private RecyclerView rv_panicbuy_type2;//头部分类（隐藏）
    private LinearLayout ll_head2;//头布局2
    private ProgressBar pb_wait;//菊花
    private PanicBuyingAdapter pAdapter;
    private PanicTypeAdapter mAdpSType;
    private PtrClassicFrameLayout mPcfl;
    /**
     * Ends the pull-to-refresh spinner 5 seconds after a refresh starts if no reply has ended it
     * first.
     */
    private final Runnable mRefreshTimeout = new Runnable() {
        @Override
        public void run() {
            mPcfl.refreshComplete();
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_to_panicbuying;
    }

    @Override
    protected void init() {
        LinearLayoutManager mLin = new LinearLayoutManager(this.mContext);
        mLin.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_panicbuy_type.setLayoutManager(mLin);
        LinearLayoutManager mLin2 = new LinearLayoutManager(this.mContext);
        mLin2.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_panicbuy_type2.setLayoutManager(mLin2);
        // One adapter feeds both the header strip and the pinned copy in ll_head2, so both show
        // the same categories and selection; both adapters are given mhandler, whose message 10004
        // is handled as a category pick.
        mAdpSType = new PanicTypeAdapter(getActivity(), mhandler);
        rv_panicbuy_type.setAdapter(mAdpSType);
        rv_panicbuy_type2.setAdapter(mAdpSType);
        pAdapter = new PanicBuyingAdapter(getActivity(), mhandler);
        lv_panicbuy_list.setAdapter(pAdapter);
    }

    @Override
    protected void findViews(View root) {
        lv_panicbuy_list = (ListView) root.findViewById(R.id.lv_panicbuy_list);
        pb_wait = (ProgressBar) root.findViewById(R.id.pb_wait);
        mPcfl = (PtrClassicFrameLayout) root.findViewById(R.id.play_buyer_top);
        rv_panicbuy_type2 = (RecyclerView) root.findViewById(R.id.rv_panicbuy_type2);
        ll_head2 = (LinearLayout) root.findViewById(R.id.ll_head2);
        // The header is inflated on its own and added as a non-selectable header row, so it
        // scrolls away with the goods and is counted in the list's item count.
        head = LayoutInflater.from(getActivity()).inflate(R.layout.item_list_head, null);
        bv_panicbuy = (BannerView) head.findViewById(R.id.bv_panicbuy);
        rv_panicbuy_type = (RecyclerView) head.findViewById(R.id.rv_panicbuy_type);
        ViewGroup.LayoutParams mPar = bv_panicbuy.getLayoutParams();
        // Banner height is screen width / 2.06: a 1080-pixel-wide screen gives 524 pixels after
        // the int cast.
        mPar.height = (int) (LAppLication.mManager.getDefaultDisplay().getWidth() / 2.06);
        bv_panicbuy.setLayoutParams(mPar);
        lv_panicbuy_list.addHeaderView(head, null, false);
    }

    @Override
    protected void setListeners() {
        bv_panicbuy.setOnBannerClickListener(new BannerView.OnBannerClickListener() {
            @Override
            public void onClick(String url) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                // The clicked url is ignored; the page opened uses topimglink and sp_type from the
                // last parsed reply.
                intent.putExtra("url", mdata.getTopimglink());
                intent.putExtra("sp_type", mdata.getSp_type());
                startActivity(intent);
            }
        });
        mPcfl.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // Refresh restarts at page 1 with an emptied list; isGetType turns true once
                // categories exist so they are not parsed and appended again.
                page = 1;
                mpanic.clear();
                pAdapter.notifyDataSetChanged();
                isGetType = !mpanictype.isEmpty();
                getFlashSale(sp_id, page);
                // Removing the pending timeout first keeps repeated refreshes from stacking
                // timers.
                mPcfl.removeCallbacks(mRefreshTimeout);
                mPcfl.postDelayed(mRefreshTimeout, 5000);
            }
        });
        lv_panicbuy_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

                        //到达底部
                        if (lv_panicbuy_list.getLastVisiblePosition() == (lv_panicbuy_list.getCount() - 1)) {

                            // The first idle stop at the bottom only records the last child's y; a
                            // later stop at the same y, when the user pushes on with nothing left
                            // to scroll, asks for the next page. Example: stops at y=1700 and
                            // again at y=1700 load more. With no goods the header is the last row,
                            // so this check still passes.
                            View v = (View) view.getChildAt(view.getChildCount() - 1);
                            int[] location = new int[2];
                            v.getLocationOnScreen(location);// 获取在当前窗口内的绝对坐标
                            int y = location[1];
                            if (!(lastVisiblePositionY == y)) {

                                lastVisiblePositionY = y;
                            } else if (pb_wait.getVisibility() != View.VISIBLE) {
                                // pb_wait shows while a request runs; asking now would fetch
                                // page + 1 a second time.

                                if (page + 1 <= mdata.getTotalpagesize()) {
                                    // With page 2 of 3 loaded, page 3 is asked for and
                                    // isLoadingMore makes its reply append; at page 3 of 3 the
                                    // toast says the bottom is reached instead.
                                    isLoadingMore = true;
                                    getFlashSale(sp_id, page + 1);
                                } else {
                                    Toast.makeText(mContext, "已加载到底部",Toast.LENGTH_SHORT).show();
                                }
                            }

                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // ll_head2 is shown once the header row at position 0 is no longer first, standing
                // in for the category strip that scrolled away with it.
                if (firstVisibleItem >= 1) {
                    ll_head2.setVisibility(View.VISIBLE);
                } else {
                    ll_head2.setVisibility(View.GONE);
                }
            }
        });
    }

    private void getFlashSale(String spid, int page) {
        // Posts client, token and page, plus sp_id when spid is non-empty, which also picks the
        // category endpoint; an empty spid uses the unfiltered one.
        pb_wait.setVisibility(View.VISIBLE);
        BaseRequest rp = new BaseRequest();
        rp.put("client", "2");
        rp.put("token", LAppLication.token);
        String url;
        if (!TextUtils.isEmpty(spid)) {
            rp.put("sp_id", spid);
            url = CommonData.DISCOUNT_GET_SNAPSLISTBYSPID;
        } else {
            url = CommonData.DISCOUNT_GET_SNAPSLIST;
        }
        rp.put("page", "" + page);
        // The spid captured here is compared with the current sp_id on reply, so a reply for a
        // category the user has since left is dropped, though the spinner is still hidden.
        final String reqSpid = spid;
        new SGHttpClient(mContext).doPost(url, rp, new CallBack(mContext) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Message message = new Message();
                message.what = 10001;
                message.obj = content;
                if (TextUtils.equals(reqSpid, sp_id)) {
                    // dispatchMessage calls handleMessage at once on the callback's thread instead
                    // of queueing the message.
                    mhandler.dispatchMessage(message);
                }

                // The spinner is hidden 200 ms later on success and failure alike; until then the
                // bottom check starts no other load.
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

    /**
     * Message 10001 carries a reply body; 10004 carries the newly picked sp_id as a String.
     */
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10001:
                    AnalyticalData("" + msg.obj);
                    break;
                case 10004:
                    //标记sp_id(根据sp_id请求数据)
                    mdata.setPanictype(mAdpSType.getmList());

                    // isGetType true keeps the reply from rebuilding the banner or appending
                    // categories and lets AnalyticalData drop the old goods; isLoadingMore false
                    // makes it replace rather than append.
                    isGetType = true;
                    isLoadingMore = false;
                    sp_id = (String) msg.obj;
                    page = 1;
                    getFlashSale(sp_id, page);
                    break;
            }
        }
    };

    /**
     * 解析数据
     *
     * @param obj
     */
    private void AnalyticalData(String obj) {

        // Goods are dropped here only when a category reply replaces them; a load-more keeps and
        // extends them, and a refresh has already emptied them.
        if (isGetType && !isLoadingMore && mpanic != null && mpanic.size() > 0) {
            mpanic.clear();
        }
        try {
            JSONObject json = new JSONObject("" + obj);
            if (json.getInt("status") == 200) {
                if (json.has("snapslist")) {
                    JSONArray jsonarray2 = json.getJSONArray("snapslist");
                    // Categories are parsed only when neither flag is set, in practice the first
                    // reply; the first entry is marked checked.
                    if (!isGetType && !isLoadingMore) {

                        for (int j = 0; j < jsonarray2.length(); j++) {
                            JSONObject list = jsonarray2.getJSONObject(j);
                            PanicTypeEntry panictype = new PanicTypeEntry();
                            panictype.setSp_id(list.getString("sp_id"));
                            panictype.setSp_title(list.getString("sp_title"));
                            panictype.setSp_limit(list.getString("sp_limit"));
                            panictype.setSp_type(list.getString("sp_type"));
                            if (j == 0) {
                                panictype.setIsCheck(true);
                            } else {
                                panictype.setIsCheck(false);
                            }
                            mpanictype.add(panictype);
                        }
                        mdata.setPanictype(mpanictype);
                    }
                }
                // spdata is required: if it or any goods field is missing, JSONException skips the
                // rest, yet the refresh still ends and showData runs with what was parsed.
                JSONArray jsonarray = json.getJSONArray("spdata");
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
                    panicgoods.setSp_total_limit(list.getString("sp_total_limit"));
                    panicgoods.setSp_limit(list.getString("sp_limit"));
                    panicgoods.setSp_status(list.getString("sp_status"));
                    mpanic.add(panicgoods);
                }
                mdata.setPanicGoods(mpanic);
                mdata.setCurrentPage(json.getInt("currentPage"));
                // page follows the server's currentPage, so a load-more counts only once its reply
                // arrives.
                page = json.getInt("currentPage");
                mdata.setSp_type(json.getString("sp_type"));
                mdata.setTotalpagesize(json.getInt("totalpagesize"));
                mdata.setTopimg(json.getString("topimg"));
                mdata.setTopimglink(json.getString("topimglink"));
            } else {
                // A status other than 200 shows errmsg and leaves the lists unchanged.
                DialogView.toastMessage(mContext, json.getString("errmsg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mPcfl.refreshComplete();
        showData(mdata);
    }

    /**
     * 显示数据
     *
     * @param data
     */
    private void showData(PanicEntry data) {

        // The banner and category strip are set only on the reply that parsed categories; later
        // replies leave them as they are.
        if (!isGetType && !isLoadingMore) {
            List<String> imgs = new ArrayList<>();
            imgs.add(data.getTopimg());
            bv_panicbuy.setBanners(imgs, 100);
            mAdpSType.setmList(data.getPanictype());
            mAdpSType.notifyDataSetChanged();
        }
        // Goods are pushed to the list adapter on every reply.
        pAdapter.setmList(data.getPanicGoods());
        pAdapter.notifyDataSetChanged();
    }

    /**
     * 判断是否在展示时加载 -> 防止初始化默认加载
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The first load runs the first time the fragment becomes visible, with the unfiltered
        // endpoint and page 1; firstLoading stops later visibility changes from repeating it.
        if (getUserVisibleHint()) {
            if (firstLoading) {
                getFlashSale(sp_id, page);
                firstLoading = false;
            }
        }
    }
}
