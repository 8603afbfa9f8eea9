/*
 * Shows the FAQ list and opens one answer in detail. On start, getHeloData sets the title and
 * posts client and token to CommonData.FAQ_INDEX. On status 200, getJson turns each entry of
 * "list" into a HelpCenterEntity in mLtHelp and binds a new HelpCenterAdapter. Tapping a row
 * passes that entity to HelpDetailActivity as the serializable extra "faq", with a fixed title
 * string.
 */
package com.evravo.android.activities.me;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evravo.android.R;
import com.evravo.android.activities.BaseActivity;
import com.evravo.android.adapters.HelpCenterAdapter;
import com.evravo.android.http.BaseRequest;
import com.evravo.android.http.CallBack;
import com.evravo.android.http.SGHttpClient;
import com.evravo.android.models.HelpCenterEntity;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.DialogView;
import com.evravo.android.utils.app.LAppLication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpCenterActivity extends BaseActivity {

    private ListView mlvData;
    /**
     * Filled only by getJson, which appends without clearing; row positions from the ListView
     * index straight into it.
     */
    private List<HelpCenterEntity> mLtHelp = new ArrayList<>();
    /**
     * Set to the my_problem string in getHeloData and used as the detail title by getHelpDetail.
     */
    private String title = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help_center;
    }

    @Override
    protected void findViews() {
        mlvData = (ListView) findViewById(R.id.lv_help_data);
    }

    @Override
    protected void init() {
        setBack();
        getHeloData(getIntent().getIntExtra("type", 0));
    }

    @Override
    protected void setListeners() {
        mlvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HelpCenterActivity.this,HelpDetailActivity.class);
                // The cast picks the Serializable overload of putExtra, which HelpDetailActivity
                // reads back with getSerializableExtra.
                intent.putExtra("faq",(Serializable)mLtHelp.get(position));
                intent.putExtra("title","\u95ee\u9898\u89e3\u7b54");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The cate argument is not placed in the request, so the same FAQ list is fetched for every
     * type extra.
     */
    private void getHeloData(int cate){
        setTitle(getString(R.string.my_problem));
        title = getString(R.string.my_problem);
        BaseRequest rp = new BaseRequest();
        rp.put("client", "2");
        rp.put("token", LAppLication.token );
        new SGHttpClient(mContext).doPost(CommonData.FAQ_INDEX, rp, new CallBack(mContext) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject response = new JSONObject(content);
                    if (200 == response.getInt("status")) {
                        getJson(response);
                    }else{
                        DialogView.toastMessage(HelpCenterActivity.this,response.getString("errmsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each list entry becomes an entity built from article_id, article_title and article_content,
     * in that constructor order. A missing key stops parsing but keeps the entries already added,
     * and the adapter is bound in every case, so a failed parse shows a partial or empty list.
     */
    private void getJson(JSONObject response){
        try {
            JSONArray json = response.getJSONArray("list");
            for (int i = 0; i < json.length(); i++) {
                JSONObject jsonHelp = json.getJSONObject(i);
                mLtHelp.add(new HelpCenterEntity(jsonHelp.getString("article_id"),jsonHelp.getString("article_title"),jsonHelp.getString("article_content")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mlvData.setAdapter(new HelpCenterAdapter(this,mLtHelp));
    }

    /**
     * Posts the fid to CommonData.HELP_GET_DETAIL and, on status 200, opens HelpDetailActivity
     * with the whole response as the string extra "json" and the stored title.
     */
    private void getHelpDetail(String fid){
        BaseRequest rp = new BaseRequest();
        rp.put("client", "2");
        rp.put("token", LAppLication.token);
        rp.put("fid", fid);
        new SGHttpClient(mContext).doPost(CommonData.HELP_GET_DETAIL, rp, new CallBack(mContext) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject response = new JSONObject(content);
                    if (200 == response.getInt("status")) {
                        Intent intent = new Intent(HelpCenterActivity.this,HelpDetailActivity.class);
                        intent.putExtra("json",""+response);
                        intent.putExtra("title",title);
                        startActivity(intent);
                    }else{
                        DialogView.toastMessage(HelpCenterActivity.this,response.getString("errmsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
