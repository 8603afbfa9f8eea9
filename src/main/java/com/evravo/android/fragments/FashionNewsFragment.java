/*
 * Shows a paged list of fashion articles fetched from the server, with pull-to-refresh at the top,
 * load-more on scroll and an elastic drag at the bottom. getData posts a page request, and a
 * successful reply goes through mHandler to analyticalJson, which appends the parsed entries to
 * mLtNews and pushes them into the adapter. A refresh resets the page to 1, clears the list and
 * bumps requestSeq, so replies to earlier requests are ignored. The touch listener moves the list
 * frame and a bottom layout together when the user drags past the end of the list. It animates
 * both back on release.
 */
package com.evravo.android.fragments;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.evravo.android.R;
import com.evravo.android.adapters.FashionNewsAdapter;
import com.evravo.android.http.BaseRequest;
import com.evravo.android.http.CallBack;
import com.evravo.android.http.SGHttpClient;
import com.evravo.android.models.FashionNewsEntity;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.DialogView;
import com.evravo.android.utils.app.LAppLication;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FashionNewsFragment extends BaseFragment {
    private RecyclerView mRv;
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * Closes the refresh header if no reply has done so within the delay set in onRefreshBegin.
     */
    private final Runnable mRefreshTimeout = new Runnable() {
        @Override
        public void run() {
            mPtrFrame.refreshComplete();
        }
    };
    private FashionNewsAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private AnimatorSet anims;
    private int v1Height;
    private RelativeLayout mLayBottom;
    private List<FashionNewsEntity> mLtNews = new ArrayList<>();
    /**
     * Last page requested; starts at 1 to match the first getData call in init.
     */
    private int page = 1;
    /**
     * Gates load-more. It is true while another page may be requested, and false while one is in
     * flight or after an empty page.
     */
    private boolean isLoadingMore = true;
    /**
     * Generation counter. Each callback compares it with the value captured when its request was
     * sent, so a reply from before the latest refresh cannot append old rows or roll back the page
     * number.
     */
    private int requestSeq;

    public FashionNewsFragment() {
        // -1 marks the list height as not yet measured; the first onPreDraw replaces it.
        v1Height = -1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fashion_news;
    }

    @Override
    protected void findViews(View root) {
        mRv = (RecyclerView) root.findViewById(R.id.rv_data);
        mPtrFrame = (PtrClassicFrameLayout) root.findViewById(R.id.play_news_refresh);
        mLayBottom = (RelativeLayout) root.findViewById(R.id.rlay_bottom);
    }

    @Override
    protected void init() {
        mAdapter = new FashionNewsAdapter(getActivity());
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRv.setLayoutManager(mLayoutManager);
        mRv.setItemAnimator(new DefaultItemAnimator());
        mPtrFrame.setDurationToCloseHeader(1500);
        mRv.setAdapter(mAdapter);
        getData(1);
    }

    /**
     * 获取数据
     */
    private void getData(int page) {
        // Captured before the request is sent, so both callbacks return early if a refresh bumps
        // requestSeq while the request is pending. Example: value 0 is captured, the user pulls to
        // refresh so requestSeq becomes 1, and the late reply for 0 is dropped.
        final int seq = requestSeq;
        BaseRequest rp = new BaseRequest();
        rp.put("token", LAppLication.token);
        rp.put("client", "2");
        rp.put("page", page + "");

        new SGHttpClient(mContext).doPost(CommonData.ARTICLE_GETLIST, rp, new CallBack(mContext) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                if (seq != requestSeq) {
                    return;
                }
                try {
                    JSONObject response = new JSONObject(content);
                    // Only status 200 is parsed. Any other status shows the server's errmsg and
                    // changes neither page nor isLoadingMore.
                    if (200 == response.getInt("status")) {
                        Message mMessage = new Message();
                        mMessage.obj = response;
                        mMessage.what = 1001;
                        // dispatchMessage calls handleMessage directly on the current thread
                        // instead of queueing the message, so the list is updated before onSuccess
                        // returns.
                        mHandler.dispatchMessage(mMessage);
                    } else {
                        DialogView.toastMessage(getActivity(), response.getString("errmsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String error) {
                super.onFail(error);
                if (seq != requestSeq) {
                    return;
                }
                // The failed page is asked for again on the next scroll, not skipped.
                FashionNewsFragment.this.page = page - 1;
                isLoadingMore = true;
            }
        });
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
                // Page reset, list clearing and the requestSeq bump all happen before getData, so
                // the new first page is not appended after old rows and pending replies are
                // discarded.
                page = 1;
                requestSeq++;
                if (mLtNews != null) {
                    mLtNews.clear();
                }
                getData(page);
                // Removing any earlier timer first stops a stale timeout from closing the header
                // of a newer refresh early.
                mPtrFrame.removeCallbacks(mRefreshTimeout);
                mPtrFrame.postDelayed(mRefreshTimeout, 5000);
            }
        });
        mRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = mAdapter.getItemCount();
                // Loads the next page when scrolling down and the last visible item is within the
                // last two. The flag is cleared at once so further scroll events cannot request
                // the same page. It turns back on when a parsed response has a non-empty list or
                // the request fails.
                if (lastVisibleItem >= totalItemCount - 2 && dy > 0 && isLoadingMore) {
                    isLoadingMore = false;
                    page++;
                    getData(page);
                }
            }
        });
        mRv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // 底部布局高度与列表高度一致
                if (v1Height == -1) {
                    // Measured on the first pre-draw, when the list has its height. The same value
                    // is the bottom edge that the touch listener compares the last item against.
                    v1Height = mRv.getHeight();
                    mLayBottom.getLayoutParams().height = v1Height;
                }
                return true;
            }
        });

        Log.e("数据数量>>>>>>>>", "" + mLtNews.size());
        mRv.setOnTouchListener(new View.OnTouchListener() {
            private float y = -1f;

            private float startTranslateY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // With no articles loaded, every event is passed on untouched.
                if (mLtNews.size() > 0) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_MOVE:
                            {
                                // ACTION_DOWN does nothing, so the first ACTION_MOVE, seen by y
                                // still being -1, starts the gesture.
                                if (y == -1f) {
                                    y = event.getRawY();
                                    //取消动画，必且置空
                                    if (anims != null) {
                                        anims.cancel();
                                        anims = null;
                                    }

                                    // 开始滑动，记录初始位置
                                    startTranslateY = mPtrFrame.getTranslationY();
                                }

                                // Dividing by three damps the drag: a finger moving 90 pixels up
                                // gives dis = -30, which shifts both views 30 pixels up from where
                                // the gesture began.
                                float dis = (event.getRawY() - y) / 3;
                                //上拉操作
                                FashionNewsAdapter.ViewHolder last = (FashionNewsAdapter.ViewHolder) mRv.findViewHolderForAdapterPosition(mLtNews.size() - 1);
                                // Pull-up applies only when the last article is laid out and its
                                // bottom edge sits exactly at the measured list height, that is,
                                // when the list is scrolled to its end.
                                if (dis < 0 && last != null && last.itemView.getBottom()
                                        == v1Height) {

                                    if (mLayBottom.getVisibility() != View.VISIBLE) {
                                        mLayBottom.setVisibility(View.VISIBLE);
                                    }

                                    mPtrFrame.setTranslationY(startTranslateY + dis);
                                    mLayBottom.setTranslationY(startTranslateY + dis);
                                    // Returning true consumes the move, so the RecyclerView does
                                    // not scroll at the same time.
                                    return true;
                                }
                                //下拉操作
                                if (mLayBottom.getTranslationY() < 0) {
                                    mPtrFrame.setTranslationY(startTranslateY + dis);
                                    mLayBottom.setTranslationY(startTranslateY + dis);
                                    return true;
                                }
                                break;
                            }
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_OUTSIDE:
                            // Resetting y lets the next gesture record a fresh start point.
                            y = -1f;
                            if (mPtrFrame.getTranslationY() != 0) {
                                // The animator is kept in anims so that a new drag can cancel it
                                // midway.
                                anims = new AnimatorSet();
                                anims.setDuration(300);
                                ObjectAnimator anim1 = ObjectAnimator.ofFloat(mPtrFrame, "translationY", 0);
                                ObjectAnimator anim2 = ObjectAnimator.ofFloat(mLayBottom, "translationY", 0);
                                anims.playTogether(anim1, anim2);
                                anims.start();
                            }
                            // Returning false lets the RecyclerView still receive the release.
                            return false;
                    }
                }
                return false;
            }
        });
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message code 1001 is handled; other codes are ignored.
            switch (msg.what) {
                case 1001:
                    analyticalJson((JSONObject) msg.obj);
                    break;
            }
        }
    };

    private void analyticalJson(JSONObject response) {
        try {
            JSONArray jsonArray = (JSONArray) response.get("list");
            // An empty page switches load-more off. The next parsed non-empty page, for example
            // after a refresh, switches it back on.
            isLoadingMore = jsonArray.length() > 0;
            // getString throws when a field is missing, which ends the loop, but entries added
            // before that stay in mLtNews.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = (JSONObject) jsonArray.get(i);
                FashionNewsEntity mFashionNewsEntity = new FashionNewsEntity();
                mFashionNewsEntity.setTitle(json.getString("title"));
                mFashionNewsEntity.setArticle_id(json.getString("article_id"));
                mFashionNewsEntity.setPublish_time(json.getString("publish_time"));
                mFashionNewsEntity.setRnum(json.getString("rnum"));
                mFashionNewsEntity.setImage(json.getString("image"));
                mFashionNewsEntity.setSubtilte(json.getString("subtilte"));
                mFashionNewsEntity.setCate_id(json.getString("cate_id"));
                mFashionNewsEntity.setUrl(json.getString("url"));
                mLtNews.add(mFashionNewsEntity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a parse error, so the adapter shows whatever was appended, and the
        // header is closed for both refresh and load-more replies.
        mAdapter.setmLtNews(mLtNews);
        mAdapter.notifyDataSetChanged();
        mPtrFrame.refreshComplete();
    }

}
