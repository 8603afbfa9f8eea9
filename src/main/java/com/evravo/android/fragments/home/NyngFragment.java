/*
 * Shows a paged grid of discount goods under a banner and a horizontal strip of sale types, and
 * lets the user add goods to the cart. The first time the fragment becomes visible, getNyngData
 * posts a request. Its success callback hands the JSON to mhandler as message 30001,
 * AnalyticalData parses it into mpanic, mpanictype and mdata, and showData pushes the results to
 * the adapters. A type tap comes back as message 10004, pull-to-refresh restarts at page 1, and an
 * idle scroll at the bottom asks for the next page. Buying fetches the goods' details, which
 * parseAddCar turns into goodsSpec before message 1001 either opens the spec popup or adds one
 * unit directly.
 */
package com.evravo.android.fragments.home;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.evravo.android.R;
import com.evravo.android.activities.LoginActivity;
import com.evravo.android.activities.MainActivity;
import com.evravo.android.activities.WebActivity;
import com.evravo.android.adapters.DiscountGoodsListAdapter;
import com.evravo.android.adapters.PanicTypeAdapter;
import com.evravo.android.fragments.BaseFragment;
import com.evravo.android.http.BaseRequest;
import com.evravo.android.http.CallBack;
import com.evravo.android.http.SGHttpClient;
import com.evravo.android.models.GoodsEntity;
import com.evravo.android.models.GoodsSpecEntity;
import com.evravo.android.models.PanicEntry;
import com.evravo.android.models.PanicGoodsEntry;
import com.evravo.android.models.PanicTypeEntry;
import com.evravo.android.models.StateEntity;
import com.evravo.android.models.TypeEntity;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.DialogView;
import com.evravo.android.utils.app.LAppLication;
import com.evravo.android.views.BannerView;
import com.evravo.android.views.HeaderGridView;
import com.evravo.android.views.Pop_GoodsSpec;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NyngFragment extends BaseFragment {
    private PtrClassicFrameLayout mPcfl;
    /**
     * Ends the pull-to-refresh animation. onRefreshBegin schedules it 3000 ms after a pull, and no
     * response path calls refreshComplete, so the indicator closes on this timer whatever the
     * request does.
     */
    private final Runnable mRefreshTimeout = new Runnable() {
        @Override
        public void run() {
            mPcfl.refreshComplete();
        }
    };
    private BannerView bv_nyng;
    /**
     * rv_nyng_type lives in the grid header and scrolls away, while rv_nyng_type2 sits in the
     * pinned ll_head2 row. Both use the same mAdpSType, so a selection made in one shows in the
     * other.
     */
    private RecyclerView rv_nyng_type, rv_nyng_type2;
    private HeaderGridView lv_nyng_list;
    private DiscountGoodsListAdapter mAdpList;
    private PanicTypeAdapter mAdpSType;
    /**
     * True until the first visible call of setUserVisibleHint, which loads once and then clears
     * it.
     */
    private boolean firstLoading = true;
    /**
     * Goods shown in the grid, appended page by page. It is cleared on refresh, and in
     * AnalyticalData when the type changes.
     */
    private List<PanicGoodsEntry> mpanic = new ArrayList<>();
    private PanicEntry mdata = new PanicEntry();
    private List<PanicTypeEntry> mpanictype = new ArrayList<>();
    /**
     * False until a type strip exists. While false, a response's snapslist is read and the banner
     * and strip are rebuilt. While true they are left alone, and mpanic is cleared before new
     * goods are added unless more are being loaded.
     */
    private Boolean isGetType = false;
    /**
     * Last page the server reported in currentPage; load-more asks for page + 1.
     */
    private int page = 1;
    /**
     * Empty means all types: getNyngData then posts to DISCOUNT_GET_NNLIST without an sp_id.
     */
    private String sp_id = "";
    private LinearLayout ll_head2;
    /**
     * Screen y of the last grid child, recorded at the previous idle stop at the bottom.
     */
    private int lastVisiblePositionY = 0;
    /**
     * Set by load-more and reset only by a type switch (message 10004).
     */
    private boolean isLoadingMore = false;
    /**
     * Also serves as the in-flight flag: it is visible from the start of a request until 200 ms
     * after its callback.
     */
    private ProgressBar pb_wait;
    private Pop_GoodsSpec pop_goodsSpec;
    /**
     * Filled by parseAddCar and read by message 1001.
     */
    private GoodsSpecEntity goodsSpec;
    /**
     * True when the details reply carried goods_canbuy; the value is passed to the spec popup.
     */
    private boolean isPanicing;
    private DialogView dialogView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_to_nyng;
    }

    @Override
    protected void findViews(View root) {
        lv_nyng_list = (HeaderGridView) root.findViewById(R.id.lv_nyng_list);
        pb_wait = (ProgressBar) root.findViewById(R.id.pb_wait);
        mPcfl = (PtrClassicFrameLayout) root.findViewById(R.id.play_buyer_top);
        rv_nyng_type2 = (RecyclerView) root.findViewById(R.id.rv_nyng_type2);
        ll_head2 = (LinearLayout) root.findViewById(R.id.ll_head2);
        View head = LayoutInflater.from(getActivity()).inflate(R.layout.item_list_head, null);

        bv_nyng = (BannerView) head.findViewById(R.id.bv_panicbuy);
        rv_nyng_type = (RecyclerView) head.findViewById(R.id.rv_panicbuy_type);

        //动态控件高度
        ViewGroup.LayoutParams mPar = bv_nyng.getLayoutParams();
        // The banner height follows the screen width at a ratio of 2.06, e.g. a 1080 px wide
        // display gives (int)(1080 / 2.06) = 524 px.
        mPar.height = (int) (LAppLication.mManager.getDefaultDisplay().getWidth() / 2.06);
        bv_nyng.setLayoutParams(mPar);
        // The banner and the first type strip become the grid's header, so they scroll away with
        // the goods.
        lv_nyng_list.addHeaderView(head);
    }

    @Override
    protected void init() {

        // Created once and kept. setListeners registers its confirm and dismiss listeners, so it
        // must exist before that runs.
        if (pop_goodsSpec == null) {
            pop_goodsSpec = new Pop_GoodsSpec(getActivity());
        }

        LinearLayoutManager mLin = new LinearLayoutManager(mContext);
        mLin.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_nyng_type.setLayoutManager(mLin);

        LinearLayoutManager mLin2 = new LinearLayoutManager(mContext);
        mLin2.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_nyng_type2.setLayoutManager(mLin2);

        // The adapter is given mhandler so that a type tap can come back as message 10004.
        mAdpSType = new PanicTypeAdapter(getActivity(), mhandler);
        rv_nyng_type.setAdapter(mAdpSType);
        rv_nyng_type2.setAdapter(mAdpSType);

        mAdpList = new DiscountGoodsListAdapter(getActivity(), getActivity().getResources().getString(R.string.panic_more_affordable));
        lv_nyng_list.setAdapter(mAdpList);
    }

    @Override
    protected void setListeners() {
        bv_nyng.setOnBannerClickListener(new BannerView.OnBannerClickListener() {
            @Override
            public void onClick(String position) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                // The banner shows a single image, so any click opens the link and sp_type from
                // the latest response stored in mdata.
                intent.putExtra("url", mdata.getTopimglink());
                intent.putExtra("sp_type", mdata.getSp_type());
                startActivity(intent);
            }
        });
        mPcfl.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when the grid cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // A refresh restarts from page 1 with an empty list. Once the type strip is built,
                // isGetType is set so the banner and type strip are kept as they are.
                page = 1;
                mpanic.clear();
                mAdpList.notifyDataSetChanged();
                isGetType = !mpanictype.isEmpty();
                getNyngData(sp_id, page);
                // Removing an earlier pending timeout keeps repeated pulls from ending a newer
                // refresh early.
                mPcfl.removeCallbacks(mRefreshTimeout);
                mPcfl.postDelayed(mRefreshTimeout, 3000);

            }
        });
        lv_nyng_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // 0 is AbsListView's idle scroll state.
                    case 0:
                        // Acts only when the last item is on screen.
                        if (lv_nyng_list.getLastVisiblePosition() == lv_nyng_list
                                .getCount() - 1) {
                            View v = view.getChildAt(view.getChildCount() - 1);
                            int[] location = new int[2];
                            v.getLocationOnScreen(location);
                            int y = location[1];
                            // Loading needs two idle stops at the bottom with the last child at
                            // the same screen y. The first stop records y, and the second, e.g. y
                            // = 1500 again after a swipe that moved nothing, triggers the load. A
                            // stop at a new y only records it.
                            if (lastVisiblePositionY != y) {
                                lastVisiblePositionY = y;
                            } else if (pb_wait.getVisibility() != View.VISIBLE) {
                                // pb_wait shows while a request runs; asking now would fetch
                                // page + 1 a second time.
                                // The next page is requested without advancing page; a successful
                                // response sets it. Past totalpagesize no request is sent.
                                if (page + 1 <= mdata.getTotalpagesize()) {
                                    // isLoadingMore keeps AnalyticalData from clearing mpanic, so
                                    // the new page is appended.
                                    isLoadingMore = true;
                                    getNyngData(sp_id, page + 1);
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Once the grid's first visible position is 1 or more, the pinned ll_head2 strip
                // is shown in place of the header strip that scrolled away; at 0 it is hidden
                // again.
                if (firstVisibleItem >= 1) {
                    ll_head2.setVisibility(View.VISIBLE);
                } else {
                    ll_head2.setVisibility(View.GONE);
                }
            }
        });
        mAdpList.setOnBuyClickListener(new DiscountGoodsListAdapter.OnBuyClickListener() {
            @Override
            public void onBuy(PanicGoodsEntry item) {
                // Posts the goods id to GOODS_ADD_TO_CART. parseAddCar reads the reply as goods
                // details with spec lists and routes on through message 1001.
                BaseRequest rp = new BaseRequest();
                rp.put("client", "2");
                rp.put("token", LAppLication.token);
                rp.put("goodsid", item.getGoods_id());
                SGHttpClient client = new SGHttpClient(mContext);
                client.doPost(CommonData.GOODS_ADD_TO_CART, rp, new CallBack(mContext) {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        parseAddCar(content);
                    }

                    @Override
                    public void onFail(String error) {
                        super.onFail(error);
                    }
                });
            }
        });
        pop_goodsSpec.setOnConfirmClickListener(new Pop_GoodsSpec.OnConfirmClickListener() {
            @Override
            public void onConfirm(String goodsid, String goodsnum) {
                // Adds the goods id and quantity chosen in the popup.
                getCarAdd(goodsid, goodsnum);
            }
        });
        pop_goodsSpec.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the full window opacity that message 1001 lowered to 0.8 while the
                // popup shows.
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the fragment. The fragment calls dispatchMessage on it, which runs handleMessage at
     * once on the calling thread instead of queueing.
     */
    Handler mhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Type switch, where obj must be a String sp_id. The adapter's list, with its new
                // check state, is copied into mdata and page 1 of that type is loaded. Setting
                // isGetType makes AnalyticalData clear the old goods first.
                case 10004:
                    mdata.setPanictype(mAdpSType.getmList());
                    isGetType = true;
                    isLoadingMore = false;
                    sp_id = (String) msg.obj;
                    page = 1;
                    getNyngData(sp_id, page);
                    break;
                case 1001:
                    // Without a logged-in user the login screen opens and nothing is added.
                    if (LAppLication.user == null) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    } else {
                        // When speclist has groups, the popup lets the user pick a spec and
                        // quantity, and the window dims to 0.8 until the popup is dismissed. When
                        // speclist is null or empty, one unit is added directly.
                        if (goodsSpec.getSpeclist() != null && goodsSpec.getSpeclist().size() != 0) {
                            pop_goodsSpec.setData(goodsSpec, isPanicing);
                            pop_goodsSpec.showAtLocation(mPcfl, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                            lp.alpha = 0.8f;
                            getActivity().getWindow().setAttributes(lp);
                        } else {
                            getCarAdd(goodsSpec.getGoods().getGoods_id(), "1");
                        }
                    }
                    break;
                case 30001:
                    // "" + msg.obj turns the response into a String, giving "null" for a null obj.
                    AnalyticalData("" + msg.obj);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Only status 200 fills a new goodsSpec; any other status shows errmsg in a toast. A missing
     * key throws JSONException, which is only printed, so neither the popup nor an add follows.
     */
    private void parseAddCar(Object obj) {
        try {
            JSONObject json = new JSONObject(obj + "");
            int status = json.getInt("status");
            if (status == 200) {
                goodsSpec = new GoodsSpecEntity();
                JSONObject jsList = json.getJSONObject("list");
                GoodsEntity goods = new GoodsEntity();
                if (jsList.has("goods_canbuy")) {
                    goodsSpec.setGoods_canbuy(jsList.getString("goods_canbuy"));
                    isPanicing = true;
                } else {
                    isPanicing = false;
                }
                goods.setGoods_id(jsList.getString("goods_id"));
                goods.setGoods_commonid(jsList.getString("goods_commonid"));
                goods.setGoods_name(jsList.getString("goods_name"));
                goods.setGoods_price(jsList.getString("goods_price"));
                goods.setGoods_storage(jsList.getInt("goods_storage"));
                goods.setGoods_image(jsList.getString("goods_image"));
                // goods_limit is read as a string and parsed only when non-empty; an empty value
                // leaves the goods' limit unset.
                if (!TextUtils.isEmpty(jsList.getString("goods_limit"))) {
                    goods.setGoods_limit(Integer.parseInt(jsList.getString("goods_limit")));
                }
                goodsSpec.setGoods(goods);

                List<TypeEntity> mLtGSpec = new ArrayList<>();

                // goods_spec is the empty string when the goods has no chosen spec values, and
                // otherwise an array of sp_value_id and sp_value_name pairs.
                if (jsList.get("goods_spec").equals("")) {
                    goodsSpec.setGoods_spec(mLtGSpec);
                } else {
                    JSONArray jsgoods_spec = jsList.getJSONArray("goods_spec");
                    for (int i = 0; i < jsgoods_spec.length(); i++) {
                        JSONObject jsspec = jsgoods_spec.getJSONObject(i);
                        mLtGSpec.add(new TypeEntity(
                                jsspec.getString("sp_value_id"),
                                jsspec.getString("sp_value_name")));
                    }
                    goodsSpec.setGoods_spec(mLtGSpec);
                }

                if (jsList.has("speclist")) {
                    List<TypeEntity> mLtGSpecList = new ArrayList<>();
                    JSONArray jsspeclist = jsList.getJSONArray("speclist");
                    for (int i = 0; i < jsspeclist.length(); i++) {
                        TypeEntity type = new TypeEntity();
                        JSONObject jsspec = jsspeclist.getJSONObject(i);
                        type.setId(jsspec.getString("sp_id"));
                        type.setName(jsspec.getString("sp_name"));
                        List<StateEntity> mLtState = new ArrayList<>();
                        JSONArray jsspecs = jsspec.getJSONArray("spec");
                        for (int j = 0; j < jsspecs.length(); j++) {
                            StateEntity state = new StateEntity();
                            JSONObject spec = jsspecs.getJSONObject(j);
                            state.setId(spec.getString("sp_value_id"));
                            state.setName(spec.getString("sp_value_name"));
                            // A value is marked selected when its id appears in goods_spec, e.g.
                            // goods_spec [12] and a group with values 11 and 12 give the states
                            // false and true.
                            for (int k = 0; k < goodsSpec.getGoods_spec().size(); k++) {
                                if (goodsSpec.getGoods_spec().get(k).getId().equals(spec.getString("sp_value_id"))) {
                                    state.setState(true);
                                    break;
                                }
                            }
                            mLtState.add(state);
                        }
                        type.setmState(mLtState);
                        mLtGSpecList.add(type);
                    }
                    goodsSpec.setSpeclist(mLtGSpecList);
                }

                // dispatchMessage runs case 1001 at once, after goodsSpec and isPanicing are set.
                Message message = new Message();
                message.what = 1001;
                mhandler.dispatchMessage(message);
            } else {
                DialogView.toastMessage(getActivity(), json.getString("errmsg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void AnalyticalData(String obj) {
        // The old goods are cleared before parsing only for a type switch, or for a refresh once
        // the strip exists. A load-more appends to them, and on the first load nothing has been
        // shown yet.
        if (isGetType) {
            if (isLoadingMore) {
            } else {
                if (mpanic != null && mpanic.size() > 0) {
                    mpanic.clear();
                }
            }
        }

        try {
            JSONObject json = new JSONObject(obj+"");
            int status = json.getInt("status");
            if (status == 200) {
                // Types from snapslist are read only when isGetType and isLoadingMore are both
                // false; the first type is marked checked.
                if (json.has("snapslist")) {
                    JSONArray jsonarray2 = json.getJSONArray("snapslist");
                    if (isGetType) {
                    } else {
                        if (isLoadingMore) {
                        } else {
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
                }

                // On status 200, spdata must be present; its items are appended to mpanic.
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
                mdata.setCurrentPage(json.getInt("currentPage"));
                // page follows the server's currentPage, so a load-more that fails leaves page
                // unchanged and the same page is asked for next time.
                page = json.getInt("currentPage");
                mdata.setTotalpagesize(json.getInt("totalpagesize"));
                mdata.setTopimg(json.getString("topimg"));
                mdata.setSp_type(json.getString("sp_type"));
                mdata.setTopimglink(json.getString("topimglink"));
            } else {
                DialogView.toastMessage(mContext, json.getString("errmsg"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a non-200 status or a parse error, showing mdata as it stands.
        showData(mdata);
    }

    private void showData(PanicEntry data) {
        // The banner and type strip are set only when isGetType and isLoadingMore are both false,
        // which is the first load.
        if (isGetType) {
        } else {
            if (isLoadingMore) {
            } else {
                List<String> imgs = new ArrayList<String>();
                imgs.add(data.getTopimg());
                bv_nyng.setBanners(imgs, 100);
                mAdpSType.setmList(data.getPanictype());
                mAdpSType.notifyDataSetChanged();
            }
        }

        // The goods list goes to the grid adapter on every response.
        mAdpList.setmList(data.getPanicGoods());

    }

    /**
     * 加入购物车
     */
    private void getCarAdd(String goodsid, String num) {
        // Posts the goods id and quantity to CART_ADD. On status 200 a dialog appears whose button
        // opens MainActivity at position 3 and closes the dialog; any other status shows nothing.
        BaseRequest baseRequest = new BaseRequest();
        baseRequest.put("client", "2");
        baseRequest.put("token", LAppLication.token);
        baseRequest.put("goodsid", goodsid);
        baseRequest.put("num", num);
        new SGHttpClient(mContext).doPost(CommonData.CART_ADD, baseRequest, new CallBack(mContext) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    int status = json.getInt("status");
                    if (status == 200) {
                        // The dialog is created on first success and reused after that.
                        if (dialogView == null) dialogView = new DialogView(getActivity());
                        dialogView.goCarDialog("加入购物车成功", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent mView = new Intent(mContext, MainActivity.class);
                                mView.putExtra("position", 3);
                                startActivity(mView);
                                dialogView.dismissAlertDialog();
                            }
                        }, true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String error) {
                super.onFail(error);
            }
        });
    }

    /****
     * 获取数据
     *
     * @param sp_id 分类id
     * @param page  页码
     */
    private void getNyngData(String sp_id, int page) {
        // pb_wait is shown first, because the scroll listener reads it as a request in flight.
        pb_wait.setVisibility(View.VISIBLE);
        SGHttpClient client = new SGHttpClient(mContext);
        BaseRequest rp = new BaseRequest();
        rp.put("client", "2");
        rp.put("token", LAppLication.token);
        String url;
        // A non-empty sp_id selects the per-type endpoint and is sent with the request; an empty
        // one loads all types.
        if (!TextUtils.isEmpty(sp_id)) {
            rp.put("sp_id", sp_id);
            url = CommonData.DISCOUNT_GET_NNLISTBYSPID;
        } else {
            url = CommonData.DISCOUNT_GET_NNLIST;
        }
        // The page number is sent as a decimal string.
        rp.put("page", page + "");
        client.doPost(url, rp, new CallBack(mContext) {
            public void onSuccess(String content) {
                super.onSuccess(content);
                // The response reaches AnalyticalData through case 30001 synchronously, before
                // pb_wait is hidden.
                Message message = new Message();
                message.what = 30001;
                message.obj = content;
                mhandler.dispatchMessage(message);
                // pb_wait is hidden 200 ms after either outcome, so load-more stays blocked until
                // then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pb_wait.setVisibility(View.GONE);
                    }
                }, 200);
            }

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

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only the first time the fragment becomes visible. Later visibility changes do not
        // reload; refresh and type switches do that instead. The first call uses the initial sp_id
        // "" and page 1.
        if (getUserVisibleHint()) {
            if (firstLoading) {
                getNyngData(sp_id, page);
                firstLoading = false;
            }
        }
    }

}
