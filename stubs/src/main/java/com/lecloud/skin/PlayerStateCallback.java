// Stand-in for the LeCloud player skin's state callback (not served).
package com.lecloud.skin;

public interface PlayerStateCallback {
	void onStateChange(int state, Object... extra);
}
