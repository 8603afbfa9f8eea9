// Stand-in for the SimplifySpan library (not served): joins plain text and special units into one styled text.
package cn.iwgang.simplifyspan;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import cn.iwgang.simplifyspan.unit.BaseSpecialUnit;

public class SimplifySpanBuild {
	private final Context mContext;
	private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();

	public SimplifySpanBuild(Context context, TextView textView) {
		mContext = context;
	}

	public SimplifySpanBuild appendNormalText(String text) {
		mBuilder.append(text);
		return this;
	}

	public SimplifySpanBuild appendSpecialUnit(BaseSpecialUnit unit) {
		unit.appendTo(mBuilder, mContext.getResources().getDisplayMetrics().scaledDensity);
		return this;
	}

	public SpannableStringBuilder build() {
		return mBuilder;
	}
}
