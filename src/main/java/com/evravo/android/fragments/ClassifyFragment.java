/*
 * Shows product categories with their subcategories in a RecyclerView, and opens SearchActivity
 * from the search field. Nothing is loaded in init. The first time onHiddenChanged reports the
 * fragment as shown, getClassData posts the page to GOODS_GET_GOOD_CATE. The success callback
 * wraps the body in a 1101 message for mHandler, and parseData turns it into ClassifyEntity
 * objects for ClassAdapter.
 */
package com.evravo.android.fragments;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evravo.android.R;
import com.evravo.android.activities.SearchActivity;
import com.evravo.android.adapters.ClassAdapter;
import com.evravo.android.http.BaseRequest;
import com.evravo.android.http.CallBack;
import com.evravo.android.http.SGHttpClient;
import com.evravo.android.models.ClassifyEntity;
import com.evravo.android.models.TypeEntity;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.app.LAppLication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassifyFragment extends BaseFragment {
    private RecyclerView mRv;
    private ClassAdapter mAdp;
    private List<ClassifyEntity> mLtClassify;
    private TextView mTvSearch;
    private ImageView mTvSearchDel;
    private int page = 1;
    /**
     * Makes sure the category request is sent only once, on the first un-hide.
     */
    private boolean firstLoading = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_classify;
    }

    @Override
    protected void findViews(View root) {
        mRv = (RecyclerView) root.findViewById(R.id.rv_class_data);
        mTvSearch = (TextView) root.findViewById(R.id.tv_class_search);
        mTvSearchDel = (ImageView) root.findViewById(R.id.icon_empty_close);
        // The search clear icon starts hidden.
        mTvSearchDel.setVisibility(View.GONE);
    }

    @Override
    protected void init() {
        mRv.setLayoutManager(new LinearLayoutManager(mContext));
        mAdp = new ClassAdapter(mContext);
        mRv.setAdapter(mAdp);
    }

    @Override
    protected void setListeners() {
        mTvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, SearchActivity.class));
            }
        });
    }

    private void getClassData(int page){
        BaseRequest rp = new BaseRequest();
        rp.put("client", "2");
        rp.put("token", LAppLication.token);
        rp.put("page", "" + page);
        new SGHttpClient(mContext).doPost(CommonData.GOODS_GET_GOOD_CATE, rp,
                new CallBack(mContext){

                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        // dispatchMessage runs handleMessage right away on the calling thread
                        // instead of queueing the message.
                        Message message = new Message();
                        message.what = 1101;
                        message.obj = content;
                        mHandler.dispatchMessage(message);
                    }
                });
    }

    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case 1101:
                    parseData(msg.obj);
                    break;
            }
        }
    };

    private void parseData(Object obj){
        // Created before parsing, so a non-200 status or a top-level parse error still gives the
        // adapter an empty list and clears the view.
        mLtClassify = new ArrayList<ClassifyEntity>();
        try{
            JSONObject json = new JSONObject(obj+"");
            if(json.getInt("status") == 200){
                JSONArray list = json.getJSONArray("list");
                for(int i=0; i<list.length(); i++){
                    try{
                    ClassifyEntity classify = new ClassifyEntity();
                    JSONObject type = list.getJSONObject(i);
                    classify.setGc_id(type.getString("gcid"));
                    classify.setGc_name(type.getString("gc_name"));
                    classify.setGc_pic(type.getString("gc_pic"));
                    // Subcategories have their own try: if detailcate is missing or malformed, the
                    // category is still added, but without a type list set.
                    try{
                        List<TypeEntity> mType = new ArrayList<TypeEntity>();
                        JSONArray detailcate = type.getJSONArray("detailcate");
                        for(int j=0; j<detailcate.length(); j++){
                            JSONObject deta = detailcate.getJSONObject(j);
                            TypeEntity typeEntity = new TypeEntity();
                            // Subcategory ids come from gcid, the same key the parent uses.
                            typeEntity.setId(deta.getString("gcid"));
                            typeEntity.setName(deta.getString("gc_name"));
                            typeEntity.setGc_recommend(deta.getString("gc_recommend"));
                            mType.add(typeEntity);
                        }
                        classify.setmType(mType);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    mLtClassify.add(classify);
                    }catch (JSONException e2){
                        // A category missing a field is skipped; the others are still listed.
                        e2.printStackTrace();
                    }
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        // Replaces the adapter's list and redraws every row.
        mAdp.setmList(mLtClassify);
        mAdp.notifyDataSetChanged();
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // 首次显示时加载数据
        if(!hidden && firstLoading){
            getClassData(page);
            firstLoading = false;
        }
    }
}
