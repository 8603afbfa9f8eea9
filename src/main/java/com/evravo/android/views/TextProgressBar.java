package com.evravo.android.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal ProgressBar that shows how much of a limited stock is sold and writes the sold
 * share, e.g. "已抢60%", across its middle.
 */
public class TextProgressBar extends ProgressBar {

	private String text = "";
	private Paint mPaint = new Paint();

	public TextProgressBar(Context context) {
		this(context, null);
	}

	/**
	 * Horizontal style unless the layout gives another.
	 */
	public TextProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}

	public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * A total of 0 or less shows an empty bar at 0%.
	 */
	public void setTotalNumAndRestNum(int total, int rest) {
		int sold = total > 0 ? total - rest : 0;
		setMax(total > 0 ? total : 1);
		setProgress(sold);
		text = "已抢" + (total > 0 ? sold * 100 / total : 0) + "%";
		invalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.DKGRAY);
		mPaint.setTextSize(getHeight() * 0.7f);
		Rect rect = new Rect();
		mPaint.getTextBounds(text, 0, text.length(), rect);
		canvas.drawText(text, (getWidth() - rect.width()) / 2, (getHeight() + rect.height()) / 2, mPaint);
	}
}
