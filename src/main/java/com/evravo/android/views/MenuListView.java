package com.evravo.android.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The goods list inside a shopping-cart store row; it shows all its rows.
 */
public class MenuListView extends NoScrollListView {

	public MenuListView(Context context) {
		super(context);
	}

	public MenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
