/*
 * Shows the user's favourite articles in a ListView. Every time the fragment resumes, it empties
 * the list and posts a favourites request with type 3. The success callback hides the progress bar
 * and passes the raw response string to mHandler. The handler parses each entry into a LifeEntity,
 * appends it to mLtGoods and hands that list to the adapter. The empty-state image and text are
 * then toggled from the resulting size. init must have run before onResume, because onResume uses
 * mAdpGoods.
 */
package com.evravo.android.fragments;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evravo.android.R;
import com.evravo.android.adapters.ArticleFavAdapter;
import com.evravo.android.http.BaseRequest;
import com.evravo.android.http.CallBack;
import com.evravo.android.http.SGHttpClient;
import com.evravo.android.models.LifeEntity;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.DialogView;
import com.evravo.android.utils.app.LAppLication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFavArticleFragment extends BaseFragment {
    private ListView mRvVideo;
    private ProgressBar mPb;
    private ImageView mIvNotData;
    private TextView tv_no_data;

    private ArticleFavAdapter mAdpGoods;
    /**
     * Backing list handed to the adapter after each parse; onResume clears it and the parser only
     * appends.
     */
    private List<LifeEntity> mLtGoods = new ArrayList<LifeEntity>();
    /**
     * Only message code 1002, which carries the response string, is acted on; other codes fall
     * through and are ignored.
     */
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
        return R.layout.fragment_art_fav;
    }

    @Override
    protected void findViews(View root) {
        mPb = (ProgressBar) root.findViewById(R.id.pb_wait);
        mRvVideo = (ListView) root.findViewById(R.id.rv_vid_data);
        mIvNotData = (ImageView) root.findViewById(R.id.iv_not_data_img);
        tv_no_data = (TextView)root.findViewById(R.id.tv_no_data);

    }

    @Override
    protected void init() {
        mAdpGoods = new ArticleFavAdapter(mContext);
        mRvVideo.setAdapter(mAdpGoods);
    }

    @Override
    protected void setListeners() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing before the request keeps each resume from stacking a second copy of the
        // favourites on top of the first, and notifying at once removes the old rows while
        // loading.
        mLtGoods.clear();
        mAdpGoods.notifyDataSetChanged();
        // Type 3 selects articles on the shared favourites endpoint; the goods fragment sends 1
        // and the video fragment 2.
        getVideoList(3);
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
                // dispatchMessage calls handleMessage straight away on the current thread instead
                // of queueing the message, so parsing runs inside onSuccess.
                mHandler.dispatchMessage(message);
            }
        });
    }

    private void getViideoListData(Object obj){
        try {
            // obj + "" turns the message object into a string, and a malformed or non-JSON
            // response ends up in the JSONException branch.
            JSONObject json = new JSONObject(obj + "");
            if (json.getInt("status") == 200) {
                JSONArray list = json.getJSONArray("list");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject data = list.getJSONObject(i);
                    LifeEntity life = new LifeEntity();
                    life.setNc_name(data.getString("nc_name"));
                    // The hnc_name value is stored in the gc_name field of the entity.
                    life.setGc_name(data.getString("hnc_name"));
                    life.setImage(data.getString("nc_image"));
                    life.setValue(data.getString("nc_id"));
                    // If one entry lacks a key, getString throws and the loop stops, but entries
                    // already added stay in the list.
                    mLtGoods.add(life);
                }
            }else{
                DialogView.toastMessage(mContext, json.getString("errmsg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs after success, error status and parse failure alike, so a failed load with nothing
        // appended shows the empty-state views.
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
}
