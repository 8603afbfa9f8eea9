package com.evravo.android.views;

import android.content.Context;

/**
 * The pager BannerView builds in code; it keeps horizontal swipes from a scrolling parent.
 */
public class MyViewPager extends CustomViewPager {

	public MyViewPager(Context context) {
		super(context);
	}
}
