/*
 * Application base class that holds one static, process-wide list of low-memory listeners, filled
 * through a static registration call.
 */
package com.evravo.android.utils.app;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class BaseApplication extends Application {
	private static List<OnLowMemoryListener> lowMemoryListeners = new ArrayList<OnLowMemoryListener>();

	@Override
	public void onCreate() {
		super.onCreate();
	}

	public static void registerOnLowMemoryListener(OnLowMemoryListener onLowMemoryListener) {
		// No null or duplicate check is made; each call appends.
		lowMemoryListeners.add(onLowMemoryListener);
	}

	public interface OnLowMemoryListener {
		
		void onLowMemoryReceived();
	}

}
