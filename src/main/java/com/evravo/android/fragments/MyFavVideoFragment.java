/*
 * Shows the user's favourite videos in a two-column grid, reusing GoodsEntity with only the video
 * id, name and image filled in. init loads the list once with type 2 on the shared favourites
 * endpoint. The success callback hides the progress bar and passes the response through mHandler
 * to the parser, which appends entries, refreshes the adapter and toggles the empty-state views.
 * Tapping an item remembers its position and opens the video detail screen for a result. A result
 * code of 1002 removes that item from the adapter.
 */
package com.evravo.android.fragments;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evravo.android.R;
import com.evravo.android.activities.VideoDetailsActivity;
import com.evravo.android.adapters.GoodsListAdapter;
import com.evravo.android.http.BaseRequest;
import com.evravo.android.http.CallBack;
import com.evravo.android.http.SGHttpClient;
import com.evravo.android.models.GoodsEntity;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.DialogView;
import com.evravo.android.utils.app.LAppLication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFavVideoFragment extends BaseFragment {
    private RecyclerView mRvVideo;
    private ProgressBar mPb;
    /**
     * Tags this fragment's launch of the video detail screen so onActivityResult can recognise it.
     */
    private static final int DETAIL_REQUEST_CODE = 1001;
    /**
     * Result code from the detail screen that triggers removal of the selected item.
     */
    private static final int DETAIL_RESULT_CODE = 1002;
    /**
     * Index of the last tapped item, read back in onActivityResult; a second tap before the result
     * arrives overwrites it.
     */
    private int selectedPosition;
    private ImageView mIvNotData;
    private TextView tv_no_data;

    private GoodsListAdapter mAdpGoods;
    private List<GoodsEntity> mLtGoods = new ArrayList<GoodsEntity>();
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1002:
                    getViideoListData(msg.obj);
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        // Uses the same layout as the favourite goods grid, so both rely on the same view ids.
        return R.layout.fragment_video_fav;
    }

    @Override
    protected void findViews(View root) {
        mPb = (ProgressBar) root.findViewById(R.id.pb_wait);
        mRvVideo = (RecyclerView) root.findViewById(R.id.rv_vid_data);
        mIvNotData = (ImageView) root.findViewById(R.id.iv_not_data_img);
        tv_no_data = (TextView)root.findViewById(R.id.tv_no_data);
    }

    @Override
    protected void init() {
        mRvVideo.setLayoutManager(new GridLayoutManager(mContext, 2));
        mAdpGoods = new GoodsListAdapter(mContext);
        mRvVideo.setAdapter(mAdpGoods);
        // Type 2 asks the shared favourites endpoint for videos; the fetch runs only here, not on
        // resume.
        getVideoList(2);
    }

    @Override
    protected void setListeners() {
        mAdpGoods.setOnItemClickListener(new GoodsListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(GoodsEntity data, int position) {
                selectedPosition = position;
                Intent intent = new Intent(mContext, VideoDetailsActivity.class);
                // The video id is passed as the entity stores it, under the key "vid".
                intent.putExtra("vid", data.getVideo_id());
                startActivityForResult(intent, DETAIL_REQUEST_CODE);
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code paired with result 1002 removes the item; other results keep the
        // grid as it is.
        if (requestCode==DETAIL_REQUEST_CODE&&resultCode==DETAIL_RESULT_CODE){
            mAdpGoods.removeItem(selectedPosition);
        }
    }

    private void getVideoList(int type){
        mPb.setVisibility(View.VISIBLE);
        BaseRequest rp = new BaseRequest();
        rp.put("client", "2");
        rp.put("token", LAppLication.token);
        rp.put("type", type + "");
        new SGHttpClient(mContext).doPost(CommonData.MY_FAV, rp, new CallBack(mContext) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                mPb.setVisibility(View.GONE);
                Message message = new Message();
                message.what = 1002;
                message.obj = content;
                // dispatchMessage invokes handleMessage directly, so parsing happens synchronously
                // within onSuccess.
                mHandler.dispatchMessage(message);
            }
        });
    }

    private void getViideoListData(Object obj){
        try {
            JSONObject json = new JSONObject(obj + "");
            if (json.getInt("status") == 200) {
                JSONArray list = json.getJSONArray("list");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject data = list.getJSONObject(i);
                    GoodsEntity goods = new GoodsEntity();
                    // Only the video id, name and image are set; the goods fields that the other
                    // favourites screen fills stay unset.
                    goods.setVideo_id(data.getString("video_id"));
                    goods.setGoods_name(data.getString("video_name"));
                    goods.setGoods_image(data.getString("video_image"));
                    mLtGoods.add(goods);
                }
            }else{
                DialogView.toastMessage(mContext, json.getString("errmsg"));
            }
        } catch (JSONException e) {
            // A parse error is only printed; the code below still runs with whatever entries were
            // added before the failure.
            e.printStackTrace();
        }

        // The adapter receives the same list object on every load; after parsing, an empty list
        // shows the no-data image and text.
        mAdpGoods.setmList(mLtGoods);
        mAdpGoods.notifyDataSetChanged();
        if (mLtGoods.size() < 1) {
            mIvNotData.setVisibility(View.VISIBLE);
            tv_no_data.setVisibility(View.VISIBLE);

        } else {
            mIvNotData.setVisibility(View.GONE);
            tv_no_data.setVisibility(View.GONE);
        }
        // Clears any padding on the grid after every load, whether or not items were found.
        mRvVideo.setPadding(0,0,0,0);
    }
}
