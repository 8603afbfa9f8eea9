// Stand-in for the LeCloud video SDK's set-up (not served): keeps the init context; no playback service.
package com.lecloud.common.cde;

import android.content.Context;

public class LeCloud {
	private static Context sContext;

	public static void init(Context context) {
		sContext = context;
	}

	public static void destory() {
		sContext = null;
	}
}
