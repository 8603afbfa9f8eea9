/*
 * Draws 27 index labels stacked in equal bands and maps a finger's y position to one band. While
 * the finger is down, a change of band redraws the chosen label in red, calls the listener and
 * fills the optional letter TextView. Lifting or cancelling clears the choice and hides that view.
 */
package com.evravo.android.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Letter index bar. Touching or sliding over it reports the letter under the finger, and shows it
 * in the TextView given to setLetterToast while the finger is down.
 */
public class SideBar extends View {

	private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	private TextView mTvLetter;
	private int choose = -1;
	private Paint paint = new Paint();

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setLetterToast(TextView textView) {
		mTvLetter = textView;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		onTouchingLetterChangedListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
			// Only an unconstrained or AT_MOST width is replaced. For example, 24 dp at density 3
			// gives 72 px.
			setMeasuredDimension((int) (24 * getResources().getDisplayMetrics().density), getMeasuredHeight());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		// Integer bands, e.g. a 540 px height gives 20 px each, so the baselines run from 20 for
		// "#" to 540 for "Z".
		int singleHeight = getHeight() / LETTERS.length;
		paint.setAntiAlias(true);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.RED : Color.GRAY);
			float x = (width - paint.measureText(LETTERS[i])) / 2;
			canvas.drawText(LETTERS[i], x, singleHeight * (i + 1), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Same band maths as drawing: y 270 of 540 gives 13.5, which truncates to 13, "M". A y
		// just above the top, e.g. -5, truncates to 0 and still picks "#".
		int c = (int) (event.getY() / getHeight() * LETTERS.length);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			if (mTvLetter != null) {
				mTvLetter.setVisibility(View.GONE);
			}
		} else if (c != choose && c >= 0 && c < LETTERS.length) {
			choose = c;
			if (onTouchingLetterChangedListener != null) {
				onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[c].charAt(0));
			}
			if (mTvLetter != null) {
				mTvLetter.setText(LETTERS[c]);
				mTvLetter.setVisibility(View.VISIBLE);
			}
		}
		invalidate();
		// Consuming every event keeps the whole gesture, including moves and the final up, coming
		// to this view.
		return true;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(char s);
	}
}
