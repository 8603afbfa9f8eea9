// Stand-in for the Umeng push SDK (not served): keeps the message and click handlers; no push service, so no message arrives.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
	private static PushAgent sInstance;
	private final Context mContext;
	private boolean mEnabled;
	private boolean mDebugMode;
	private UmengMessageHandler mMessageHandler;
	private UmengNotificationClickHandler mClickHandler;

	private PushAgent(Context context) {
		mContext = context;
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PushAgent(context.getApplicationContext());
		}
		return sInstance;
	}

	public void onAppStart() {
	}

	public void enable() {
		mEnabled = true;
	}

	public void setDebugMode(boolean debugMode) {
		mDebugMode = debugMode;
	}

	public void setMessageHandler(UmengMessageHandler handler) {
		mMessageHandler = handler;
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		mClickHandler = handler;
	}
}
