/*
 * Lets the user pick one brand from a classification and returns it to the calling screen as a
 * result. init reads the GoodsAttributeEntity passed as "classify" and builds one BrandInfo per
 * content entry for the adapter. It keeps the names in mBrands in the same order, so an index
 * there is also a list position. The side bar scrolls the list to the first name that starts with
 * the touched letter. The adapter reports a tap through mHandler. The handler matches the brand id
 * to an entry and returns its id, name and the classification key.
 */
package com.evravo.android.activities.screening;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.evravo.android.R;
import com.evravo.android.activities.BaseActivity;
import com.evravo.android.adapters.ChooseBrandAdapter;
import com.evravo.android.models.BrandInfo;
import com.evravo.android.models.GoodsAttributeEntity;
import com.evravo.android.views.SideBar;

import java.util.ArrayList;
import java.util.List;

public class ChoiceBrandActivity extends BaseActivity {
    private UltimateRecyclerView mUrv;
    private SideBar mSb;
    private TextView mTvKey;
    /**
     * Brand names in adapter order; the letter listener uses an index here directly as a scroll
     * position.
     */
    List<String> mBrands = new ArrayList<String>();
    private GoodsAttributeEntity mGoodsClassify;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_brand;
    }

    @Override
    protected void findViews() {
        mUrv = (UltimateRecyclerView) findViewById(R.id.urv);
        mSb = (SideBar) findViewById(R.id.sb);
        mTvKey = (TextView) findViewById(R.id.tv_key);
    }

    @Override
    protected void init() {
        setTitle("选择品牌");
        setBack(true);
        // The "classify" extra must be present and hold content, because the loop below
        // dereferences it without a check.
        mGoodsClassify = (GoodsAttributeEntity) getIntent().getSerializableExtra("classify");
        mSb.setLetterToast(mTvKey);
        mUrv.setHasFixedSize(true);
        mUrv.setLayoutManager(new LinearLayoutManager(this));
        List<BrandInfo> list = new ArrayList<BrandInfo>();
        // Each entry adds a name to mBrands and a BrandInfo to the list at the same index, which
        // keeps both lists aligned.
        for(int i=0;i<mGoodsClassify.getContent().size();i++){
            mBrands.add(mGoodsClassify.getContent().get(i).getName());
            BrandInfo brand = new BrandInfo();
            brand.setId(mGoodsClassify.getContent().get(i).getId());
            brand.setName(mGoodsClassify.getContent().get(i).getName());
            list.add(brand);
        }
        ChooseBrandAdapter adapter = new ChooseBrandAdapter(this, mHandler);
        adapter.setmList(list);
        mUrv.setAdapter(adapter);
    }

    @Override
    protected void setListeners() {
        mSb.setOnTouchingLetterChangedListener(mLetterListener);
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * 字母浮动监听
     */
    private SideBar.OnTouchingLetterChangedListener mLetterListener = new SideBar.OnTouchingLetterChangedListener() {
        @Override
        public void onTouchingLetterChanged(char s) {
            // The touched char is compared exactly with each name's first character, so the match
            // is case-sensitive: 'a' does not match "Apple". Any non-letter, such as '#', scrolls
            // back to the top.
            if ((s <= 'z' && s >= 'a') || (s <= 'Z' && s >= 'A')) {
                // The first matching name wins; if no name starts with the letter, the list does
                // not move.
                for (int i = 0; i < mBrands.size(); i++) {
                    String brand = mBrands.get(i);
                    if (brand.charAt(0) == s) {
                        mUrv.scrollVerticallyToPosition(i);
                        break;
                    }
                }
            }else{
                mUrv.scrollVerticallyToPosition(0);
            }

        }
    };

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1202://适配器按品牌id回传
                    // Each entry whose id equals msg.obj is handled at once as a 1001 message by a
                    // direct call to this method. msg.obj must therefore be of the same type as
                    // getId() with an equal value, or nothing happens.
                    for (GoodsAttributeEntity g : mGoodsClassify.getContent()) {
                        if (g.getId().equals(msg.obj)) handleMessage(Message.obtain(this, 1001, g));
                    }
                    break;
                case 1001://选中品牌事件
                    GoodsAttributeEntity goods=(GoodsAttributeEntity)msg.obj;
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("id",goods.getId());
                    bundle.putString("name",goods.getName());
                    bundle.putString("key",mGoodsClassify.getKey());
                    intent.putExtra("bundle", bundle);
                    // The caller receives result code 101 and a bundle under "bundle" with the
                    // keys id, name and key.
                    setResult(101, intent);
                    finish();
                    break;
            }
        }
    };
}
