/*
 * Shows one article's detail screen: its header, content blocks and a paged comment list, with
 * actions to comment, collect, share and play video full screen. init reads the article id from
 * the intent and getData posts it, then analyzeData fills articleData, contentData and commentData
 * and hands an action code to handler, which redraws the screen through setData or refreshes only
 * the comment adapter. Reaching the bottom of the scroll view calls pullComments with the last
 * shown comment id; analyzeComment parses that page and handler appends it, with isAddingComment
 * stopping overlapping requests. setListeners uses popComment from findViews and
 * articleDetailAdapter from init, so it must run after both.
 */
package com.evravo.android.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lecloud.skin.OnClickCallback;
import com.lecloud.skin.vod.VODPlayCenter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evravo.android.R;
import com.evravo.android.adapters.ArticleCommentsAdapter;
import com.evravo.android.adapters.ArticleDetailAdapter;
import com.evravo.android.fragments.home.Homepage_home;
import com.evravo.android.http.BaseRequest;
import com.evravo.android.http.CallBack;
import com.evravo.android.http.SGHttpClient;
import com.evravo.android.umeng.UmengShare;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.DensityUtil;
import com.evravo.android.utils.DialogView;
import com.evravo.android.utils.app.LAppLication;
import com.evravo.android.views.NoScrollListView;
import com.evravo.android.views.Pop_Comment;
import com.evravo.android.views.ScrollBottomScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章详情界面
 */
public class ArticleDetailActivity extends BaseActivity{

    /**
     * Action codes sent to getData and returned as msg.what: GETDATA redraws the whole screen
     * through setData, REFRESH_COMMENT replaces only the comment list, and ADD_COMMENT appends a
     * page of comments.
     */
    public final static int GETDATA = 1001;//初始化数据，刷新界面
    public final static int REFRESH_COMMENT = 1002;//刷新评论列表
    public final static int ADD_COMMENT = 1003;//加载更多评论

    /**
     * Hidden during full-screen playback; it also reports reaching its bottom, which starts
     * loading more comments.
     */
    private ScrollBottomScrollView scrollView;
    private ImageView article_pic,article_back_img,isSelf_img,icon_collection;
    private TextView article_title_txt,collection_num_txt,comment_num_txt;
    private NoScrollListView article_detail_list,article_comments_list;
    private ArticleDetailAdapter articleDetailAdapter; //文章内容列表adapter
    private ArticleCommentsAdapter commentsAdapter; //评论内容列表adapter

    //视频全屏相关参数
    private RelativeLayout video_fullScreen;
    /**
     * Hidden together with scrollView while video fills the screen, and shown again when the
     * orientation returns to portrait.
     */
    private LinearLayout bottom_layout;

    /**
     * Created once in findViews; setListeners attaches the send handler that posts the typed text
     * as a new comment.
     */
    private Pop_Comment popComment;
    private ImageLoader imageLoader;
    private UmengShare mShare;

    /**
     * Flat string copy of the article's fields, filled only by a successful analyzeData; comment
     * sending, paging and collecting take the article id from here, so they depend on a finished
     * first load.
     */
    private Map<String,String> articleData = new HashMap<>();
    private ArrayList<Map<String,String>> contentData = new ArrayList<>();
    /**
     * Shared buffer reused by analyzeData for a full comment list and by analyzeComment for one
     * page; each parse clears it first, so it only ever holds the latest response before handler
     * passes it to the adapter.
     */
    private ArrayList<Map<String,String>> commentData = new ArrayList<>();
    private String article_id;
    /**
     * Comment count as the server's string: comment_num on a full load, or the totalComment field
     * after sending a comment or paging.
     */
    private String totalComment;
    /**
     * True while a page request is in flight; scrollBottom checks it so repeated bottom events
     * start only one request.
     */
    private boolean isAddingComment;

