// Stand-in for the SlidingMenu library (not served): shows its menu over the content, beside the behind offset; no sliding.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The menu is shown or hidden at once over the content, leaving the behind offset as a margin
 * where a tap closes it; the library slides the content aside, with animation and touch dragging.
 */
public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_CONTENT = 1;

	private final CustomViewAbove mViewAbove;
	private final FrameLayout mViewBehind;
	private View mContent;
	private View mMenu;
	private int mMode = LEFT;
	private int mBehindOffset;

	public SlidingMenu(Activity activity) {
		super(activity);
		mViewAbove = new CustomViewAbove(activity);
		addView(mViewAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mViewBehind = new FrameLayout(activity);
		mViewBehind.setVisibility(GONE);
		mViewBehind.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showContent();
			}
		});
		addView(mViewBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMode(int mode) {
		mMode = mode;
		placeMenu();
	}

	/**
	 * This and the scroll-scale and fade setters below ignore their argument, while the library
	 * uses them for touch dragging, the menu's parallax and its fading.
	 */
	public void setTouchModeAbove(int touchMode) {
	}

	public void setBehindScrollScale(float scale) {
	}

	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
		placeMenu();
	}

	public void setFadeDegree(float degree) {
	}

	public void setFadeEnabled(boolean enabled) {
	}

	/** Only touch gestures would be affected, and this menu has none. */
	public void setSlidingEnabled(boolean enabled) {
	}

	/** Moves the activity's content under this view, which takes its place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		View content = contentParent.getChildAt(0);
		contentParent.removeView(content);
		contentParent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mContent = content;
		mViewAbove.addView(content);
	}

	public View getContent() {
		return mContent;
	}

	public void setMenu(int layoutRes) {
		mViewBehind.removeAllViews();
		mMenu = LayoutInflater.from(getContext()).inflate(layoutRes, mViewBehind, false);
		// Taps on the menu stay in it; taps beside it reach mViewBehind.
		mMenu.setClickable(true);
		mViewBehind.addView(mMenu);
		placeMenu();
	}

	private void placeMenu() {
		if (mMenu == null) {
			return;
		}
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				mMode == RIGHT ? Gravity.RIGHT : Gravity.LEFT);
		if (mMode == RIGHT) {
			lp.leftMargin = mBehindOffset;
		} else {
			lp.rightMargin = mBehindOffset;
		}
		mMenu.setLayoutParams(lp);
	}

	public boolean isMenuShowing() {
		return mViewBehind.getVisibility() == VISIBLE;
	}

	public void showMenu() {
		mViewBehind.setVisibility(VISIBLE);
		mViewAbove.menuMoved(true, getWidth() - mBehindOffset);
	}

	public void showContent() {
		mViewBehind.setVisibility(GONE);
		mViewAbove.menuMoved(false, 0);
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}
}
