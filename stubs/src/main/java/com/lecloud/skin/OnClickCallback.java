// Stand-in for the LeCloud player skin's button callback (not served): 0 full screen, 1 half screen.
package com.lecloud.skin;

public interface OnClickCallback {
	void onClick(int state);
}
