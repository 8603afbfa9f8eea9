/*
 * Shows the user's favourite goods in a two-column grid, loaded once in init with type 1 on the
 * shared favourites endpoint. The success callback hides the progress bar and sends the response
 * string through mHandler, which parses each entry into a GoodsEntity, appends it to mLtGoods and
 * toggles the empty-state views. Tapping an item remembers its position and opens the goods detail
 * screen for a result. When that screen returns result code 1002, the adapter removes the
 * remembered item, so the grid is updated without a reload.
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
import com.evravo.android.activities.GoodsDetailsActivity;
import com.evravo.android.adapters.GoodsAdapter;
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

public class MyFavGoodsFragment extends BaseFragment {
    private RecyclerView mRvVideo;
    private ProgressBar mPb;
    /**
     * Identifies this fragment's launch of the detail screen in onActivityResult.
     */
    private static final int DETAIL_REQUEST_CODE = 1001;
    /**
     * The only result code that makes onActivityResult drop the tapped item; the handler's message
     * code 1002 is a separate value that happens to match.
     */
    private static final int DETAIL_RESULT_CODE = 1002;
    /**
     * Position of the most recently tapped item; onActivityResult removes whatever item sits at
     * this position when the detail screen returns.
     */
    private int itemPosition;
    private ImageView mIvNotData;
    private TextView tv_no_data;

    private GoodsAdapter mAdpGoods;
    /**
     * Never cleared here, so it holds every item parsed since the fragment was created.
     */
    private List<GoodsEntity> mLtGoods = new ArrayList<GoodsEntity>();
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1002:
                    getGoodsListData(msg.obj);
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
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
        mAdpGoods = new GoodsAdapter(mContext);
        mRvVideo.setAdapter(mAdpGoods);
        // Loading happens here rather than in onResume, so coming back from the detail screen does
        // not refetch, and the removal in onActivityResult keeps the grid current.
        getGoodsList(1);
    }

    @Override
    protected void setListeners() {
        mAdpGoods.setOnItemClickListener(new GoodsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(GoodsEntity data, int position) {
                itemPosition = position;
                Intent intent = new Intent(mContext, GoodsDetailsActivity.class);
                // The goods id is concatenated with "" so the extra is always sent as a String.
                intent.putExtra("gid", data.getGoods_id() + "");
                // The fragment's own startActivityForResult is used, so the result comes back to
                // this fragment's onActivityResult.
                startActivityForResult(intent, DETAIL_REQUEST_CODE);
            }
        });
    }

    private void getGoodsList(int type){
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
                // dispatchMessage runs handleMessage at once on the current thread rather than
                // posting it to the queue.
                mHandler.dispatchMessage(message);
            }
        });
    }

    private void getGoodsListData(Object obj){
        try {
            JSONObject json = new JSONObject(obj + "");
            if (json.getInt("status") == 200) {
                JSONArray list = json.getJSONArray("list");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject data = list.getJSONObject(i);
                    GoodsEntity goods = new GoodsEntity();
                    goods.setGoods_id(data.getString("goods_id"));
                    goods.setGoods_name(data.getString("goods_name"));
                    goods.setGoods_price(data.getString("goods_price"));
                    goods.setGoods_marketprice(data.getString("goods_marketprice"));
                    goods.setGoods_image(data.getString("goods_image"));
                    goods.setGoods_meal(data.getString("goods_meal"));
                    // goods_stock is read with getInt, so a value that is not numeric throws and
                    // ends the loop, keeping the items added before it.
                    goods.setGoods_storage(data.getInt("goods_stock"));
                    goods.setGoods_tag(data.getString("goods_tag"));
                    mLtGoods.add(goods);
                }
            } else {
                DialogView.toastMessage(mContext, json.getString("errmsg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs whether parsing succeeded, failed or the status was not 200, so the empty-state
        // views always reflect the current list size.
        mAdpGoods.setmList(mLtGoods);
        mAdpGoods.notifyDataSetChanged();
        if (mLtGoods.size() < 1) {
            mIvNotData.setVisibility(View.VISIBLE);
            tv_no_data.setVisibility(View.VISIBLE);
        } else {
            mIvNotData.setVisibility(View.GONE);
            tv_no_data.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match; cancelling or any other result leaves the grid unchanged.
        if (requestCode==DETAIL_REQUEST_CODE&&resultCode==DETAIL_RESULT_CODE){
            mAdpGoods.removeItem(itemPosition);
        }
    }
}
