/*
 * Lists the stores the user has favourited, fetching one page per request, with pull-to-refresh
 * and loading on scroll. getData posts the token and page number to the store-favourites endpoint.
 * A 200 response goes synchronously through mHandler to getStoreListData, which parses it into
 * mLtStore and hands that list to the adapter. Three fields steer paging: page is the last page
 * requested, isBreak makes the next parsed response replace the list instead of appending, and
 * isLoadingMore lets the next upward scroll fetch another page. A pull-down, or a 1002 result for
 * request 1001, restarts at page 1.
 */
package com.evravo.android.activities;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evravo.android.R;
import com.evravo.android.adapters.StoreListAdapter;
import com.evravo.android.http.BaseRequest;
import com.evravo.android.http.CallBack;
import com.evravo.android.http.SGHttpClient;
import com.evravo.android.models.StoreEntity;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.DialogView;
import com.evravo.android.utils.app.LAppLication;
import com.evravo.android.views.RecyclerViewScrollListener;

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
 * 我的收藏页面
 */
public class CollectionActivity extends BaseActivity {
    private RecyclerView mRvClassData;
    private PtrClassicFrameLayout mPcfl;
    /**
     * Only a 200 response calls refreshComplete through the handler. After a non-200 status or a
     * failed request, this timeout is what ends the pull animation, five seconds after the pull.
     */
    private final Runnable mRefreshTimeout = new Runnable() {
        @Override
        public void run() {
            mPcfl.refreshComplete();
        }
    };
    private ImageView mIvNotData;
    private TextView tv_no_data;
    /**
     * Lowered by one in onFail, so the next page++ asks for the same page again.
     */
    private int page = 1;//默认第一页
    private StoreListAdapter mAdpGoods;//店铺列表适配器
    private List<StoreEntity> mLtStore = new ArrayList<>();//收藏的店铺列表
    /**
     * Set by each successful response (true when that page had items) or failed request, and
     * consumed by the first scroll that follows, so at most one page request is in flight.
     */
    private boolean isLoadingMore = false;//用于判断是否可以继续加载数据
    /**
     * Set by pull-to-refresh and by onActivityResult, and cleared after every parsed response.
     */
    private boolean isBreak = false;//是否需要重新加载数据

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collection;
    }

    @Override
    protected void findViews() {
        mPcfl = (PtrClassicFrameLayout) findViewById(R.id.play_classdeta);
        mRvClassData = (RecyclerView) findViewById(R.id.rv_classdeta_data);
        mIvNotData = (ImageView) findViewById(R.id.iv_not_data_img);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        mTvScreen = (TextView) findViewById(R.id.tv_determine);
        mPb = (ProgressBar) findViewById(R.id.pb_wait);
        setBack();
    }

    private TextView mTvScreen;
    private ProgressBar mPb;

    @Override
    protected void init() {
        setTitle(getString(R.string.common_text11));
        mTvScreen.setVisibility(View.GONE);
        mAdpGoods = new StoreListAdapter(this);
        mRvClassData.setLayoutManager(new LinearLayoutManager(mContext));
        mRvClassData.setAdapter(mAdpGoods);
        // The first load has isBreak false, so it appends to the still-empty list.
        getData(page);
    }

    @Override
    protected void setListeners() {
        mTvScreen.setOnClickListener(this);
        mPcfl.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                page = 1;
                isBreak = true;
                // Clearing isLoadingMore stops a scroll during the refresh from requesting page 2
                // before page 1 has arrived.
                isLoadingMore = false;
                getData(page);
                // Removing the pending timeout first keeps repeated pulls from stacking several
                // timeouts.
                mPcfl.removeCallbacks(mRefreshTimeout);
                mPcfl.postDelayed(mRefreshTimeout, 5000);
            }
        });
        mRvClassData.addOnScrollListener(new RecyclerViewScrollListener() {
            @Override
            public void hide() {

            }

            @Override
            public void show() {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //向上滑动且还有数据时加载下一页
                if (dy > 0) {
                    if (isLoadingMore) {
                        isLoadingMore = false;
                        page++;
                        getData(page);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the detail page changes a favourite, the first page is fetched again, and it
        // replaces the list.
        if (requestCode == DETAIL_REQUEST_CODE && resultCode == DETAIL_RESULT_CODE) {
            page = 1;
            isBreak = true;
            getData(page);
        }
    }

    /**
     * The parameter shadows the page field. If the request for page 3 fails, the field becomes 2
     * and isLoadingMore becomes true, so the next scroll's page++ requests page 3 again.
     */
    private void getData(int page) {
        mPb.setVisibility(View.VISIBLE);
        BaseRequest rp = new BaseRequest();
        rp.put("token", LAppLication.token);
        rp.put("client", "2");
        rp.put("page", "" + page);
        new SGHttpClient(mContext).doPost(CommonData.GET_STORE_FAV, rp, new CallBack(mContext) {

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                mPb.setVisibility(View.GONE);
                try {
                    JSONObject response = new JSONObject(content);
                    if (200 == response.getInt("status")) {
                        // dispatchMessage runs handleMessage immediately on the calling thread
                        // instead of queueing the message.
                        Message mMessage = new Message();
                        mMessage.what = 1101;
                        mMessage.obj = response;
                        mHandler.dispatchMessage(mMessage);
                    } else if (401 == response.getInt("status")) {
                        DialogView.toastMessage(mContext, response.getString("errmsg"));
                    } else if (402 == response.getInt("status")) {
                        DialogView.toastMessage(mContext, response.getString("errmsg"));
                    } else {
                        DialogView.toastMessage(mContext, response.getString("errmsg"));
                    }
                    // Clearing isBreak here covers non-200 replies too, so a refresh that got an
                    // error cannot wipe the list when a later page arrives.
                    isBreak = false;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String error) {
                super.onFail(error);
                mPb.setVisibility(View.GONE);
                // The failed page is asked for again on the next scroll, not skipped.
                CollectionActivity.this.page = page - 1;
                isLoadingMore = true;
            }

        });
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1101:
                    // This ends the pull animation on every 200 reply, including replies to scroll
                    // requests.
                    mPcfl.refreshComplete();
                    getStoreListData((JSONObject) msg.obj);
                    break;

            }
        }
    };

    /**
     * 解析收藏的买手列表信息
     */
    private void getStoreListData(JSONObject json) {
        if (isBreak) {
            // A refresh or a return from the detail page clears the list here, so page 1 replaces
            // it instead of being appended.
            mLtStore.clear();
        }
        try {
            if (json.getInt("status") == 200) {
                JSONArray list = json.getJSONArray("list");
                // Any non-empty page allows one more page request; an empty page ends paging.
                isLoadingMore = list.length() > 0;
                for (int i = 0; i < list.length(); i++) {
                    JSONObject data = list.getJSONObject(i);
                    StoreEntity stores = new StoreEntity();
                    stores.setStore_id(data.getString("store_id"));
                    stores.setStore_name(data.getString("store_name"));
                    stores.setFans(data.getString("store_collect"));
                    stores.setStore_avatar(data.getString("store_avatar"));
                    stores.setArea(data.getString("area_info"));
                    mLtStore.add(stores);
                }
            } else {
                DialogView.toastMessage(mContext, json.getString("errmsg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        isBreak = false;
        // The adapter is given the same list object each time. This also runs after a
        // JSONException, so stores added before the bad entry are still shown.
        mAdpGoods.setmList(mLtStore);
        mAdpGoods.notifyDataSetChanged();
        // The empty-state image and text show only when no stores are held, such as when the first
        // page comes back empty.
        if (mLtStore.size() < 1) {
            mIvNotData.setVisibility(View.VISIBLE);
            tv_no_data.setVisibility(View.VISIBLE);
        } else {
            mIvNotData.setVisibility(View.GONE);
            tv_no_data.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * This is the same value that BuyerDetailsActivity returns after a favourite change, with the
     * new fan count.
     */
    private static final int DETAIL_RESULT_CODE = 1002;//详情页返回的结果码
    /**
     * onActivityResult only refetches when both this request code and the 1002 result code match.
     */
    private static final int DETAIL_REQUEST_CODE = 1001;//进入到详情页的请求码
}
