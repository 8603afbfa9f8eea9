/*
 * Shows the about screen with a version label and two rows that both open AgreementWebActivity,
 * differing only in the integer "type" extra they pass.
 */
package com.evravo.android.activities.me;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evravo.android.R;
import com.evravo.android.activities.AgreementWebActivity;
import com.evravo.android.activities.BaseActivity;
import com.evravo.android.utils.app.AppManager;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {
    private LinearLayout mLayAgreement;
    private LinearLayout mLayClause;
    private TextView mTvEdition;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void findViews() {
        mTvEdition = (TextView) findViewById(R.id.tv_us_edition);
        mLayAgreement = (LinearLayout) findViewById(R.id.lay_us_agreement);
        mLayClause = (LinearLayout) findViewById(R.id.lay_us_clause);
    }

    @Override
    protected void init() {
        setBack();
        setTitle(getString(R.string.about_us));
        // The prefix is fixed; the rest is whatever AppManager.getVersionName returns for this
        // context.
        mTvEdition.setText("版本 " + AppManager.getVersionName(this));
    }

    @Override
    protected void setListeners() {
        // Both rows route to onClick on this activity, which tells them apart by view id.
        mLayAgreement.setOnClickListener(this);
        mLayClause.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_us_agreement://用户协议
                Intent intent_login = new Intent(this, AgreementWebActivity.class);
                // The two rows differ only in this extra: 0 for the user agreement row, 1 for the
                // terms row below.
                intent_login.putExtra("type", 0);
                startActivity(intent_login);
                break;
            case R.id.lay_us_clause://条款规则
                Intent intent_register = new Intent(this, AgreementWebActivity.class);
                intent_register.putExtra("type", 1);
                startActivity(intent_register);
                break;
            default:
                break;
        }

    }
}
