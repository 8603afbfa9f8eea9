/*
 * Broadcast receiver that takes no action on any intent it receives; BaseFragment declares its own
 * inner receiver of the same name for the network hint.
 */
package com.evravo.android.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotNetworkRemindReceiver extends BroadcastReceiver {
	private Context mContext;

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
