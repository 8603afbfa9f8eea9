// Stand-in for the SimplifySpan library (not served): a label, its text drawn on a (rounded) coloured box.
package cn.iwgang.simplifyspan.unit;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ReplacementSpan;

public class SpecialLabelUnit extends BaseSpecialUnit {
	private final int textColor;
	private final float textSize;
	private final int bgColor;
	private float radius;
	private int paddingTop, paddingBottom, paddingLeft, paddingRight;

	/** textSize in sp; paddings and radius in px. */
	public SpecialLabelUnit(String text, int textColor, float textSize, int bgColor) {
		super(text);
		this.textColor = textColor;
		this.textSize = textSize;
		this.bgColor = bgColor;
	}

	public SpecialLabelUnit setLabelBgRadius(float radius) {
		this.radius = radius;
		return this;
	}

	public SpecialLabelUnit setPadding(int padding) {
		paddingTop = paddingBottom = paddingLeft = paddingRight = padding;
		return this;
	}

	public SpecialLabelUnit setPaddingLeft(int padding) {
		paddingLeft = padding;
		return this;
	}

	public SpecialLabelUnit setPaddingRight(int padding) {
		paddingRight = padding;
		return this;
	}

	/** Labels are always centred on the line. */
	public SpecialLabelUnit setGravity(int gravity) {
		// The gravity argument is ignored in this stub, whereas the SimplifySpan library uses it
		// to place the label at the top, centre or bottom of the line.
		return this;
	}

	@Override
	public void appendTo(SpannableStringBuilder builder, final float scaledDensity) {
		int start = builder.length();
		builder.append(text);
		builder.setSpan(new ReplacementSpan() {
			private Paint labelPaint(Paint paint) {
				Paint p = new Paint(paint);
				p.setTextSize(textSize * scaledDensity);
				return p;
			}

			@Override
			public int getSize(Paint paint, CharSequence t, int start, int end, Paint.FontMetricsInt fm) {
				return (int) (labelPaint(paint).measureText(text) + paddingLeft + paddingRight);
			}

			@Override
			public void draw(Canvas canvas, CharSequence t, int start, int end, float x, int top, int y, int bottom, Paint paint) {
				Paint p = labelPaint(paint);
				Paint.FontMetrics f = p.getFontMetrics();
				float half = (f.descent - f.ascent + paddingTop + paddingBottom) / 2;
				float centre = (top + bottom) / 2f;
				p.setColor(bgColor);
				canvas.drawRoundRect(new RectF(x, centre - half, x + getSize(paint, t, start, end, null), centre + half), radius, radius, p);
				p.setColor(textColor);
				canvas.drawText(text, x + paddingLeft, centre - (f.ascent + f.descent) / 2, p);
			}
		}, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
}
