// Stand-in for the SlidingMenu library (not served): holds the activity's content and reports the menu's opening.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.widget.FrameLayout;

public class CustomViewAbove extends FrameLayout {
	private OnPageChangeListener mOnPageChangeListener;

	public CustomViewAbove(Context context) {
		super(context);
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		mOnPageChangeListener = listener;
	}

	/** Page 1 is the content, page 2 the right-hand menu; offset 1 is a fully open menu. */
	void menuMoved(boolean open, int menuWidth) {
		if (mOnPageChangeListener != null) {
			mOnPageChangeListener.onPageScrolled(1, open ? 1f : 0f, open ? menuWidth : 0);
			mOnPageChangeListener.onPageSelected(open ? 2 : 1);
		}
	}

	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);
	}
}
