package com.evravo.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontally scrolling row of the views its ListAdapter builds. setAdapter builds every view at
 * once; a tap on one reports its position to the OnItemClickListener (with a null parent).
 */
public class HorizontalListView extends HorizontalScrollView {

	private LinearLayout mLayItems;
	private AdapterView.OnItemClickListener mOnItemClickListener;

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mLayItems = new LinearLayout(context);
		mLayItems.setOrientation(LinearLayout.HORIZONTAL);
		addView(mLayItems, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(ListAdapter adapter) {
		mLayItems.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			final long id = adapter.getItemId(i);
			View item = adapter.getView(i, null, mLayItems);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onItemClick(null, v, position, id);
					}
				}
			});
			mLayItems.addView(item);
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}
}
