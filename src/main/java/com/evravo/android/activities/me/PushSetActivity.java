/*
 * A push-settings screen that only inflates activity_push_set, with no views bound, listeners or
 * request logic.
 */
package com.evravo.android.activities.me;

import android.view.View;

import com.evravo.android.R;
import com.evravo.android.activities.BaseActivity;

public class PushSetActivity extends BaseActivity{

    @Override
    protected int getLayoutId() {
        return R.layout.activity_push_set;
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void init() {

    }

    @Override
    protected void setListeners() {

    }

    @Override
    public void onClick(View v) {

    }
}
