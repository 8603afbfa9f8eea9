/*
 * Runs the search screen for three categories chosen by isTag. Each category keeps its own
 * recent-search list in the "bingo_info" preferences as a JSON object with a "list" array, loaded
 * by lastSearch and rewritten by getHistoryData. getHot fetches that category's hot keywords from
 * the server. Searching from the keyboard stores the term, keeping at most 10 distinct entries,
 * and then getResult opens the matching result screen; tapping a tag opens results without
 * touching history. lastSearch creates the shared editor, so it must run before getHistoryData or
 * the clear action.
 */
package com.evravo.android.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evravo.android.R;
import com.evravo.android.http.BaseRequest;
import com.evravo.android.http.CallBack;
import com.evravo.android.http.SGHttpClient;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.DialogView;
import com.evravo.android.utils.app.LAppLication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.next.tagview.TagCloudView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 搜索词界面
 */
public class SearchActivity extends BaseActivity {
    private EditText mEtSearchBox;
    private TextView mTvCancel, mTvNotData;
    private ImageView mIvCancel, //取消
            mIvEmpty;
    private TagCloudView mTcvLately, //最近搜索
            mTcvHot;//热门搜索
    private TextView mTvCom, mTvVideo, mTvbuyer;
    private RelativeLayout mRlayPb;
    private LinearLayout mLayType;
    private CheckBox mCbType;

    /**
     * Backs the recent tag view; tag click indices map into this list, so it must hold the same
     * entries in the same order as the tags shown.
     */
    private List<String> mLtHistory;//最近的历史搜索数据记录

    private DialogView mDialog;
    // 历史数据存储
    private final int HISTORYNUM = 10;
    /**
     * The history as written to preferences and shown; getHistoryData refills it from mLtHistory
     * on each search.
     */
    private List<String> mListHis = new ArrayList<String>();
    /**
     * Created by lastSearch; getHistoryData and the clear action both commit through it.
     */
    private SharedPreferences.Editor editor;
    /**
     * Same list object as the app-wide LAppLication.mltHot after a successful hot request; null
     * before one.
     */
    private List<String> mltSearchHot;
    private SharedPreferences mySharedPreferences;
    private int isTag = 1; // 1 为商品，2为视频，3为商店, 区别不同类型的历史记录与热门记录

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void findViews() {
        mTvNotData = (TextView) findViewById(R.id.tv_sea_not_data);
        mTcvLately = (TagCloudView) findViewById(R.id.tag_search_view);
        mTcvHot = (TagCloudView) findViewById(R.id.tag_hot_search_view);
        mLayType = (LinearLayout) findViewById(R.id.lay_sea_type);
        mCbType = (CheckBox) findViewById(R.id.cb_sea_type);
        mRlayPb = (RelativeLayout) findViewById(R.id.rlay_pb);
        mEtSearchBox = (EditText) findViewById(R.id.et_search_box);
        mTvCancel = (TextView) findViewById(R.id.tv_search_close);
        mIvCancel = (ImageView) findViewById(R.id.iv_search_cancel);
        mIvEmpty = (ImageView) findViewById(R.id.iv_secach_empty);
        mTvCom = (TextView) findViewById(R.id.tv_sea_com);
        mTvVideo = (TextView) findViewById(R.id.tv_sea_vadeo);
        mTvbuyer = (TextView) findViewById(R.id.tv_sea_buyer);
    }

    @Override
    protected void init() {
        mEtSearchBox.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mDialog = new DialogView(this);
        lastSearch(isTag);
        getHot(1);
    }

