/*
 * Tells a listener when a scroll leaves the view at the bottom of its content, by comparing the
 * scroll offset plus the view's height with the first child's measured height.
 */
package com.evravo.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listener each time a scroll leaves it at the bottom of its content.
 */
public class ScrollBottomScrollView extends ScrollView {

	private ScrollBottomListener scrollBottomListener;

	public ScrollBottomScrollView(Context context) {
		super(context);
	}

	public ScrollBottomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollBottomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollBottomListener(ScrollBottomListener scrollBottomListener) {
		this.scrollBottomListener = scrollBottomListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Fires on every scroll change that ends at or past the bottom, not once. For example, a
		// child 2000 px tall in an 800 px view fires from t = 1200.
		if (scrollBottomListener != null && getChildCount() > 0
				&& t + getHeight() >= getChildAt(0).getMeasuredHeight()) {
			scrollBottomListener.scrollBottom();
		}
	}

	public interface ScrollBottomListener {
		void scrollBottom();
	}
}
