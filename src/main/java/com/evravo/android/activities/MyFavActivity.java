/*
 * Shows the favourites screen, with goods, video and article fragments declared in the layout and
 * switched by a radio-button tab bar. The "position" extra picks the first fragment shown and must
 * be 0, 1 or 2. Each tab's child index selects the matching fragment.
 */
package com.evravo.android.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.evravo.android.R;

import java.util.ArrayList;
import java.util.List;

public class MyFavActivity extends BaseActivity {
	private RadioGroup mRgTab;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_fav;
	}

	@Override
	protected void findViews() {
		mRgTab = (RadioGroup) findViewById(R.id.rg_tab);
	}
	/**
	 * The order goods, video, article must match the order of the tab buttons.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	@Override
	protected void init() {
		setTitle(R.string.common_text10);
		FragmentManager fm = getSupportFragmentManager();
		mFragments.add(fm.findFragmentById(R.id.f_goods));
		mFragments.add(fm.findFragmentById(R.id.f_video));
		mFragments.add(fm.findFragmentById(R.id.f_article));
		showFragment(mFragments.get(getIntent().getIntExtra("position", 0)));
		setBack();
	}
	private RadioGroup.OnCheckedChangeListener mCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			View tab = group.findViewById(checkedId);
			// A tab's position in the group indexes mFragments directly.
			int index = group.indexOfChild(tab);
			showFragment(mFragments.get(index));
		}
	};
	@Override
	protected void setListeners() {
		mRgTab.setOnCheckedChangeListener(mCheckedChangeListener);
	}

	private void showFragment(Fragment show) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction().show(show);
		for (Fragment f : mFragments) {
			if (show != f) {
				ft.hide(f);
			}
		}
		// Plain commit() throws if it runs after the activity's state is saved, so this must only
		// be called while the activity is active.
		ft.commit();
	}
	@Override
	public void onClick(View v) {

	}

}