    /**
     * 获取历史储存的最近搜索历史数据
     */
    public void lastSearch(int tag) {
        // The preferences key is chosen from the isTag field; every caller here passes isTag, so
        // the argument and the field agree.
        mLtHistory = new ArrayList<String>();
        SharedPreferences mSharedPreferences = getSharedPreferences("bingo_info", MODE_PRIVATE);
        mySharedPreferences = getSharedPreferences("bingo_info", MODE_PRIVATE);
        editor = mySharedPreferences.edit();
        switch (isTag) {
            case 1:
                try {
                    // A missing or unparsable stored value makes the JSONObject constructor throw
                    // JSONException, which is caught and leaves the list empty.
                    JSONObject json = new JSONObject(mSharedPreferences.getString("history_query_data", ""));
                    JSONArray jsona = json.getJSONArray("list");
                    for (int i = 0; i < jsona.length(); i++) {
                        mLtHistory.add(jsona.get(i).toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    JSONObject json = new JSONObject(mSharedPreferences.getString("history_query_data_video", ""));
                    JSONArray jsona = json.getJSONArray("list");
                    for (int i = 0; i < jsona.length(); i++) {
                        mLtHistory.add(jsona.get(i).toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    JSONObject json = new JSONObject(mSharedPreferences.getString("history_query_data_store", ""));
                    JSONArray jsona = json.getJSONArray("list");
                    for (int i = 0; i < jsona.length(); i++) {
                        mLtHistory.add(jsona.get(i).toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }

        // An empty history swaps the tag view for the no-data text.
        if (mLtHistory.size() <= 0) {
            mTvNotData.setVisibility(View.VISIBLE);
            mTcvLately.setVisibility(View.GONE);
        } else {
            mTvNotData.setVisibility(View.GONE);
            mTcvLately.setVisibility(View.VISIBLE);
            mTcvLately.setTags(mLtHistory);
        }


    }

    @Override
    protected void setListeners() {
        mTvCancel.setOnClickListener(this);//关闭
        mEtSearchBox.setOnClickListener(this);
        mIvEmpty.setOnClickListener(this);
        mIvCancel.setOnClickListener(this);//输入框删除
        mTvCom.setOnClickListener(this);
        mTvVideo.setOnClickListener(this);
        mTvbuyer.setOnClickListener(this);

        // Shows or hides the category menu. The category clicks uncheck this box, which hides the
        // menu again through this listener.
        mCbType.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mLayType.setVisibility(View.VISIBLE);
                } else {
                    mLayType.setVisibility(View.GONE);
                }
            }
        });
        mEtSearchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Empty text returns false, leaving the key or action to default handling.
                // Non-empty text with the search action or Enter is consumed.
                if (mEtSearchBox.getText().length() > 0) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH
                            || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                        // ACTION_UP, or an action with no key event, starts the search. Other
                        // actions are still consumed by returning true.
                        switch (event == null ? KeyEvent.ACTION_UP : event.getAction()) {
                            case KeyEvent.ACTION_UP:
                                getHistoryData(mEtSearchBox.getText().toString());
                                break;
                        }
                        return true;
                    }
                }
                return false;
            }
        });
        // 最近搜索关键词点击监听,参数是点击索引
        mTcvLately.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
            @Override
            public void onTagClick(int i) {
                // Index i matches mLtHistory because the tag view was filled from a list with the
                // same entries and order.
                getResult(mLtHistory.get(i));
            }
        });

        mTcvHot.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
            @Override
            public void onTagClick(int i) {
                // mltSearchHot is the list the hot tags were built from in getHot, so the indices
                // line up.
                getResult(mltSearchHot.get(i));
            }
        });

        mEtSearchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the box has text.
                if (mEtSearchBox.getText().length() <= 0) {
                    mIvCancel.setVisibility(View.GONE);
                } else {
                    mIvCancel.setVisibility(View.VISIBLE);
                }
            }
        });

    }


    private void getHot(int type) {
        // The spinner is hidden 600 ms after the response, on success and on failure alike.
        mRlayPb.setVisibility(View.VISIBLE);
        BaseRequest rp = new BaseRequest();
        rp.put("client", "2");
        rp.put("token", LAppLication.token);
        rp.put("type", String.valueOf(type));
        // Sends the category as type; on status 200 the response carries a list of keywords.
        new SGHttpClient(mContext).doPost(CommonData.SEARCH_GETHOTKEYWORD, rp, new CallBack(mContext) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRlayPb.setVisibility(View.GONE);
                    }
                }, 600);
                try {
                    JSONObject response = new JSONObject(content);
                    if (200 == response.getInt("status")) {
                        JSONArray jsonarr = response.getJSONArray("list");
                        // Each success replaces the app-wide LAppLication.mltHot with a fresh
                        // list, and mltSearchHot points at that same list.
                        LAppLication.mltHot = new ArrayList<String>();
                        for (int i = 0; i < jsonarr.length(); i++) {
                            LAppLication.mltHot.add(jsonarr.get(i).toString());
                        }
                        mltSearchHot = LAppLication.mltHot;
                        mTcvHot.removeAllViews();
                        mTcvHot.setTags(LAppLication.mltHot);
                    } else if (400 == response.getInt("status")) {
                        // 数据获取失败
                        DialogView.toastMessage(SearchActivity.this, response.getString("errmsg"));
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String error) {
                super.onFail(error);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRlayPb.setVisibility(View.GONE);
                    }
                }, 600);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search_cancel://清空编辑框
                mEtSearchBox.setText("");
                break;
            case R.id.tv_search_close://取消
                finish();
                break;
            case R.id.iv_secach_empty:// 清空历史记录
                // On confirm, clears the stored history of all three categories, not only the
                // current one; commit writes synchronously.
                mDialog.showNotifyDialog(getString(R.string.prompt_text11), new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        mTcvLately.removeAllViews();
                        mListHis.clear(); //清空显示数据
                        mLtHistory.clear();  //清空获取到的数据
                        // Both lists were just cleared, so this shows the no-data text and hides
                        // the tag view.
                        if (mLtHistory.size() <= 0) {
                            mTvNotData.setVisibility(View.VISIBLE);
                            mTcvLately.setVisibility(View.GONE);
                        } else {
                            mTvNotData.setVisibility(View.GONE);
                            mTcvLately.setVisibility(View.VISIBLE);
                        }
                        editor.putString("history_query_data", "");
                        editor.putString("history_query_data_store", "");
                        editor.putString("history_query_data_video", "");
                        editor.commit();
                        mDialog.dismissAlertDialog();
                    }
                }, true);
                break;

            case R.id.tv_sea_com:
                mCbType.setText(getString(R.string.common_text22));
                mCbType.setChecked(false);
                // isTag is set before lastSearch because lastSearch reads the field to choose
                // which history to load. getHot then fetches the hot words for this category.
                isTag = 1;
                lastSearch(isTag);
                getHot(1);
                break;
            case R.id.tv_sea_vadeo:
                mCbType.setText(getString(R.string.common_text25));
                mCbType.setChecked(false);
                isTag = 2;
                lastSearch(isTag);
                getHot(2);
                break;
            case R.id.tv_sea_buyer:
                mCbType.setText(getString(R.string.common_text26));
                mCbType.setChecked(false);
                isTag = 3;
                lastSearch(isTag);
                getHot(3);
                break;
            default:
                break;
        }
    }

    /**
     * The only caller passes the search box text, so hot is the typed keyword.
     */
    private void getHistoryData(String hot) {
        // 点击按钮获取的数据
        String data = "";
        if ("".equals(hot)) {
            data = mEtSearchBox.getText().toString();
        } else {
            data = hot;
        }
        // 判断是不是空的搜索数据
        if (null != data && !"".equals(data)) {
            // The term is appended at the end, and removeDuplicate keeps the earliest copy, so
            // repeating an old term does not move it. Example: [a, b, c] plus a becomes [a, b, c,
            // a], then [a, b, c].
            mLtHistory.add(data);
        }

        JSONObject jsonboj = new JSONObject();
        try {
            mListHis.clear();
            JSONArray js = new JSONArray();
            mLtHistory = removeDuplicate(mLtHistory);

            // Over the cap, the loop walks back from the end collecting at most 10 entries, and
            // the reversals restore oldest-first order. Example: 11 entries k0..k10 keep k1..k10,
            // dropping k0.
            if (mLtHistory.size() > HISTORYNUM) {
                int j = 0;
                List<String> listStr = new ArrayList<String>();
                for (int i = mLtHistory.size(); i > 0; i--) {
                    ++j;
                    if (j > HISTORYNUM) {
                        break;
                    }
                    mListHis.add(mLtHistory.get(i - 1));
                    listStr.add(mLtHistory.get(i - 1));
                }
                Collections.reverse(listStr);
                Collections.reverse(mListHis);
                // mLtHistory becomes a separate list with the same entries as mListHis, which
                // keeps the recent tag indices aligned.
                mLtHistory = listStr;
            } else {
                mListHis.addAll(mLtHistory);
            }

            for (int i = 0; i < mListHis.size(); i++) {
                js.put(i, mListHis.get(i));
            }
            jsonboj.put("list", js);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Writes to the current category's key; jsonboj + "" stores the object's JSON text.
        if (isTag == 1) {
            editor.putString("history_query_data", jsonboj + "");
        } else if (isTag == 2) {
            editor.putString("history_query_data_video", jsonboj + "");
        } else if (isTag == 3) {
            editor.putString("history_query_data_store", jsonboj + "");
        }
        editor.commit();
        mTcvLately.removeAllViews();
        mTcvLately.setTags(mListHis);
        if (mListHis.size() <= 0) {
            mTvNotData.setVisibility(View.VISIBLE);
            mTcvLately.setVisibility(View.GONE);
        } else {
            mTvNotData.setVisibility(View.GONE);
            mTcvLately.setVisibility(View.VISIBLE);
        }
        // The result screen starts only after the history is saved and redrawn.
        getResult(hot);
    }

    /**
     * The "cate" extra repeats isTag as a string; any other isTag value starts nothing.
     */
    private void getResult(String str) {
        Intent it;
        switch (isTag) {
            case 1:
                it = new Intent(SearchActivity.this, CommodityListActivity.class);
                it.putExtra("keyword", str);
                it.putExtra("cate", "1");
                startActivity(it);
                break;
            case 2:
                it = new Intent(SearchActivity.this, VideoSearchActivity.class);
                it.putExtra("keyword", str);
                it.putExtra("cate", "2");
                startActivity(it);
                break;
            case 3:
                it = new Intent(SearchActivity.this, StoreSearchActivity.class);
                it.putExtra("keyword", str);
                it.putExtra("cate", "3");
                startActivity(it);
                break;
            default:
        }
    }

    /**
     * list去除重复值
     *
     * @param list list
     * @return List
     */
    private List removeDuplicate(List list) {
        // Removes later duplicates in place using equals, keeping each value's first occurrence
        // and the order of the rest, and returns the same list object. The inner loop runs from
        // the end toward i, so a removal never shifts an index still to be checked. Example: [x,
        // y, x, y] becomes [x, y].
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = list.size() - 1; j > i; j--) {
                if (list.get(j).equals(list.get(i))) {
                    list.remove(j);
                }
            }
        }
        return list;
    }
}
