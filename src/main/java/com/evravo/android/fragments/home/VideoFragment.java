/*
 * Shows a two-column grid of videos filtered by a category picked from a grid above it. On first
 * visibility getVideoType fetches the categories; message 1001 hands them to getTypeData, which
 * selects the first and calls getVideoList, whose reply comes back as message 1002 for
 * getViideoListData. Picking a category (message 1101 with its index) or pulling to refresh sets
 * isBreak so the next reply replaces the list, while scrolling near the end fetches the next page
 * and appends it. The hide and show callbacks slide the category grid up out of view and back.
 */
package com.evravo.android.fragments.home;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.evravo.android.R;
import com.evravo.android.activities.VideoDetailsActivity;
import com.evravo.android.adapters.GoodsListAdapter;
import com.evravo.android.adapters.GoodsTypeAdapter;
import com.evravo.android.fragments.BaseFragment;
import com.evravo.android.http.BaseRequest;
import com.evravo.android.http.CallBack;
import com.evravo.android.http.SGHttpClient;
import com.evravo.android.models.GoodsEntity;
import com.evravo.android.models.StateEntity;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.DialogView;
import com.evravo.android.utils.app.LAppLication;
import com.evravo.android.views.NoScrollGridView;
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
 * 视频
 */
public class VideoFragment extends BaseFragment {

    private RecyclerView mRvVideo;
    private NoScrollGridView mGvChoice;

    private PtrClassicFrameLayout mPcfl;
    /**
     * Ends the refresh spinner after 5 seconds; a failed list request never calls refreshComplete,
     * so this is what stops it then.
     */
    private final Runnable mRefreshTimeout = new Runnable() {
        @Override
        public void run() {
            mPcfl.refreshComplete();
        }
    };

    private GoodsTypeAdapter mAdpGType;
    private GoodsListAdapter mAdpGoods;

