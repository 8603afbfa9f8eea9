/*
 * Single-choice picker for one goods attribute, such as a price range, built from the
 * GoodsAttributeEntity passed in the "classify" extra. Tapping a row marks it selected in that
 * entity and returns its id, name and the attribute key in a "bundle" extra with result code 100.
 * The confirm button instead returns the first option already marked selected.
 */
package com.evravo.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evravo.android.R;
import com.evravo.android.adapters.ChoicePriceAdapter;
import com.evravo.android.models.GoodsAttributeEntity;

/**
 * 菜单属性筛选页面
 */
public class ChoiceActivity extends BaseActivity {
    private ListView mlvBuyers;
    private ChoicePriceAdapter mChoicePriceAdapter;
    private GoodsAttributeEntity mGoodsClassify;
    private TextView tvDetermine;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choice_buyers;
    }

    @Override
    protected void findViews() {
        mlvBuyers = (ListView) findViewById(R.id.lv_choice_buyers);
        tvDetermine = (TextView) findViewById(R.id.tv_determine);
    }

    @Override
    protected void init() {
        // The extra is required; init reads its name and content without a null check.
        mGoodsClassify = (GoodsAttributeEntity) getIntent().getSerializableExtra("classify");
        setBack(true);
        setTitle(mGoodsClassify.getMainName());
        mChoicePriceAdapter = new ChoicePriceAdapter(this);
        mChoicePriceAdapter.setList(mGoodsClassify);
        mlvBuyers.setAdapter(mChoicePriceAdapter);
    }

    @Override
    protected void setListeners() {
        tvDetermine.setOnClickListener(this);
        mlvBuyers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selection is by id equality, so options sharing the tapped id are all marked
                // selected and every other option is cleared.
                for (int i = 0; i < mGoodsClassify.getContent().size(); i++) {
                    if (mGoodsClassify.getContent().get(i).getId().equals(mGoodsClassify.getContent().get(position).getId())) {
                        mGoodsClassify.getContent().get(i).setState(true);
                    } else {
                        mGoodsClassify.getContent().get(i).setState(false);
                    }
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("id", mGoodsClassify.getContent().get(position).getId());
                bundle.putString("name", mGoodsClassify.getContent().get(position).getName());
                bundle.putString("key", mGoodsClassify.getKey());
                intent.putExtra("bundle", bundle);
                // Result code 100 is the same one the confirm button sends, so callers handle both
                // paths alike.
                setResult(100, intent);
                finish();
            }
        });
    }
    @Override
    public void onClick(View v) {
        String id="";
        String name="";
        String key="";
        switch (v.getId()) {
            case R.id.tv_determine:
                // Takes the first option whose state is true; when none is selected, id, name and
                // key all stay empty strings.
                for (int i = 0; i < mGoodsClassify.getContent().size(); i++) {
                    if (mGoodsClassify.getContent().get(i).isState()) {
                        id=mGoodsClassify.getContent().get(i).getId();
                        name=mGoodsClassify.getContent().get(i).getName();
                        key=mGoodsClassify.getKey();
                        break;
                    }
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                bundle.putString("name", name);
                bundle.putString("key", key);
                intent.putExtra("bundle", bundle);
                setResult(100, intent);
                finish();
                break;

            default:
                break;
        }
    }
}
