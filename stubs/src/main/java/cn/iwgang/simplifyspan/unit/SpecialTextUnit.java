// Stand-in for the SimplifySpan library (not served): text with its own colour and size.
package cn.iwgang.simplifyspan.unit;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

public class SpecialTextUnit extends BaseSpecialUnit {
	private float textSize;
	private int textColor;
	private boolean hasColor;

	public SpecialTextUnit(String text) {
		super(text);
	}

	/** In sp; 0 keeps the TextView's size. */
	public SpecialTextUnit setTextSize(float textSize) {
		this.textSize = textSize;
		return this;
	}

	public SpecialTextUnit setSpecialTextColor(int color) {
		this.textColor = color;
		this.hasColor = true;
		return this;
	}

	/** Text sits on the line's baseline whatever the gravity. */
	public SpecialTextUnit setGravity(int gravity) {
		return this;
	}

	@Override
	public void appendTo(SpannableStringBuilder builder, float scaledDensity) {
		int start = builder.length();
		builder.append(text);
		if (hasColor) {
			builder.setSpan(new ForegroundColorSpan(textColor), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (textSize > 0) {
			builder.setSpan(new AbsoluteSizeSpan((int) (textSize * scaledDensity)), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}
}