    private List<StateEntity> mLtType = new ArrayList<>();
    private List<GoodsEntity> mLtGoods = new ArrayList<>();
    /**
     * Selected category id, sent as cateid; empty until categories load.
     */
    private String vid = "";
    /**
     * When true, the next list reply replaces the videos instead of appending; reset after every
     * reply.
     */
    private boolean isBreak = false;
    private int page = 1;
    /**
     * Means another page may exist: set from whether the last page was non-empty, and cleared when
     * a request starts. A failed request sets it again.
     */
    private boolean isLoadingMore = false;
    private boolean firstLoading = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video;
    }

    @Override
    protected void findViews(View root) {
        mGvChoice = (NoScrollGridView) root.findViewById(R.id.rv_vid_type);
        mRvVideo = (RecyclerView) root.findViewById(R.id.rv_vid_data);
        mGvChoice.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mPcfl = (PtrClassicFrameLayout) root.findViewById(R.id.play_video_top);
    }

    @Override
    protected void init() {
        mAdpGType = new GoodsTypeAdapter(mContext, mHandler);
        mGvChoice.setAdapter(mAdpGType);
        mRvVideo.setLayoutManager(new GridLayoutManager(mContext, 2));
        mAdpGoods = new GoodsListAdapter(mContext);
        mRvVideo.setAdapter(mAdpGoods);
    }

    @Override
    protected void setListeners() {
        mAdpGoods.setOnItemClickListener(new GoodsListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(GoodsEntity data, int position) {
                Intent intent = new Intent(mContext, VideoDetailsActivity.class);
                intent.putExtra("vid", data.getVideo_id());
                startActivity(intent);
            }
        });
        mRvVideo.addOnScrollListener(new RecyclerViewScrollListener() {
            @Override
            public void hide() {
                // Slides the category grid up by its own height, out of view; show returns it to
                // 0.
                mGvChoice.animate().translationY(-mGvChoice.getHeight()).setInterpolator(new AccelerateDecelerateInterpolator());
            }

            @Override
            public void show() {
                mGvChoice.animate().translationY(0).setInterpolator(new AccelerateDecelerateInterpolator());
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItem = ((GridLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                int totalItemCount = mAdpGoods.getItemCount();
                // load more when scrolling down near the end of the list
                if (lastVisibleItem >= totalItemCount - 4 && dy > 0 && isLoadingMore) {
                    // Clearing the flag before the request keeps later scroll events from asking
                    // again until the reply sets it from whether the page had items. With 20
                    // items, row 16 visible while scrolling down fetches the next page.
                    isLoadingMore = false;
                    page++;
                    getVideoList(vid, page);
                }
            }
        });
        mPcfl.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                page = 1;
                // isBreak makes the page-1 reply replace the list; the old videos stay on screen
                // until it arrives.
                isBreak = true;
                getVideoList(vid, page);
                mPcfl.removeCallbacks(mRefreshTimeout);
                mPcfl.postDelayed(mRefreshTimeout, 5000);
            }
        });
    }

    /**
     * 获取视频类型
     */
    private void getVideoType() {
        // No failure handler: if this fails no list is requested, and since firstLoading is
        // already false only a refresh, with an empty vid, fetches videos.
        BaseRequest rp = new BaseRequest();
        rp.put("client", "2");
        rp.put("token", LAppLication.token);
        new SGHttpClient(mContext).doPost(CommonData.VIDEO_GET_VIDEO_CATE, rp, new CallBack(mContext) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Message message = new Message();
                message.what = 1001;
                message.obj = content;
                // dispatchMessage runs handleMessage at once on the callback's thread instead of
                // queueing.
                mHandler.dispatchMessage(message);
            }
        });
    }

    /**
     * 获取视频列表
     *
     * @param cateid
     * @param page
     */
    private void getVideoList(String cateid, int page) {
        BaseRequest rp = new BaseRequest();
        rp.put("client", "2");
        rp.put("token", LAppLication.token);
        rp.put("cateid", cateid);
        rp.put("page", page + "");
        new SGHttpClient(mContext).doPost(CommonData.VIDEO_GET_VIDEO_LIST, rp, new CallBack(mContext) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // The refresh spinner ends on every successful reply, load-more ones included.
                mPcfl.refreshComplete();
                Message message = new Message();
                message.what = 1002;
                message.obj = content;
                mHandler.dispatchMessage(message);
            }

            @Override
            public void onFail(String error) {
                super.onFail(error);
                // The failed page is asked for again on the next scroll, not skipped.
                VideoFragment.this.page = page - 1;
                // The parameter page shadows the field: a failed page 3 sets the field to 2 so the
                // next trigger's page++ asks for 3 again, and a failed refresh leaves it at 0.
                isLoadingMore = true;
            }
        });
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001://获取视频类型
                    getTypeData(msg.obj);
                    break;
                case 1002://获取视频列表
                    getViideoListData(msg.obj);
                    break;
                // msg.obj is the tapped category's index; only that entry is marked selected and
                // its id becomes vid, then page 1 is reloaded to replace the list. An index
                // outside the list unselects all and keeps the old vid.
                case 1101:
                    int num = Integer.parseInt(msg.obj + "");
                    for (int i = 0; i < mLtType.size(); i++) {
                        if (i == num) {
                            mLtType.get(i).setState(true);
                            vid = mLtType.get(i).getId();
                        } else {
                            mLtType.get(i).setState(false);
                        }
                    }
                    mAdpGType.setmLtType(mLtType);
                    mAdpGType.notifyDataSetChanged();
                    isBreak = true;
                    page = 1;
                    getVideoList(vid, page);
                    break;
            }
        }
    };

    /**
     * 解析视频类型
     *
     * @param obj
     */
    private void getTypeData(Object obj) {
        try {
            JSONObject json = new JSONObject(obj + "");
            if (json.getInt("status") == 200) {
                // Old categories are cleared only on status 200; on another status the previous
                // list stays, and a parse error mid-loop leaves a partial one.
                mLtType.clear();
                JSONArray list = json.getJSONArray("list");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject jsData = list.getJSONObject(i);
                    StateEntity state = new StateEntity();
                    state.setId(jsData.getString("vc_id"));
                    state.setName(jsData.getString("vc_name"));
                    // Only the first category is marked selected here.
                    if (i == 0)
                        state.setState(true);
                    mLtType.add(state);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mAdpGType.setmLtType(mLtType);
        mAdpGType.notifyDataSetChanged();
        // The first category becomes vid and its page 1 is loaded; with no categories the video
        // list is emptied by passing null.
        page = 1;
        if (mLtType.size() > 0) {
            vid = mLtType.get(0).getId();
            getVideoList(vid, page);
        } else {
            mAdpGoods.setmList(null);
            mAdpGoods.notifyDataSetChanged();
        }
    }

    /**
     * 解析视频列表数据
     *
     * @param obj
     */
    private void getViideoListData(Object obj) {
        // Clearing happens before parsing, so after a refresh or category pick even a reply that
        // fails to parse empties the list.
        if (isBreak)
            mLtGoods.clear();
        try {
            JSONObject json = new JSONObject(obj + "");
            if (json.getInt("status") == 200) {
                JSONArray list = json.getJSONArray("list");
                // An empty page stops further load-more triggers; a reply with another status
                // leaves the flag as it was.
                isLoadingMore = list.length() > 0;
                for (int i = 0; i < list.length(); i++) {
                    JSONObject data = list.getJSONObject(i);
                    GoodsEntity goods = new GoodsEntity();
                    goods.setVideo_id(data.getString("video_id"));
                    goods.setGoods_name(data.getString("video_name"));
                    goods.setGoods_image(data.getString("video_image"));
                    goods.setFav_goods(data.getInt("video_flag"));
                    mLtGoods.add(goods);
                }
            } else {
                DialogView.toastMessage(mContext, json.getString("errmsg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        isBreak = false;
        mAdpGoods.setmList(mLtGoods);
        mAdpGoods.notifyDataSetChanged();
        // Pads the list top by the category grid's current height, the same distance hide slides
        // the grid away.
        mRvVideo.setPadding(0, mGvChoice.getHeight(), 0, 0);
    }


    /**
     * 判断是否在展示时加载 -> 防止初始化默认加载
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Categories are fetched the first time the fragment becomes visible, and only then.
        if (getUserVisibleHint()) {
            if (firstLoading) {
                getVideoType();
                firstLoading = false;
            }
        }
    }
}
