/*
 * Runs on the Handler's looper and, for message code 1, passes the message object to the owning
 * PlayController; other codes are ignored.
 */
package com.braroto.sdk.play.control;

import android.os.Handler;
import android.os.Message;

class PlayControllerHandler extends Handler {
	final PlayController controller;

	PlayControllerHandler(PlayController controller) {
		this.controller = controller;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			PlayController.access$7000(controller, msg.obj);
		}
	}
}
