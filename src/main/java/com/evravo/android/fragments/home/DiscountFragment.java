/*
 * Shows the discount sale screen: a header with a banner and a horizontal strip of section tabs
 * above a grid of goods, plus a copy of the tab strip that appears once the header scrolls away,
 * pull-to-refresh, and paging at the bottom. Every request goes through getDiscountData. Its
 * success response is parsed synchronously by AnalyticalData via mhandler and drawn by showData.
 * Shared fields steer that path: sp_id picks the section, page is the last page received,
 * isGetType marks the tabs as built, and isLoadingMore makes results append.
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
import android.widget.ProgressBar;
import android.widget.Toast;

import com.evravo.android.R;
import com.evravo.android.activities.WebActivity;
import com.evravo.android.adapters.DiscountGoodsListAdapter;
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

public class DiscountFragment extends BaseFragment {

    private LinearLayout lay_discount_type;
    private ProgressBar pb_wait;
    private BannerView bv_discount;
    private PanicTypeAdapter mAdpSType;
    private DiscountGoodsListAdapter mAdpList;
    private RecyclerView rv_discount_type;
    private RecyclerView rv_discount_type2;
    private HeaderGridView lv_discount_list;
    private PtrClassicFrameLayout mPcfl;
    /**
     * The only place refreshComplete is called, so the pull header closes 5 seconds after a
     * refresh begins, whatever the request does.
     */
    private final Runnable mRefreshTimeout = new Runnable() {
        @Override
        public void run() {
            mPcfl.refreshComplete();
        }
    };
    private boolean firstLoading = true;
    private LinearLayout lay_discount_type2;
    /**
     * Goods gathered across pages of the current section. mdata holds this same list after each
     * parse, so the grid adapter sees it.
     */
    private List<PanicGoodsEntry> mpanic = new ArrayList<>();
    private PanicEntry mdata = new PanicEntry();
    private List<PanicTypeEntry> mpanictype = new ArrayList<>();
    private View head;
    private LinearLayout ll_head2;
    /**
     * True once the section tabs exist. While it is set, responses neither rebuild the tabs nor
     * replace the banner.
     */
    private Boolean isGetType = false;
    /**
     * Last page number the server reported as currentPage, starting at 1.
     */
    private int page = 1;
    /**
     * Empty selects the general list endpoint; a section id selects the per-section endpoint.
     */
    private String sp_id = "";
    /**
     * Screen y of the last list child at the previous idle stop at the bottom. Paging needs two
     * idle stops at the same spot.
     */
    private int lastVisiblePositionY = 0;
    /**
     * Set before a next-page request so that its response appends. Reset only when a section tab
     * is chosen.
     */
    private boolean isLoadingMore = false;
    private int totalpagesize = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_to_discount;
    }

    @Override
    protected void findViews(View root) {
        lv_discount_list = (HeaderGridView) root.findViewById(R.id.lv_discount_list);
        pb_wait = (ProgressBar) root.findViewById(R.id.pb_wait);
        mPcfl = (PtrClassicFrameLayout) root.findViewById(R.id.play_buyer_top);
        rv_discount_type2 = (RecyclerView) root.findViewById(R.id.rv_discount_type2);
        ll_head2 = (LinearLayout) root.findViewById(R.id.ll_head2);
        // The header is inflated without a parent and added to the grid as its first row, position
        // 0.
        head = LayoutInflater.from(getActivity()).inflate(R.layout.item_list_head, null);
        bv_discount = (BannerView) head.findViewById(R.id.bv_panicbuy);
        rv_discount_type = (RecyclerView) head.findViewById(R.id.rv_panicbuy_type);
        ViewGroup.LayoutParams mPar = bv_discount.getLayoutParams();
        // Banner height is the display width divided by 2.06 and truncated, e.g. a 1080 px wide
        // display gives 524 px.
        mPar.height = (int) (LAppLication.mManager.getDefaultDisplay().getWidth() / 2.06);
        bv_discount.setLayoutParams(mPar);
        lv_discount_list.addHeaderView(head);
    }

    @Override
    protected void init() {
        LinearLayoutManager mLin = new LinearLayoutManager(mContext);
        mLin.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_discount_type.setLayoutManager(mLin);
        LinearLayoutManager mLin2 = new LinearLayoutManager(mContext);
        mLin2.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_discount_type2.setLayoutManager(mLin2);
        mAdpSType = new PanicTypeAdapter(getActivity(), mhandler);
        rv_discount_type.setAdapter(mAdpSType);
        // Both tab strips share one adapter, so the header strip and the floating copy always show
        // the same list and check state.
        rv_discount_type2.setAdapter(mAdpSType);
        mAdpList = new DiscountGoodsListAdapter(getActivity(), getActivity().getResources().getString(R.string.panic_brand_sale));
        lv_discount_list.setAdapter(mAdpList);
    }

    @Override
    protected void setListeners() {
        bv_discount.setOnBannerClickListener(new BannerView.OnBannerClickListener() {

            @Override
            public void onClick(String data) {
                Intent mIntent = new Intent(getActivity(), WebActivity.class);
                // Uses the link and sp_type from the latest parsed response in mdata, not the
                // clicked banner's data string.
                mIntent.putExtra("url", mdata.getTopimglink());
                mIntent.putExtra("sp_type", mdata.getSp_type());
                startActivity(mIntent);
            }
        });
        mPcfl.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may start only when the grid is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // Refresh reloads the current section from page 1; once the tabs are built,
                // isGetType keeps them and the banner from being rebuilt.
                page = 1;
                mpanic.clear();
                mAdpList.notifyDataSetChanged();
                isGetType = !mpanictype.isEmpty();
                getDiscountData(sp_id, page);
                // Removing any pending timeout first means repeated refreshes close the header
                // once, 5 seconds after the latest one.
                mPcfl.removeCallbacks(mRefreshTimeout);
                mPcfl.postDelayed(mRefreshTimeout, 5000);
            }
        });
        lv_discount_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // Only an idle stop with the last row visible counts. The first such stop
                        // records the last child's screen y. A later stop at the same y, meaning
                        // the list moved no further, tries the next page; e.g. stops at 1700 and
                        // then 1700 again.
                        if (lv_discount_list.getLastVisiblePosition() == (lv_discount_list.getCount() - 1)) {
                            View v = view.getChildAt((view.getChildCount() - 1));
                            int[] location = new int[2];
                            v.getLocationOnScreen(location);
                            int y = location[1];
                            if (lastVisiblePositionY != y) {
                                lastVisiblePositionY = y;
                            } else if (pb_wait.getVisibility() != View.VISIBLE) {
                                // pb_wait shows while a request runs; asking now would fetch
                                // page + 1 a second time.
                                // The next page is page + 1, e.g. with 3 pages, page 3 asks for 4
                                // and the toast shows; page only changes when a successful
                                // response resets it from currentPage.
                                if (page + 1 <= mdata.getTotalpagesize()) {
                                    isLoadingMore = true;
                                    getDiscountData(sp_id, page + 1);
                                } else {
                                    Toast.makeText(mContext, "已加载到底部", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Position 0 is the header, so once a later row is first the header's tab strip is
                // off screen and the copy in ll_head2 shows.
                if (firstVisibleItem >= 1) {
                    ll_head2.setVisibility(View.VISIBLE);
                } else {
                    ll_head2.setVisibility(View.GONE);
                }
            }
        });
    }

    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 20001:
                    AnalyticalData("" + msg.obj);

                    break;
                case 10004:
                    // Message 10004 carries a section id string in obj. The adapter's list is
                    // saved with its check states, the tabs are marked as built, and the section
                    // reloads from page 1 with appending off, so the goods are replaced.
                    mdata.setPanictype(mAdpSType.getmList());
                    isGetType = true;
                    isLoadingMore = false;
                    sp_id = (String) msg.obj;
                    page = 1;
                    getDiscountData(sp_id, page);
                    break;
            }
        }
    };

    /**
     * The parameter page shadows the field. This method never changes the field, which only
     * follows the response's currentPage. A non-empty spid selects the per-section endpoint and
     * adds sp_id.
     */
    private void getDiscountData(String spid, int page) {
        pb_wait.setVisibility(View.VISIBLE);
        BaseRequest rp = new BaseRequest();
        rp.put("client", "2");
        rp.put("token", LAppLication.token);
        String url = "";
        if (!TextUtils.isEmpty(spid)) {
            rp.put("sp_id", spid);
            url = CommonData.DISCOUNT_GET_ZHEKOUBYSPIDLIST;
        } else {
            url = CommonData.DISCOUNT_GET_ZHEKOULIST;
        }
        rp.put("page", "" + page);
        SGHttpClient mClient = new SGHttpClient(mContext);
        // AnalyticalData and showData finish inside dispatchMessage before the spinner is set to
        // hide 200 ms later. A visible pb_wait also blocks further paging.
        mClient.doPost(url, rp, new CallBack(mContext) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Message msg = new Message();
                msg.what = 20001;
                msg.obj = content;
                mhandler.dispatchMessage(msg);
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

    private void AnalyticalData(String obj) {
        // With the tabs built and no paging, the old goods are cleared so the response replaces
        // them. Before the tabs exist they are not cleared here; onRefreshBegin clears them.
        if (isGetType && !isLoadingMore) {
            if (mpanic != null && mpanic.size() > 0) {
                mpanic.clear();
            }
        }
        try {
            JSONObject json = new JSONObject("" + obj);
            if (json.getInt("status") == 200) {
                if (json.has("snapslist")) {
                    JSONArray jsonarray2 = json.getJSONArray("snapslist");
                    // Tabs are read only from a non-paging response while none exist, because
                    // refresh sets isGetType from whether mpanictype is empty. The first tab
                    // starts checked.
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
                // Each spdata element becomes one PanicGoodsEntry appended to mpanic. A missing
                // field throws, which stops parsing but keeps the items added so far.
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
                    panicgoods.setSp_zhekou(list.getString("sp_zhekou"));
                    panicgoods.setGoods_title(list.getString("goods_title"));
                    panicgoods.setMarket_price(list.getString("market_price"));
                    panicgoods.setSale_price(list.getString("sale_price"));
                    panicgoods.setSp_limit(list.getString("sp_limit"));
                    mpanic.add(panicgoods);
                }
                mdata.setPanicGoods(mpanic);
                // Both mdata and the field page take the server's currentPage, which the
                // bottom-stop check adds one to.
                mdata.setCurrentPage(json.getInt("currentPage"));
                page = json.getInt("currentPage");
                mdata.setTotalpagesize(json.getInt("totalpagesize"));
                mdata.setTopimg(json.getString("topimg"));
                mdata.setTopimglink(json.getString("topimglink"));
                mdata.setSp_type(json.getString("sp_type"));
            } else {
                // A status other than 200 shows errmsg and leaves mdata as it was.
                DialogView.toastMessage(mContext, json.getString("errmsg"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs after errors too, redrawing from the existing mdata.
        showData(mdata);
    }

    private void showData(PanicEntry data) {
        // The banner and tab strip are rebuilt only when the tabs are not yet built and the
        // response is not a next page. The banner gets a single image, topimg.
        if (!isGetType && !isLoadingMore) {
            List<String> imgs = new ArrayList<>();
            imgs.add(data.getTopimg());
            bv_discount.setBanners(imgs, 100);
            mAdpSType.setmList(data.getPanictype());
            mAdpSType.notifyDataSetChanged();
        }
        // The goods adapter always gets mdata's list, which is the same mpanic list.
        mAdpList.setmList(data.getPanicGoods());
        mAdpList.notifyDataSetChanged();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {//这个函数在Fragment显示和隐藏的时候都会执行
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint() && firstLoading) {//只在第一次可见时加载数据
            // The first load uses an empty sp_id and page 1, so the general endpoint supplies the
            // tabs, the banner and the first goods.
            getDiscountData(sp_id, page);
            firstLoading = false;
        }
    }
}
