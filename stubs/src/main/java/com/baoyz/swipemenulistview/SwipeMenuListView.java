// Stand-in for the SwipeMenuListView library (not served): a long press opens the row's menu; a tapped button is reported.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A long press on a row opens its menu as a popup over the row's right end, and a tapped button
 * whose listener returns false closes it; the library instead opens a menu when the row is swiped
 * sideways and slides it in.
 */
public class SwipeMenuListView extends ListView {
	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This takes the list's single item-long-click listener, so a later
		// setOnItemLongClickListener call replaces the menu.
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return openMenu(view, position);
			}
		});
	}

	public void setMenuCreator(SwipeMenuCreator creator) {
		mMenuCreator = creator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	/** The menu opens without animation, so there is nothing to interpolate. */
	public void setCloseInterpolator(Interpolator interpolator) {
	}

	/** position counts rows of the adapter (header and footer views have no menu). */
	private boolean openMenu(View row, int position) {
		final int itemPosition = position - getHeaderViewsCount();
		if (mMenuCreator == null || itemPosition < 0 || position >= getCount() - getFooterViewsCount()) {
			return false;
		}
		final SwipeMenu menu = new SwipeMenu();
		mMenuCreator.create(menu);
		LinearLayout bar = new LinearLayout(getContext());
		final PopupWindow popup = new PopupWindow(bar, LayoutParams.WRAP_CONTENT, row.getHeight(), true);
		int width = 0;
		for (int i = 0; i < menu.getMenuItems().size(); i++) {
			SwipeMenuItem item = menu.getMenuItems().get(i);
			TextView button = new TextView(getContext());
			button.setGravity(Gravity.CENTER);
			button.setText(item.getTitle());
			button.setTextSize(item.getTitleSize());
			button.setTextColor(item.getTitleColor());
			if (item.getBackground() != 0) {
				button.setBackgroundResource(item.getBackground());
			}
			final int index = i;
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnMenuItemClickListener == null
							|| !mOnMenuItemClickListener.onMenuItemClick(itemPosition, menu, index)) {
						popup.dismiss();
					}
				}
			});
			bar.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
			width += item.getWidth();
		}
		popup.setBackgroundDrawable(new ColorDrawable(0));
		popup.setOutsideTouchable(true);
		popup.showAsDropDown(row, row.getWidth() - width, -row.getHeight());
		return true;
	}

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}
}
