/*
 * Shows a banner carousel and a list of article, video and share entries, loading both from the
 * server in init and reloading the list's first page when a row reports a change or a broadcast
 * asks for it. Each network callback wraps the response body in a Message and hands it to
 * mHandler, whose what code picks the parser: 1001 goes to showBanner, 1002 to showArtVideo, and
 * 1801/1802 set isbreak and CollectionIndex before requesting page 1 again. isbreak and
 * CollectionIndex are the shared state that tells showArtVideo whether to clear the list first and
 * whether to redraw one row or all of them. Banner taps are matched back to their entries by image
 * URL and open a screen chosen by the entry's link type. The receiver registered in init is
 * unregistered in onDestroy.
 */
package com.evravo.android.fragments.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evravo.android.R;
import com.evravo.android.activities.ActActivity;
import com.evravo.android.activities.ArticleActivity;
import com.evravo.android.activities.GoodsDetailsActivity;
import com.evravo.android.activities.ItemActivity;
import com.evravo.android.activities.LoginActivity;
import com.evravo.android.activities.MainActivity;
import com.evravo.android.activities.VideoDetailsActivity;
import com.evravo.android.adapters.LifeListAdapter;
import com.evravo.android.fragments.BaseFragment;
import com.evravo.android.http.BaseRequest;
import com.evravo.android.http.CallBack;
import com.evravo.android.http.SGHttpClient;
import com.evravo.android.models.HomeItemEntity;
import com.evravo.android.models.LifeEntity;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.DialogView;
import com.evravo.android.utils.app.LAppLication;
import com.evravo.android.views.BannerView;
import com.evravo.android.views.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生活
 */
public class LifeFragment extends BaseFragment {

