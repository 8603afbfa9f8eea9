/*
 * Shows a static page whose content comes from the overseabuyer layout, adding only a title and a
 * back control.
 */
package com.evravo.android.activities;

import android.view.View;

import com.evravo.android.R;

public class OverseaBuyerActivity extends BaseActivity{

	@Override
	protected int getLayoutId() {
		return R.layout.overseabuyer;
	}
	@Override
	protected void findViews() {
	}

	@Override
	protected void init() {
		setBack();
		setTitle(getString(R.string.overseabuyer));
		
	}

	@Override
	protected void setListeners() {
	}

	@Override
	public void onClick(View view) {
	}

}
