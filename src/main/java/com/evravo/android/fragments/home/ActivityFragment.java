/*
 * Loads a titled list of activity entries from the server once, the first time the fragment
 * becomes visible, and shows them in a NoScrollListView. getActList posts the request. Its success
 * callback passes the raw response through mHandler to showActList, which parses it into mActList
 * and hands the entries to the ActivityAdapter. showArticle relies on the adapter created in init.
 */
package com.evravo.android.fragments.home;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.evravo.android.R;
import com.evravo.android.adapters.ActivityAdapter;
import com.evravo.android.fragments.BaseFragment;
import com.evravo.android.http.BaseRequest;
import com.evravo.android.http.CallBack;
import com.evravo.android.http.SGHttpClient;
import com.evravo.android.models.ActivityEntry;
import com.evravo.android.models.ActivityEntryAll;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.app.LAppLication;
import com.evravo.android.views.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityFragment extends BaseFragment {
    private NoScrollListView mList;
    private ActivityAdapter mAdapter;
    /**
     * Holds the last parsed title and entries and is reused across loads, so a failed parse leaves
     * earlier values in place.
     */
    private ActivityEntryAll mActList = new ActivityEntryAll();
    private boolean firstLoading = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_activity;
    }

    @Override
    protected void findViews(View root) {
        mList = (NoScrollListView) root.findViewById(R.id.lv_act);
    }

    @Override
    protected void init() {
        mAdapter = new ActivityAdapter(mContext);
        mList.setAdapter(mAdapter);

    }

    @Override
    protected void setListeners() {

    }

    /**
     * Sends client "2" and the saved token. dispatchMessage calls handleMessage at once on the
     * callback's own thread rather than queueing the message on a looper.
     */
    private void getActList() {
        BaseRequest rp = new BaseRequest();
        rp.put("client", "2");
        rp.put("token", LAppLication.token);
        SGHttpClient mClient = new SGHttpClient(mContext);
        mClient.doPost(CommonData.GET_ACTIVITY_ITEM, rp, new CallBack(mContext) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Message message = new Message();
                message.what = 2016;
                message.obj = content;
                mHandler.dispatchMessage(message);
            }
        });

    }

    /**
     * Only what 2016 is handled; msg.obj is converted to a string before parsing.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2016:
                    showActList("" + msg.obj);
                    break;
            }
        }
    };

    private void showActList(String obj) {
        try {
            // Expects an object "list" holding "title" and the array "actlist". Each array element
            // maps five string fields onto one ActivityEntry.
            JSONObject jsList = new JSONObject(obj).getJSONObject("list");
            JSONArray jsActlist = jsList.getJSONArray("actlist");
            mActList.setActTitle(jsList.getString("title"));
            List<ActivityEntry> actlist = new ArrayList<>();
            for (int i = 0; i < jsActlist.length(); i++) {
                JSONObject jsAct = jsActlist.getJSONObject(i);
                ActivityEntry act = new ActivityEntry();
                act.setSpdesc(jsAct.getString("special_desc"));
                act.setSptitle(jsAct.getString("special_title"));
                act.setSpid(jsAct.getString("special_id"));
                act.setSptime(jsAct.getString("time"));
                act.setSpimage(jsAct.getString("image"));
                actlist.add(act);
            }
            // Entries replace the old list only after the whole array parses. A JSONException
            // partway through keeps the previous entries, though the title may already be the new
            // one.
            mActList.setActE(actlist);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a parse failure, so the adapter is refreshed with whatever mActList
        // holds.
        showArticle(mActList);
    }

    private void showArticle(ActivityEntryAll art) {

        mAdapter.setmList(art.getActE());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {//这个函数在Fragment显示和隐藏的时候都会执行
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint() && firstLoading) {//只在第一次可见时加载数据
            getActList();
            firstLoading = false;
        }
    }
}
