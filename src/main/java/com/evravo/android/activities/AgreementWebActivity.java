/*
 * Shows one of two fixed documents in a web view, chosen by the integer "type" extra: 0, the
 * default when the extra is missing, loads the service agreement, and 1 loads the shopping tips,
 * each with its own title.
 */
package com.evravo.android.activities;

import android.view.View;
import android.webkit.WebSettings;

import com.evravo.android.R;
import com.evravo.android.utils.CommonData;
import com.evravo.android.views.ProgressWebView;

public class AgreementWebActivity extends BaseActivity{
    private ProgressWebView mWvAgreement;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_agreement_web;
    }

    @Override
    protected void findViews() {
        mWvAgreement = (ProgressWebView) findViewById(R.id.wv_agreement);
    }

    @Override
    protected void init() {
        setBack();
        // Any other type value loads no page and leaves the title unset.
        switch (getIntent().getIntExtra("type",0)) {
            case 0:
                setTitle(getString(R.string.service_agreement));
                mWvAgreement.loadUrl(CommonData.SERVICE_AGREEMENT);
                break;
            case 1:
                setTitle(getString(R.string.shopping_tips));
                mWvAgreement.loadUrl(CommonData.SERVICE_TERMS);
                break;

        }
        // Zoom and overview settings are applied after loadUrl has been called.
        WebSettings wseting=mWvAgreement.getSettings();
        wseting.setSupportZoom(true);
        wseting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wseting.setLoadWithOverviewMode(true);
    }

    @Override
    protected void setListeners() {

    }

    @Override
    public void onClick(View v) {

    }
}