    private BannerView mBv;//banner
    /**
     * Filled in step with the image list given to mBv, so a clicked image URL can be looked up
     * here to get its link type and value.
     */
    private List<HomeItemEntity> mLtBanner = new ArrayList<>();
    /**
     * Holds every parsed row and is handed to the adapter after each load; it is cleared before a
     * load only when isbreak is set.
     */
    private List<LifeEntity> mLtLife = new ArrayList<>();
    private NoScrollListView mList;
    private LifeListAdapter mAdapter;
    /**
     * False only until the first reload; while false, showArtVideo appends to mLtLife and always
     * redraws the whole list.
     */
    private boolean isbreak = false;
    /**
     * Row index taken from msg.arg1 of a 1801 or 1802 message, or -1 from updata; showArtVideo
     * uses it to pick the single row to redraw.
     */
    private int CollectionIndex = 0;//收藏的位置
    private MyReceiver mMyReceiver;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_life;
    }

    @Override
    protected void findViews(View v) {
        mBv = (BannerView) v.findViewById(R.id.ban_life);
        mList = (NoScrollListView) v.findViewById(R.id.lv_life);
        ViewGroup.LayoutParams mPar = mBv.getLayoutParams();
        // Sets the banner height from the screen width at a ratio of 2.27: a 1080 px wide display
        // gives 1080 / 2.27 = 475.77, cut to 475 px by the int cast.
        mPar.height = (int) (LAppLication.mManager.getDefaultDisplay().getWidth()/2.27);
        mBv.setLayoutParams(mPar);
    }

    @Override
    protected void init() {
        mMyReceiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MainActivity.UPDATA_LIFE);
        // Registered on the host activity, so onDestroy must unregister through getActivity() as
        // well, and the activity must be attached at both points.
        getActivity().registerReceiver(mMyReceiver, intentFilter);
        // The adapter is given mHandler, so rows can post messages such as 1801 and 1802 back into
        // this fragment.
        mAdapter = new LifeListAdapter(mContext, mHandler);
        mList.setAdapter(mAdapter);
        getBannerData();
        // The two requests run independently, so whichever response arrives first is shown first.
        getArtVideo(1);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void setListeners() {
        mBv.setOnBannerClickListener(new BannerView.OnBannerClickListener() {
            @Override
            public void onClick(String url) {
                // Scans in order and stops at the first banner whose image string equals the
                // clicked URL and whose type is known; if two banners share an image, the earlier
                // one wins.
                for (int i = 0; i < mLtBanner.size(); i++) {
                    if (mLtBanner.get(i).getImage().equals(url)) {
                        if (mLtBanner.get(i).getType().equals("goods")) {
                            Intent intent = new Intent(mContext, GoodsDetailsActivity.class);
                            intent.putExtra("gid", "" + mLtBanner.get(i).getValue());
                            startActivity(intent);
                        } else if (mLtBanner.get(i).getType().equals("video")) {
                            Intent intent = new Intent(mContext, VideoDetailsActivity.class);
                            intent.putExtra("vid", "" + mLtBanner.get(i).getValue());
                            startActivity(intent);
                        } else if (mLtBanner.get(i).getType().equals("article")) {
                            Intent intent = new Intent(mContext, ArticleActivity.class);
                            intent.putExtra("aid", "" + mLtBanner.get(i).getValue());
                            startActivity(intent);
                        } else if (mLtBanner.get(i).getType().equals("coupon")) {
                            // A coupon needs a signed-in user; without one the login screen opens
                            // and no coupon data is passed to it.
                            if (LAppLication.user == null) {
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(mContext, ItemActivity.class);
                                intent.putExtra("coupon_id", mLtBanner.get(i).getValue());
                                intent.putExtra("title", mContext.getResources().getString(R.string.common_text62).trim());
                                startActivity(intent);
                            }
                        } else if (mLtBanner.get(i).getType().equals("activity")) {
                            Intent intent = new Intent(mContext, ActActivity.class);
                            intent.putExtra("spid", "" + mLtBanner.get(i).getValue());
                            startActivity(intent);
                        } else if (mLtBanner.get(i).getType().equals("url")) {
                            Intent intent = new Intent(mContext, ItemActivity.class);
                            intent.putExtra("url", "" + mLtBanner.get(i).getValue());
                            startActivity(intent);
                        } else {
                            // unknown type: keep looking for another banner with this image
                            continue;
                        }
                        // Reached only after an activity has been started, so at most one screen
                        // opens per click.
                        break;

                    }
                }
            }
        });
    }

    public void updata(){
        // isbreak is set here and in the 1801/1802 cases; every load after init is one of these,
        // so it stays set. A negative CollectionIndex makes the refresh redraw the whole list.
        isbreak=true;
        CollectionIndex = -1;
        getArtVideo(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in init; unregistering a receiver that was never registered
        // throws IllegalArgumentException.
        getActivity().unregisterReceiver(mMyReceiver);
    }

    /**
     * Callers in this class use dispatchMessage, which runs handleMessage directly on the caller's
     * thread instead of queueing the message.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001://显示轮播图数据
                    try {
                        // Concatenating with an empty string turns msg.obj into text, so a null
                        // body becomes the string null, which fails to parse as an object and
                        // lands in the catch.
                        JSONObject json = new JSONObject("" + msg.obj);
                        showBanner(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1002://显示文章视频分享列表
                    try {
                        JSONObject json = new JSONObject("" + msg.obj);
                        showArtVideo(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Both codes do the same thing: remember the row from arg1, switch to refresh mode
                // and reload page 1, so that row's fav and collect count are fetched again.
                case 1801:
                    isbreak = true;
                    CollectionIndex = msg.arg1;
                    getArtVideo(1);
                    break;
                case 1802:
                    isbreak = true;
                    CollectionIndex = msg.arg1;
                    getArtVideo(1);
                    break;
            }
        }
    };

    /**
     * 轮播图
     */
    private void getBannerData() {
        BaseRequest rp = new BaseRequest();
        // Both requests send client 2 and the token currently held in LAppLication.
        rp.put("client", "2");
        rp.put("token", LAppLication.token);
        new SGHttpClient(mContext).doPost(CommonData.HOME_INDEX, rp, new CallBack(mContext) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Message message = new Message();
                message.what = 1001;
                message.obj = content;
                // dispatchMessage runs the 1001 case right away on the thread that called
                // onSuccess.
                mHandler.dispatchMessage(message);
            }
        });
    }

    /**
     * 文章视频分享列表
     */
    private void getArtVideo(int page) {
        BaseRequest rp = new BaseRequest();
        rp.put("client", "2");
        rp.put("token", LAppLication.token);
        // Only page 1 is requested from this class, so after a reload mLtLife holds a single page.
        rp.put("page", "" + page);
        new SGHttpClient(mContext).doPost(CommonData.HOME_GET_ART_VIDEO, rp, new CallBack(mContext) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Message message = new Message();
                message.what = 1002;
                message.obj = content;
                mHandler.dispatchMessage(message);
            }
        });
    }

    /**
     * 显示轮播图
     */
    private void showBanner(JSONObject json) {
        try {
            if (200 == json.getInt("status")) {
                // Cleared before parsing, so a parse error partway through leaves mLtBanner partly
                // filled while mBv keeps its previous images, because setBanners is skipped.
                mLtBanner.clear();
                JSONArray ban = json.getJSONObject("list").getJSONArray("banner");
                List<String> imglist = new ArrayList<String>();
                for (int i = 0; i < ban.length(); i++) {
                    HomeItemEntity data = new HomeItemEntity();
                    JSONObject jsBan = ban.getJSONObject(i);
                    // Every entry must have an image and a link object with value and type; any
                    // missing key ends the loop through the outer catch.
                    JSONObject link = jsBan.getJSONObject("link");
                    imglist.add(jsBan.getString("image"));
                    data.setImage(jsBan.getString("image"));
                    data.setValue(link.getString("value"));
                    data.setType(link.getString("type"));
                    mLtBanner.add(data);
                }
                mBv.setBanners(imglist, 0);
            } else {
                DialogView.toastMessage(getActivity(), json.getString("errmsg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示文章视频分享列表
     */
    public void showArtVideo(JSONObject json) {
        // On the first load isbreak is false and rows are appended; every later load replaces the
        // list.
        if (isbreak) {
            mLtLife.clear();
        }
        try {
            if (200 == json.getInt("status")) {
                JSONArray list = json.getJSONArray("list");
                for (int i = 0; i < list.length(); i++) {
                    LifeEntity life = new LifeEntity();
                    JSONObject data = list.getJSONObject(i);
                    JSONObject link = data.getJSONObject("link");
                    life.setImage(data.getString("image"));
                    life.setType(link.getString("type"));
                    life.setValue(link.getString("value"));
                    // The three name fields are optional: a missing one is logged and the row is
                    // still added, with that field and any after it left unset.
                    try {
                        life.setGc_name(data.getString("gc_name"));
                        life.setNc_name(data.getString("nc_name"));
                        life.setNc_collect(data.getString("nc_collect"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // fav is required; a missing or non-integer fav jumps to the outer catch, so
                    // rows parsed so far stay in mLtLife but the adapter is not updated for this
                    // response.
                    life.setFav(data.getInt("fav"));
                    mLtLife.add(life);
                }
                // The same mLtLife instance is handed to the adapter on every load.
                mAdapter.setmList(mLtLife);
                // A normal load redraws the whole list. A refresh redraws only the row at
                // CollectionIndex when that value points to a data row that is currently a child
                // view of mList; otherwise the whole list is redrawn.
                if (!isbreak || CollectionIndex < 0 || CollectionIndex >= mLtLife.size()
                        || mList.getChildAt(CollectionIndex) == null) {
                    mAdapter.notifyDataSetChanged();
                } else {
                    // For example, after a 1801 with arg1 = 2 and a ten-row response, child 2 of
                    // mList gets its like count and like state from mLtLife.get(2), while the
                    // other rows stay as drawn even though the adapter already holds their new
                    // data.
                    ImageView mCbLike = (ImageView) mList.getChildAt(CollectionIndex).findViewById(R.id.cb_v_like);
                    TextView mLikeNum = (TextView) mList.getChildAt(CollectionIndex).findViewById(R.id.cb_v_number);
                    mLikeNum.setText(mLtLife.get(CollectionIndex).getNc_collect());
                    // A fav of 1 marks the row as liked; any other value clears the selection.
                    mCbLike.setSelected(mLtLife.get(CollectionIndex).getFav() == 1);
                }
            } else {
                DialogView.toastMessage(getActivity(), json.getString("errmsg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(MainActivity.UPDATA_LIFE)) {
                // A missing type extra defaults to 0, so a broadcast without it also reloads, but
                // only while a user is signed in.
                if (intent.getIntExtra("type",0)==0&&LAppLication.user!=null) {
                    updata();
                }
            }
        }
    }
}
