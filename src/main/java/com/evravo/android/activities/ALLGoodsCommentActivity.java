/*
 * Shows the comments for one goods item whose id arrives in the "goods_id" intent extra. init
 * requests the first page from the server; a response with status 200 is parsed into
 * GoodsCommentEntity objects appended to mLtComment, and showData binds the list to a new adapter,
 * showing the empty-state image and text when nothing was parsed. Any other status shows the
 * server's errmsg as a toast, and a failed request hides the progress bar after a short delay.
 */
package com.evravo.android.activities;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evravo.android.R;
import com.evravo.android.adapters.GoodsCommentListAdapter;
import com.evravo.android.http.BaseRequest;
import com.evravo.android.http.CallBack;
import com.evravo.android.http.SGHttpClient;
import com.evravo.android.models.GoodsCommentEntity;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.DialogView;
import com.evravo.android.utils.app.LAppLication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ALLGoodsCommentActivity extends BaseActivity {

    private ImageView mback, iv_not_data_img;
    private ListView mGoodsComment;
    private ProgressBar mPb;
    private TextView mtitle, tv_no_data;
    private GoodsCommentListAdapter mAdapter;
    private String id = "";
    /**
     * Accumulates comments across responses and is never cleared, so each parsed response adds to
     * what is already shown.
     */
    private List<GoodsCommentEntity> mLtComment = new ArrayList<>();


    @Override
    protected int getLayoutId() {
        return R.layout.activity_allgoods_comment;
    }

    @Override
    protected void findViews() {
        mGoodsComment = (ListView) findViewById(R.id.lv_goods_comment);
        mPb = (ProgressBar) findViewById(R.id.pb_wait);
        mback = (ImageView) findViewById(R.id.iv_back);
        mtitle = (TextView) findViewById(R.id.tv_title);
        mtitle.setText("商品评价列表");
        setBack();

    }

    @Override
    protected void init() {
        id = getIntent().getStringExtra("goods_id");
        // The empty-state views are found before the request is sent, because showData reads them
        // when the response arrives.
        iv_not_data_img = (ImageView) findViewById(R.id.iv_not_data_img);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        getGoodsComment(id, 1);
    }

    @Override
    protected void setListeners() {
        mback.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Posts client "2", the stored login token, the goods id and the page number as a string; the
     * callback runs when the server answers.
     */
    private void getGoodsComment(String good_id, int page) {
        BaseRequest request = new BaseRequest();
        request.put("client", "2");
        request.put("token", LAppLication.token);
        request.put("goodsid", good_id);
        request.put("page", page + "");
        SGHttpClient client = new SGHttpClient(mContext);
        client.doPost(CommonData.GET_GOODS_COMMENT, request, new CallBack(mContext) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    int status = jsonObject.getInt("status");
                    if (200 == status) {
                        getCommentData(jsonObject);

                    } else {
                        DialogView.toastMessage(ALLGoodsCommentActivity.this, jsonObject.getString("errmsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String failMsg) {
                super.onFail(failMsg);
                // The progress bar is hidden 600 ms after the failure, through a Handler bound to
                // the calling thread's looper.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPb.setVisibility(View.GONE);
                    }
                }, 600);
            }
        });
    }

    private void getCommentData(JSONObject jsonObject) {
        try {
            JSONArray ja = jsonObject.getJSONArray("list");

            for (int i = 0; i < ja.length(); i++) {
                JSONObject jsoncomment = ja.getJSONObject(i);
                GoodsCommentEntity comment = new GoodsCommentEntity();
                // geval_explain is optional: when it is missing the explain field stays unset and
                // parsing of this comment continues.
                try {
                    comment.setGeval_explain(jsoncomment.getString("geval_explain"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // These four fields are required; if one is missing the outer catch ends the loop,
                // so comments parsed before it are kept, this one and the rest are dropped, and
                // showData still runs.
                comment.setGeval_content(jsoncomment.getString("geval_content"));
                comment.setComment_time(jsoncomment.getString("geval_addtime"));
                comment.setUser_name(jsoncomment.getString("name"));
                comment.setAvatar(jsoncomment.getString("avatar"));
                List<String> listimgs = new ArrayList<>();
                // A missing small_image or geval_image array leaves that image list unset; each
                // array is copied item by item into a fresh list.
                try {
                    JSONArray ja_smallimage = jsoncomment.getJSONArray("small_image");
                    for (int j = 0; j < ja_smallimage.length(); j++) {
                        listimgs.add((String) ja_smallimage.get(j));
                    }
                    comment.setSmall_images(listimgs);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    JSONArray ja_bigimage = jsoncomment.getJSONArray("geval_image");
                    listimgs = new ArrayList<>();
                    for (int k = 0; k < ja_bigimage.length(); k++) {
                        listimgs.add((String) ja_bigimage.get(k));
                    }
                    comment.setBig_images(listimgs);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mLtComment.add(comment);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showData();
    }

    private void showData() {
        // For example, a 200 response with an empty list, when nothing was parsed before, shows
        // the empty-state views over an empty list.
        if (mLtComment.size() == 0) {
            iv_not_data_img.setVisibility(View.VISIBLE);
            tv_no_data.setVisibility(View.VISIBLE);
        } else {
            iv_not_data_img.setVisibility(View.GONE);
            tv_no_data.setVisibility(View.GONE);
        }
        mAdapter = new GoodsCommentListAdapter(this, mLtComment);
        mGoodsComment.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }
}
