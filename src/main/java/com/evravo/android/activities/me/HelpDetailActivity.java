/*
 * Displays one FAQ entry passed in by HelpCenterActivity: the title bar uses the "title" string
 * extra, and the entry's title and content come from the HelpCenterEntity in the "faq" extra.
 */
package com.evravo.android.activities.me;

import android.view.View;
import android.widget.TextView;

import com.evravo.android.R;
import com.evravo.android.activities.BaseActivity;
import com.evravo.android.models.HelpCenterEntity;

public class HelpDetailActivity extends BaseActivity{

    private TextView mTvContent,mTvTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help_detail;
    }

    @Override
    protected void findViews() {
        mTvContent = (TextView)findViewById(R.id.tv_help_content);
        mTvTitle = (TextView)findViewById(R.id.tv_help_title);
    }

    @Override
    protected void init() {
        setBack();
        setTitle(getIntent().getStringExtra("title"));
        // The "faq" extra must be present; showData reads its getters directly.
        showData((HelpCenterEntity)getIntent().getSerializableExtra("faq"));
    }

    @Override
    protected void setListeners() {

    }

    @Override
    public void onClick(View v) {

    }

    private void showData(HelpCenterEntity help){
        mTvContent.setText(help.getFaq_content());
        mTvTitle.setText(help.getFaq_title());
    }
}
