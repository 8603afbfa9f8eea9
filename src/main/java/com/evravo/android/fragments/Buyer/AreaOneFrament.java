/*
 * Shows a paged list of image entries in a RecyclerView with pull-to-refresh and load-more on
 * scroll. Pages are requested through GeneralRequestHttp, and replies come back through mHandler
 * to showAreaData, which appends them to mLtimgInfo and hands that list to the adapter. A touch
 * listener lets the user drag the list upward past its last entry, moving mPtrFrame and mLayBottom
 * together, and animates both back on release. findViews must run before init and setListeners,
 * since both use the views it looks up.
 */
package com.evravo.android.fragments.Buyer;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.evravo.android.R;
import com.evravo.android.adapters.AreaDataAdapter;
import com.evravo.android.fragments.BaseFragment;
import com.evravo.android.http.GeneralRequestHttp;
import com.evravo.android.models.ImageInfoEntity;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaOneFrament extends BaseFragment {

    private RecyclerView mRecyclerView;
    private PtrClassicFrameLayout mPtrFrame;
    private RelativeLayout mLayBottom;
    private LinearLayoutManager mLayoutManager;
    private AreaDataAdapter mAreaDataAdapter;
    private AnimatorSet anims;
    private GeneralRequestHttp mGeneralRequestHttp;
    /**
     * -1 means the list has not been measured yet. It is set once in the pre-draw listener and
     * compared with the last entry's bottom to detect that the list is scrolled to its end.
     */
    private int v1Height = -1;

    private List<ImageInfoEntity> mLtimgInfo = new ArrayList<>();
    /**
     * Starts at 1, is reset to 1 on refresh, and is incremented for each load-more request.
     */
    private int page = 1;
    /**
     * Gates load-more. The scroll listener clears it before requesting a page, and showAreaData
     * sets it back to true only when the returned "list" has 10 or more entries, so a short page
     * stops further loading.
     */
    private boolean isLoadingMore = true;
    /**
     * Closes the refresh header if no reply has arrived within the delay posted in onRefreshBegin.
     */
    private final Runnable mRefreshTimeout = new Runnable() {
        @Override
        public void run() {
            mPtrFrame.refreshComplete();
        }
    };
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_area;
    }

    @Override
    protected void findViews(View view) {
        mRecyclerView = (RecyclerView)view.findViewById(R.id.rv_area_list);
        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.play_area_refresh);
        mLayBottom = (RelativeLayout) view.findViewById(R.id.rlay_bottom);

    }

    @Override
    protected void init() {
        // The handler is passed so that replies are delivered on the main thread to handleMessage.
        mGeneralRequestHttp = new GeneralRequestHttp(getActivity(), mHandler);
        mAreaDataAdapter = new AreaDataAdapter(getActivity());
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAreaDataAdapter);

        // Requests the first page as soon as the list is wired up.
        getArea(page);
        mPtrFrame.setDurationToCloseHeader(1500);
    }

    @Override
    protected void setListeners() {
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Clearing before the request makes the new first page replace the old entries
                // instead of being appended to them.
                page = 1;
                mLtimgInfo.clear();
                getArea(page);
                mPtrFrame.removeCallbacks(mRefreshTimeout);
                // Any earlier pending timeout is removed first, so only one is pending, and it
                // fires 5000 ms after the latest refresh.
                mPtrFrame.postDelayed(mRefreshTimeout, 5000);
            }
        });
        /**
         * 滚动事件监听
         */
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();//找到屏幕上可见Item中最后一个Item position
                int totalItemCount = mAreaDataAdapter.getItemCount();//得到总的Item
                // For example, with 20 items, last visible position 18 satisfies 18 >= 18.
                // Together with dy > 0 (content moving toward its end), this requests the next
                // page.
                if (lastVisibleItem >= totalItemCount - 2 && dy > 0) {//如果剩两个Item，且正在向上滑动
                    if(isLoadingMore){
                        isLoadingMore = false;
                        page++;
                        getArea(page);
                    }

                }
            }
        });

        /**
         * 获取列表的高度，并设为底部布局的高度
         */
        mRecyclerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Runs the measurement only on the first pre-draw. The bottom layout gets the
                // list's height so it can fill the space revealed when the list is dragged up.
                if (v1Height == -1) {
                    v1Height = mRecyclerView.getHeight();
                    ViewGroup.LayoutParams params = mLayBottom.getLayoutParams();
                    params.height = v1Height;
                }
                return true;
            }
        });

        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            // -1 means no drag start has been recorded. The first MOVE stores the raw Y there, and
            // release resets it.
            private float y = -1;
            private float startTranslateY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        y = -1;
                        //如果滑动的View已经归位则不执行动画
                        if (mPtrFrame.getTranslationY() == 0) {
                            return false;
                        }

                        // Moves both views back to translation 0 together over 300 ms.
                        anims = new AnimatorSet();
                        anims.setDuration(300);
                        ObjectAnimator anim1 = ObjectAnimator.ofFloat(mPtrFrame, "translationY", 0);
                        ObjectAnimator anim2 = ObjectAnimator.ofFloat(mLayBottom, "translationY", 0);
                        anims.playTogether(anim1, anim2);
                        anims.start();
                        break;

                    case MotionEvent.ACTION_MOVE:

                        if (y == -1) {
                            y = event.getRawY();
                            // Cancels a running return animation so the new drag continues from
                            // the current offset, which is saved in startTranslateY.
                            if (anims != null) {
                                anims.cancel();
                                anims = null;
                            }
                            startTranslateY = mPtrFrame.getTranslationY();
                        }
                        //计算位移
                        float translateY = (event.getRawY() - y) / 3;
                        AreaDataAdapter.ViewHolder holder = (AreaDataAdapter.ViewHolder) mRecyclerView
                                .findViewHolderForAdapterPosition(mLtimgInfo.size() - 1);
                        // Starts an upward drag only when the view for the last list position is
                        // on screen (holder is not null) and its bottom equals the list height.
                        // Returning true consumes the event so the RecyclerView itself does not
                        // scroll.
                        if (translateY < 0 && null != holder && holder.itemView.getBottom() == v1Height) {
                            //若是已经显示了，就无需再设置了
                            if (mLayBottom.getVisibility() != View.VISIBLE) {
                                mLayBottom.setVisibility(View.VISIBLE);
                            }
                            mPtrFrame.setTranslationY(startTranslateY + translateY);
                            mLayBottom.setTranslationY(startTranslateY + translateY);
                            return true;
                        } else if (mLayBottom.getTranslationY() < 0) {
                            mPtrFrame.setTranslationY(startTranslateY + translateY);
                            mLayBottom.setTranslationY(startTranslateY + translateY);
                            return true;
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });


    }

    /**
     * Method Description:
     * 主线程
     */
    Handler mHandler = new Handler() {
        // Messages with what 1001 carry a JSONObject reply for showAreaData; all other messages
        // are ignored.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:
                    showAreaData((JSONObject)msg.obj);
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * Method Description:获取列表数据
     */
    private void getArea(int current){
        mGeneralRequestHttp.getAreaData("", current, mHandler);
    }

    private void showAreaData(JSONObject json) {

        try {
            // If "list" is missing, a JSONException skips the rest of the parsing, but the adapter
            // is still refreshed with the entries already held.
            JSONArray jsonArray = (JSONArray) json.get("list");
            if(jsonArray.length() >= 10){
                isLoadingMore = true;
            }else{
                isLoadingMore = false;
            }
            try {
                // "adList" is optional: a failure there is only logged, and the "list" entries are
                // still added. Ad entries are added before the list entries on every reply,
                // including load-more pages.
                JSONArray jsonadList = (JSONArray) json.get("adList");
                for (int i = 0; i < jsonadList.length(); i++) {
                    JSONObject jsonTitle = jsonadList.getJSONObject(i);
                    mLtimgInfo.add(new ImageInfoEntity(jsonTitle.getString("image"), jsonTitle.getString("url"), 1));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonData = (JSONObject) jsonArray.get(i);

                mLtimgInfo.add(new ImageInfoEntity(jsonData.getString("store_id"), jsonData.getString("store_logo")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after every reply, so it also closes the refresh header that a pull-to-refresh left
        // open.
        mAreaDataAdapter.setmLtimgInfo(mLtimgInfo);
        mAreaDataAdapter.notifyDataSetChanged();
        mPtrFrame.refreshComplete();
    }

}
