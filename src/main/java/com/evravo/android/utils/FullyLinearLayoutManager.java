/*
 * A LinearLayoutManager that always turns on auto-measure, so the RecyclerView takes its size from
 * its laid-out children rather than from the bound the parent offers.
 */
package com.evravo.android.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 嵌套在ScrollView中时按全部子项测量高度的LinearLayoutManager
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

	public FullyLinearLayoutManager(Context context) {
		super(context);
	}

	/**
	 * 自动测量: 父容器不限高度(ScrollView)时布局并计入全部子项
	 */
	@Override
	public boolean isAutoMeasureEnabled() {
		return true;
	}
}
