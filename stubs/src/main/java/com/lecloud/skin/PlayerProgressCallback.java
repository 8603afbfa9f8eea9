// Stand-in for the LeCloud player skin's progress callback (not served).
package com.lecloud.skin;

public interface PlayerProgressCallback {
	void callback(boolean isFullScreen, int currentTime, long totalTime);
}
