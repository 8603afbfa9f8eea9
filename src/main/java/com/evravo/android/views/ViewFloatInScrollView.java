/*
 * Scroll view that reports its vertical offset to one registered listener, both while touched and
 * during fling momentum after release. Each touch event reports the current offset directly.
 * ACTION_UP posts a delayed handler message that re-reads getScrollY every 5 ms and reports each
 * reading until two successive reads match.
 */
package com.evravo.android.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ViewFloatInScrollView extends ScrollView {

	public ViewFloatInScrollView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public ViewFloatInScrollView(Context context) {
		super(context, null);
	}

	public ViewFloatInScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private OnScrollListener onScrollListener;

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	public interface OnScrollListener {
		void onScroll(int scrollY);
	}

	private int lastScrollY;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int scrollY = getScrollY();

			// When the offset is unchanged, polling stops, but the listener still gets that final
			// value.
			if (lastScrollY != scrollY) {
				//视图仍在滚动，稍后再次检查
				lastScrollY = scrollY;
				handler.sendMessageDelayed(handler.obtainMessage(), 5);
			}
			if (onScrollListener != null) {
				onScrollListener.onScroll(scrollY);
			}
		}

	};

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (onScrollListener != null) {
			onScrollListener.onScroll(lastScrollY = this.getScrollY());
		}
		switch(ev.getAction()){
			 case MotionEvent.ACTION_UP:
		            //手指离开后继续跟踪惯性滚动的位置
		            handler.sendMessageDelayed(handler.obtainMessage(), 20);
		            break;
		}
		
		return super.onTouchEvent(ev);
	}

}
