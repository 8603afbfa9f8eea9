/*
 * Forwards each Home-key press, detected from close-system-dialogs broadcasts, as an empty message
 * to the handler captured at construction.
 */
package com.evravo.android.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * Home键监听: 系统对话框因按下Home键关闭时, 向mHandler发送1002(暂停视频)
 */
public class ListeningHomeKeyReceiver extends BroadcastReceiver {
	private Handler mHandler;

	public ListeningHomeKeyReceiver(Context context, Handler handler) {
		mHandler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The reason extra narrows the action to Home presses; calling equals on the constants
		// tolerates a null action or a missing extra.
		if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
				&& "homekey".equals(intent.getStringExtra("reason"))) {
			mHandler.sendEmptyMessage(1002);
		}
	}
}
