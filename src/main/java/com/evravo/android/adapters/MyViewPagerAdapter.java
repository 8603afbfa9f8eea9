package com.evravo.android.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * One page per fragment of the given list. A page made current before its fragment is attached is
 * told it is visible once attached (its setUserVisibleHint loads data and needs the activity).
 */
public class MyViewPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> mFragments;
	private Fragment mPending;
	private int mPendingPosition;

	public MyViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		if (object != null && ((Fragment) object).getActivity() == null) {
			mPending = (Fragment) object;
			mPendingPosition = position;
			return;
		}
		super.setPrimaryItem(container, position, object);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
		if (mPending != null && mPending.getActivity() != null) {
			Fragment page = mPending;
			mPending = null;
			super.setPrimaryItem(container, mPendingPosition, page);
		}
	}
}
