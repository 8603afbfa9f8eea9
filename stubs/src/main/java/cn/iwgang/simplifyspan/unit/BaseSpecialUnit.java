// Stand-in for the SimplifySpan library (not served): a piece of text with its own style.
package cn.iwgang.simplifyspan.unit;

import android.text.SpannableStringBuilder;

public abstract class BaseSpecialUnit {
	final String text;

	BaseSpecialUnit(String text) {
		this.text = text;
	}

	/** Appends the text with its spans; sizes are in sp (scaledDensity px each). */
	public abstract void appendTo(SpannableStringBuilder builder, float scaledDensity);
}
