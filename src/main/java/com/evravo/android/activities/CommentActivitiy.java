/*
 * Shows the comments for one goods item, fetched from the server and listed in a ListView inside a
 * pull-to-refresh frame. init reads the goods id from the launching Intent, sets up the refresh
 * header and loads page 1. A pull-down resets the page to 1, clears the shared list and fetches
 * again. Each successful response is parsed into CommentEntity objects appended to mLtComment; the
 * refresh header is then closed and the adapter is created once or told the list changed. A
 * non-200 status shows the server's errmsg as a toast instead.
 */
package com.evravo.android.activities;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.evravo.android.R;
import com.evravo.android.adapters.CommentAdapter;
import com.evravo.android.http.BaseRequest;
import com.evravo.android.http.CallBack;
import com.evravo.android.http.SGHttpClient;
import com.evravo.android.models.CommentEntity;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.DialogView;
import com.evravo.android.utils.app.LAppLication;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论
 */
public class CommentActivitiy extends BaseActivity {

    private PtrFrameLayout mPflComment;
    /**
     * Closes the refresh header; onRefreshBegin posts it 5 seconds later so the header still
     * closes when no parsed response arrives to call refreshComplete.
     */
    private final Runnable mRefreshTimeout = new Runnable() {
        @Override
        public void run() {
            mPflComment.refreshComplete();
        }
    };
    private ListView mLvComment;
    private List<CommentEntity> mLtComment = new ArrayList<>();
    private CommentAdapter mAdapter;
    /**
     * Replaced in init by the "gid" extra, which is null if the Intent lacks it.
     */
    private String goodId="";
    /**
     * Page number sent with each request; a refresh resets it to 1.
     */
    private int page=1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment;
    }

    @Override
    protected void findViews() {
        mPflComment=(PtrFrameLayout)findViewById(R.id.play_comment);
        mLvComment=(ListView)findViewById(R.id.lv_comment);
    }

    @Override
    protected void init() {
        setTitle(getString(R.string.user_comment));
        mbtnBack.setVisibility(View.VISIBLE);
        // Must be read before getCommentData runs, because every request carries goodId.
        goodId=getIntent().getStringExtra("gid");
        StoreHouseHeader header = new StoreHouseHeader(this);
        int offset = this.getResources().getDimensionPixelOffset(R.dimen.refresh_header_padding);
        header.setPadding(0, offset, 0, offset);
        header.initWithString("BINGO TIMES");
        //设置下拉刷新动画效果,PtrFrameLayout
        mPflComment.setDurationToCloseHeader(1500);
        mPflComment.setHeaderView(header);
        mPflComment.addPtrUIHandler(header);
        getCommentData(page);
    }

    @Override
    protected void setListeners() {
        //下拉刷新监听
        mPflComment.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may start only when the list content is at its top and cannot scroll
                // further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page=1;
                // analyticalJson only appends, so the list is cleared first; page 1 then replaces
                // the old entries instead of being added after them.
                mLtComment.clear();
                getCommentData(page);
                // Removing any pending timeout before posting leaves one timer even after repeated
                // pulls.
                mPflComment.removeCallbacks(mRefreshTimeout);
                mPflComment.postDelayed(mRefreshTimeout, 5000);
}
        });
        mLvComment.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The parameter shadows the page field. All values are sent as strings: client is fixed to "2"
     * and the token comes from LAppLication.token.
     */
    private void getCommentData(int page){
        BaseRequest rp=new BaseRequest();
        rp.put("client",2+"");
        rp.put("token", LAppLication.token);
        rp.put("goods_id",goodId);
        rp.put("page",page+"");

        new SGHttpClient(mContext).doPost(CommonData.GOODS_GETCOMMENT, rp, new CallBack(mContext){
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject response=new JSONObject(content);
                    // Only status 200 is parsed; otherwise the list is left as it is and the
                    // header closes through the timeout.
                    if (200 == response.getInt("status")) {
                        analyticalJson(response);
                    }else{
                        DialogView.toastMessage(CommentActivitiy.this,response.getString("errmsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void analyticalJson(JSONObject json)
    {
        try {
            // A missing required key throws and stops the loop; entries added before it stay, and
            // the code after the catch still closes the header and shows the data.
            JSONArray jsonArray=json.getJSONArray("list");
            for (int i = 0; i <jsonArray.length() ; i++) {
                JSONObject jsoncomment=jsonArray.getJSONObject(i);
                CommentEntity comment=new CommentEntity();
                comment.setComment_id(jsoncomment.getString("comment_id"));
                comment.setComment_star(jsoncomment.getInt("comment_star"));
                comment.setComment_content(jsoncomment.getString("comment_content"));
                // comment_status is optional: when it is missing, the status stays unset and the
                // comment is still kept.
                try {
                    comment.setComment_status(jsoncomment.getString("comment_status"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                comment.setComment_time(jsoncomment.getString("comment_time"));
                comment.setComment_format(jsoncomment.getString("comment_format"));
                comment.setUser_name(jsoncomment.getString("user_name"));
                comment.setAvatar(jsoncomment.getString("avatar"));
                List<String> commentImage=new ArrayList<>();
                JSONArray jsSmallImages=jsoncomment.getJSONArray("small_images");//评论图片预览图集合
                for (int j = 0; j <jsSmallImages.length() ; j++) {
                    // Each element is cast to String, so the image arrays are expected to hold
                    // only strings.
                    commentImage.add((String)jsSmallImages.get(j));
                }
                comment.setSmall_images(commentImage);
                JSONArray jsBigImages=jsoncomment.getJSONArray("big_images");//评论图片大图集合
                // A new list is made so the small and big image lists are separate objects.
                commentImage=new ArrayList<>();
                for (int j = 0; j <jsBigImages.length() ; j++) {
                    commentImage.add((String)jsBigImages.get(j));
                }
                comment.setBig_images(commentImage);
                mLtComment.add(comment);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mPflComment.refreshComplete();
        showData();
    }

    private void showData(){
        // The adapter is built on the first result only; later results pass the same mLtComment
        // list and just notify the change.
        if (mAdapter==null){
            mAdapter=new CommentAdapter(this,mLtComment);
            mLvComment.setAdapter(mAdapter);
        }else{
            mAdapter.setList(mLtComment);
            mAdapter.notifyDataSetChanged();
        }
    }

}