    /**
     * Messages reach this handler through dispatchMessage, which runs handleMessage directly on
     * the calling thread instead of queuing it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GETDATA:
                    setData();
                    break;
                case REFRESH_COMMENT:
                    commentsAdapter.setData(commentData);
                    break;
                case ADD_COMMENT:
                    commentsAdapter.addData(commentData);
                    // Cleared only after the page has been handed to the adapter, so the next
                    // bottom scroll can request the following page.
                    isAddingComment = false;
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.homepage_articledetail_activity;
    }

    @Override
    protected void findViews() {
        scrollView = (ScrollBottomScrollView) findViewById(R.id.scrollView);
        article_pic = (ImageView) findViewById(R.id.article_pic);
        article_back_img = (ImageView) findViewById(R.id.article_back_img);
        isSelf_img = (ImageView) findViewById(R.id.isSelf_img);
        article_title_txt = (TextView) findViewById(R.id.article_title_txt);
        icon_collection = (ImageView) findViewById(R.id.icon_collection);
        collection_num_txt = (TextView) findViewById(R.id.collection_num_txt);
        comment_num_txt = (TextView) findViewById(R.id.comment_num_txt);
        article_detail_list = (NoScrollListView) findViewById(R.id.article_detail_list);
        video_fullScreen = (RelativeLayout) findViewById(R.id.video_fullScreen);
        bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
        article_comments_list = (NoScrollListView) findViewById(R.id.article_comments_list);

        // The null check keeps one popup instance if findViews runs again.
        if(popComment == null)
            popComment = new Pop_Comment(this);
        mShare = new UmengShare(this);

        imageLoader = ImageLoader.getInstance();
    }

    @Override
    protected void init() {
        // Without this extra article_id stays null, getData sends nothing and the screen stays
        // unfilled.
        if(getIntent().hasExtra("article_id"))
            article_id = getIntent().getStringExtra("article_id");
        commentsAdapter = new ArticleCommentsAdapter(this);
        article_comments_list.setAdapter(commentsAdapter);
        articleDetailAdapter = new ArticleDetailAdapter(this);
        article_detail_list.setAdapter(articleDetailAdapter);
        // The first load uses GETDATA so setData fills header, content and comments together.
        getData(article_id,GETDATA);
    }

    @Override
    protected void setListeners() {
        // All four clickable areas route to onClick, which switches on the view id.
        article_back_img.setOnClickListener(this);
        findViewById(R.id.collection_relative).setOnClickListener(this);
        findViewById(R.id.comment_relative).setOnClickListener(this);
        findViewById(R.id.share_relative).setOnClickListener(this);

        //评论发送后的相关处理
        popComment.setOnSendClickListener(new Pop_Comment.OnSendClickListener() {
            @Override
            public void onSend(String msg) {
                // Posts the typed text for the article id taken from articleData, so sending only
                // works once the article has loaded.
                BaseRequest rp = new BaseRequest();
                rp.put("client", "2");
                rp.put("token", LAppLication.token);
                rp.put("article_id", articleData.get("article_id"));
                rp.put("content", msg);
                new SGHttpClient(ArticleDetailActivity.this).doPost(CommonData.ARTICLE_ADDCOMMENT, rp
                        , new CallBack(ArticleDetailActivity.this) {
                            @Override
                            public void onSuccess(String content) {
                                super.onSuccess(content);
                                try {
                                    JSONObject json = new JSONObject(content);
                                    // On status 200 the counters come straight from the response,
                                    // then the article is fetched again with REFRESH_COMMENT so
                                    // handler replaces only the comment list and leaves header and
                                    // content untouched.
                                    if (200 == json.getInt("status")) {
                                        DialogView.toastMessage(ArticleDetailActivity.this, json.getString("msg"));
                                        totalComment = json.getString("totalComment");
                                        comment_num_txt.setText(totalComment);
                                        collection_num_txt.setText(json.getString("likeNum"));
                                        getData(article_id, REFRESH_COMMENT);
                                    } else {
                                        DialogView.toastMessage(ArticleDetailActivity.this, json.getString("errmsg"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFail(String error) {
                                super.onFail(error);
                            }
                        });
            }
        });

        //滚动评论列表至底部时，拉取更多评论的相关处理
        scrollView.setScrollBottomListener(new ScrollBottomScrollView.ScrollBottomListener() {
            @Override
            public void scrollBottom() {
                // getLastItem is null when the list is empty, so no page is requested; for example
                // a last comment with comment_id 57 sends 57 as the cursor and the server picks
                // what follows.
                if(!isAddingComment && commentsAdapter.getLastItem() != null)
                    pullComments(commentsAdapter.getLastItem().get("comment_id"));
            }
        });

        //全屏播放时的相关处理
        articleDetailAdapter.setOnFullScreenListener(new ArticleDetailAdapter.OnFullScreenListener() {
            @Override
            public void onFullScreen(final VODPlayCenter playCenter) {
                // Hides the scrolling content and bottom bar, then moves the player view into the
                // video_fullScreen container.
                scrollView.setVisibility(View.GONE);
                bottom_layout.setVisibility(View.GONE);
                video_fullScreen.addView(playCenter.getPlayerView());
                video_fullScreen.setVisibility(View.VISIBLE);
                ImageView full_back = (ImageView) video_fullScreen.findViewById(R.id.full_back);
                full_back.setVisibility(View.GONE);
                playCenter.setOnClickCallback(new OnClickCallback() {
                    @Override
                    public void onClick(int state) {
                        // On state 1 the screen is forced back to portrait and the player view
                        // detached from the full-screen container; playCenter is handed to
                        // onHalfScreenListener only if one was set.
                        if (state == 1) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            video_fullScreen.removeView(playCenter.getPlayerView());
                            if (onHalfScreenListener != null)
                                onHalfScreenListener.onHalfScreen(playCenter);
                        }
                    }
                });
            }
        });
    }

    /*
    获取文章详情数据
    @article_id [String]  文章ID
    */
    private void getData(String article_id,final int action) {
        // A null id sends nothing; action is only carried through to analyzeData, and no onFail
        // override exists here, so failures are left to CallBack's default handling.
        if (article_id != null) {
            BaseRequest rp = new BaseRequest();
            rp.put("client", "2");
            rp.put("token", LAppLication.token);
            rp.put("article_id", article_id);
            new SGHttpClient(this).doPost(CommonData.ARTICLE_GETARTICLEBYID, rp, new CallBack(this) {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        analyzeData(content,action);

                    }});
        }
    }

    /**
     * On status 200 the three stores are rebuilt in order: article fields, comments, then content
     * blocks, and only then is action dispatched. Any missing key throws JSONException, which is
     * printed and nothing is dispatched, although the stores may already be partly changed.
     */
    private void analyzeData(String content,int action) {
        try {
            JSONObject json = new JSONObject(content);
            if(200 == json.getInt("status")){
                JSONObject article = json.getJSONObject("articledata");
                articleData.put("article_id", article.getString("article_id"));
                articleData.put("store_id", article.getString("store_id"));
                articleData.put("author_id", article.getString("author_id"));
                articleData.put("title", article.getString("title"));
                articleData.put("sub_title", article.getString("sub_title"));
                articleData.put("mainpic_url", article.getString("mainpic_url"));
                // The article's content field is kept under the key content_url, which is the name
                // used from here on.
                articleData.put("content_url", article.getString("content"));
                articleData.put("like_num", article.getString("like_num"));
                articleData.put("view_num", article.getString("view_num"));
                articleData.put("created_at", article.getString("created_at"));
                articleData.put("updated_at", article.getString("updated_at"));
                articleData.put("article_tag", article.getString("article_tag"));
                articleData.put("article_category", article.getString("article_category"));
                articleData.put("is_main", article.getString("is_main"));
                articleData.put("mainpic_w", article.getString("mainpic_w"));
                articleData.put("mainpic_h", article.getString("mainpic_h"));
                articleData.put("is_store", article.getString("is_store"));

                // Kept outside articleData because sending and paging update it from other
                // response fields.
                totalComment = article.getString("comment_num");

                JSONArray comments = json.getJSONArray("commentdata");
                // Cleared before refilling so a reload replaces the comment list instead of
                // doubling it.
                commentData.clear();
                for (int i = 0; i < comments.length(); i++) {
                    JSONObject contents = comments.getJSONObject(i);
                    Map<String, String> map = new HashMap<>();
                    map.put("comment_id", contents.getString("comment_id"));
                    map.put("article_id", contents.getString("article_id"));
                    map.put("member_id", contents.getString("member_id"));
                    map.put("time", contents.getString("time"));
                    map.put("like_num", contents.getString("like_num"));
                    map.put("parentid", contents.getString("parentid"));
                    map.put("content", contents.getString("content"));
                    map.put("level", contents.getString("level"));
                    map.put("created_at", contents.getString("created_at"));
                    map.put("updated_at", contents.getString("updated_at"));
                    map.put("avater_url", contents.getString("avater_url"));
                    map.put("username", contents.getString("username"));
                    commentData.add(map);
                }

                JSONArray contentdata = json.getJSONArray("contentdata");
                contentData.clear();
                for (int i = 0; i < contentdata.length(); i++) {
                    JSONObject comment = contentdata.getJSONObject(i);
                    Map<String,String> map = new HashMap<>();
                    map.put("type",comment.getString("type"));
                    // Which fields are copied depends on type: "0" keeps content; "1" keeps url,
                    // width, height; "2" adds cover_img to those; "3" keeps videourl, cover_img,
                    // size, prices and goods_id; any other type keeps only type.
                    if(comment.getString("type").equals("0"))
                        map.put("content",comment.getString("content"));
                    else if(comment.getString("type").equals("1")) {
                        map.put("url",comment.getString("url"));
                        map.put("width",comment.getString("width"));
                        map.put("height",comment.getString("height"));
                    }else if(comment.getString("type").equals("2")) {
                        map.put("url",comment.getString("url"));
                        map.put("cover_img",comment.getString("cover_img"));
                        map.put("height",comment.getString("height"));
                        map.put("width",comment.getString("width"));
                    }else if(comment.getString("type").equals("3")) {
                        map.put("videourl",comment.getString("videourl"));
                        map.put("cover_img",comment.getString("cover_img"));
                        map.put("width",comment.getString("width"));
                        map.put("height",comment.getString("height"));
                        map.put("market_price",comment.getString("market_price"));
                        map.put("sale_price",comment.getString("sale_price"));
                        map.put("goods_id",comment.getString("goods_id"));
                    }
                    contentData.add(map);
                }
                Message message = new Message();
                message.what = action;
                // Runs handleMessage immediately on this thread, so setData or the adapter update
                // finishes before analyzeData returns.
                handler.dispatchMessage(message);
            }else {
                DialogView.toastMessage(ArticleDetailActivity.this,json.getString("errmsg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
    评论列表滚动到底部时拉取更多评论
    @comment_id [String]  列表中最后一条评论的ID
    */
    private void pullComments(String comment_id) {
        // Set before the request goes out. It is cleared in the ADD_COMMENT branch after a page has
        // been appended, or when the request or its parse fails, and it keeps scrollBottom from
        // starting overlapping requests.
        isAddingComment = true;
        BaseRequest rp = new BaseRequest();
        rp.put("client", "2");
        rp.put("token", LAppLication.token);
        rp.put("article_id", articleData.get("article_id"));
        rp.put("comment_id",comment_id);
        new SGHttpClient(this).doPost(CommonData.ARTICLE_GETCOMMENTBYID, rp, new CallBack(this) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                analyzeComment(content);
            }

            @Override
            public void onFail(String error) {
                super.onFail(error);
                isAddingComment = false;
            }
        });
    }

    /**
     * Clears the buffer before parsing, so after a failed parse it is empty; on status 200 it
     * updates both counters, fills one page and dispatches ADD_COMMENT, which resets
     * isAddingComment. Both failure paths reset the flag themselves, since no message is
     * dispatched then.
     */
    private void analyzeComment(String content) {
        commentData.clear();
        try {
            JSONObject json = new JSONObject(content);
            if(200 == json.getInt("status")){
                commentData.clear();
                totalComment = json.getString("totalComment");
                comment_num_txt.setText(json.getString("totalComment"));
                collection_num_txt.setText(json.getString("likeNum"));
                JSONArray comments = json.getJSONArray("commentdata");
                for (int i = 0; i < comments.length(); i++) {
                    JSONObject comment = comments.getJSONObject(i);
                    Map<String, String> map = new HashMap<>();
                    map.put("comment_id", comment.getString("comment_id"));
                    map.put("article_id", comment.getString("article_id"));
                    map.put("member_id", comment.getString("member_id"));
                    map.put("time", comment.getString("time"));
                    map.put("like_num", comment.getString("like_num"));
                    map.put("parentid", comment.getString("parentid"));
                    map.put("content", comment.getString("content"));
                    map.put("level", comment.getString("level"));
                    map.put("created_at", comment.getString("created_at"));
                    map.put("updated_at", comment.getString("updated_at"));
                    map.put("avater_url", comment.getString("avater_url"));
                    map.put("username", comment.getString("username"));
                    commentData.add(map);
                }
                Message message = new Message();
                message.what = ADD_COMMENT;
                handler.dispatchMessage(message);
            }else {
                isAddingComment = false;
                DialogView.toastMessage(ArticleDetailActivity.this,json.getString("errmsg"));
            }
        } catch (JSONException e) {
            isAddingComment = false;
            e.printStackTrace();
        }
    }

    private void setData(){
        // The main picture is sized and loaded only when both mainpic_w and mainpic_h are
        // non-empty; its height comes from DensityUtil.getScaleHeight given both values parsed as
        // ints.
        if(!articleData.get("mainpic_w").equals("") && !articleData.get("mainpic_h").equals("")){
            ViewGroup.LayoutParams params = article_pic.getLayoutParams();
            params.height = DensityUtil.getScaleHeight(this,Integer.parseInt(articleData.get("mainpic_w"))
                    ,Integer.parseInt(articleData.get("mainpic_h")));
            article_pic.setLayoutParams(params);
            imageLoader.displayImage(articleData.get("mainpic_url"), article_pic);
        }

        // Only ever made visible here, never hidden, so a later reload keeps it shown.
        if(articleData.get("article_tag").equals("0"))
            isSelf_img.setVisibility(View.VISIBLE);

        // is_store "1" selects the icon; onClick reads this selection to choose between the
        // collect and cancel requests.
        icon_collection.setSelected(articleData.get("is_store").equals("1")?true:false);
        article_title_txt.setText(articleData.get("title"));
        collection_num_txt.setText(articleData.get("like_num"));
        comment_num_txt.setText(totalComment);
        // Content blocks and comments go to their adapters last, after the header views are set.
        articleDetailAdapter.setContentData(contentData);
        commentsAdapter.setData(commentData);
    }

    /**
     * Collecting and commenting need a logged-in LAppLication.user and open LoginActivity
     * otherwise; back and share run without that check.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.article_back_img:
                finish();
                break;
            case R.id.collection_relative:
                if(LAppLication.user == null){
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }else {
                    String url;
                    // A selected icon means the article is already collected, so the cancel
                    // address is used; for example tapping a selected icon posts to
                    // ARTICLE_COLLECTION_CANCEL and, on status 200, shows the returned count and
                    // unselects the icon.
                    if(icon_collection.isSelected())
                        url = CommonData.ARTICLE_COLLECTION_CANCEL;
                    else
                        url = CommonData.ARTICLE_COLLECTION_COLLECT;
                    BaseRequest rp = new BaseRequest();
                    rp.put("client", "2");
                    rp.put("token", LAppLication.token);
                    rp.put("article_id", articleData.get("article_id"));
                    new SGHttpClient(this).doPost(url, rp, new CallBack(this) {
                        @Override
                        public void onSuccess(String content) {
                            super.onSuccess(content);
                            try {
                                JSONObject json = new JSONObject(content);
                                if (200 == json.getInt("status")) {
                                    String data = json.getString("data");
                                    collection_num_txt.setText(data);
                                    // The icon flips locally rather than being read from the
                                    // response; only the count comes from the data field.
                                    icon_collection.setSelected(!icon_collection.isSelected());
                                    DialogView.toastMessage(ArticleDetailActivity.this,json.getString("msg"));
                                } else {
                                    DialogView.toastMessage(ArticleDetailActivity.this,json.getString("errmsg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onFail(String error) {
                            super.onFail(error);
                        }
                    });
                }
                break;
            case R.id.comment_relative:
                if(LAppLication.user == null){
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }else {
                    // Opens only when the popup is not already showing, so repeated taps do not
                    // stack popups or reopen the keyboard.
                    if(!popComment.isShowing()){
                        popComment.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
                        popComment.openKeyboard(new Handler(), 500);
                    }
                }
                break;
            case R.id.share_relative:
                BaseRequest request = new BaseRequest();
                request.put("client", "2");
                request.put("token", LAppLication.token);
                // Sharing sends the intent's article_id, unlike collecting and commenting, which
                // use the id from articleData.
                request.put("id", article_id);
                request.put("type", "article");
                new SGHttpClient(ArticleDetailActivity.this).doPost(CommonData.SHARE_INDEX, request, new CallBack(ArticleDetailActivity.this) {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        try {
                            JSONObject json = new JSONObject(content);
                            if (200 == json.getInt("status")) {
                                JSONObject list = json.getJSONObject("list");
                                // The share window gets title, description, image and url exactly
                                // as returned in the list object.
                                mShare.showShareWindow(list.getString("title"), list.getString("description"),
                                        list.getString("image"), list.getString("url"));
                            } else {
                                DialogView.toastMessage(ArticleDetailActivity.this,json.getString("errmsg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFail(String error) {
                        super.onFail(error);
                    }
                });
                break;
        }
    }

    //全屏播放相关
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape shows the full-screen video container and hides the article; portrait reverses
        // this, which undoes what onFullScreen hid.
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            video_fullScreen.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            bottom_layout.setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            video_fullScreen.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            bottom_layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Broadcasts Homepage_home.UPDATA_HOME when this screen is destroyed.
        super.onDestroy();
        Intent intent = new Intent();
        intent.setAction(Homepage_home.UPDATA_HOME);
        sendBroadcast(intent);
    }

    //全屏->半屏接口
    public interface OnHalfScreenListener {
        /**
         * Receives the player after full-screen playback ends, once its view has been removed from
         * video_fullScreen.
         */
        void onHalfScreen(VODPlayCenter playCenter);
    }

    /**
     * Optional; the state-1 callback checks it for null before calling it.
     */
    private OnHalfScreenListener onHalfScreenListener;
    public void setOnHalfScreenListener(OnHalfScreenListener onHalfScreenListener) {
        this.onHalfScreenListener = onHalfScreenListener;
    }
}
