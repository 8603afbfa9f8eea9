// Stand-in for the RongCloud IM kit's context (not served): wraps the context given to RongIM.init.
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

public class RongContext extends ContextWrapper {
	private static RongContext sInstance;

	private RongContext(Context base) {
		super(base);
	}

	static void init(Context context) {
		sInstance = new RongContext(context);
	}

	/** Null until RongIM.init has run. */
	public static RongContext getInstance() {
		return sInstance;
	}
}
