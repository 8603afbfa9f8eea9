/*
 * Supplies the statistics reporter with playback values read straight from PlayController's fields
 * and player, formatted as strings, with null where a value is unknown or does not apply. Live
 * playback is recognised by a non-empty liveId, which switches both the user id and the play time.
 */
package com.braroto.sdk.play.control;

import android.text.TextUtils;

import com.braroto.sdk.bi.StatsInfoProvider;

final class PlayStatsProvider implements StatsInfoProvider {
	final PlayController controller;

	PlayStatsProvider(PlayController controller) {
		this.controller = controller;
	}

	// Total duration, capped at 6000
	@Override
	public String getDuration() {
		String businessUnique = null;
		// Null when no player exists; for example a total of 7200 reports "6000" and 4500 reports
		// "4500".
		if (controller.player != null) {
			long totalDuration = controller.player.playerGetTotalDuration();
			businessUnique = totalDuration > 6000L ? "6000" : Long
					.toString(totalDuration);
		}
		return businessUnique;
	}

	@Override
	public String getPlayId() {
		return controller.playId == null ? null : controller.playId;
	}

	@Override
	public String getExtraParam() {
		return null;
	}

	@Override
	public String getApFlag() {
		// Null without play params, otherwise "1" or "0" from isAp().
		return controller.playParams != null ? controller.playParams.isAp() ? "1" : "0" : null;
	}

	@Override
	public String getHwDecode() {
		String useHwDec = null;
		// Only 0 and 1 map to strings; -1 or any other value gives null.
		if (controller.hwDecode != -1) {
			if (controller.hwDecode == 0) {
				useHwDec = "0";
			} else if (controller.hwDecode == 1) {
				useHwDec = "1";
			}
		}
		return useHwDec;
	}

	@Override
	public String getStreamIndex() {
		String defaultStreamId = "0";
		return defaultStreamId;
	}

	@Override
	public String getVolume() {
		return "100";
	}

	@Override
	public String getPlayerStatus() {
		// -1 marks an unknown status and gives null.
		return controller.playerStatus != -1 ? Integer.toString(controller.playerStatus) : null;
	}

	@Override
	public String getUserId() {
		// For live playback the live user id is reported; otherwise the user unique id from the
		// play params, or null when none are set.
		String userId = controller.liveId;
		boolean isLive = !TextUtils.isEmpty(userId);
		if (!isLive) {
			userId = controller.playParams != null ? controller.playParams.getUserUnique()
					: null;
		} else {
			userId = controller.liveUserId;
		}
		return userId;
	}

	// Current position for on-demand playback, current time in seconds for live
	@Override
	public long getPlayTime() {
		long second = 0L;
		if (controller.player != null) {
			boolean isLive = !TextUtils.isEmpty(controller.liveId);
			second = !isLive ? controller.player.playerGetCurrentPosition()
					: System.currentTimeMillis() / 1000L;
		}
		return second;
	}

	@Override
	public String getExtraInfo() {
		return null;
	}

	@Override
	public void saveLcKey(String key) {
		// Kept in the controller's extras bundle so getLcKey can return it later.
		controller.extras.putString("lc_key", key);
	}

	@Override
	public String getLcKey() {
		return controller.extras.getString("lc_key");
	}

	@Override
	public String getBufferCount() {
		return String.valueOf(controller.bufferCount);
	}

	@Override
	public String getBufferDuration() {
		return String.valueOf(controller.bufferDuration);
	}

	@Override
	public String getSourceId() {
		return controller.sourceId;
	}

	@Override
	public String getStreamId() {
		return controller.getCurrentStreamId();
	}

	@Override
	public String getActivityId() {
		return controller.mAcitvityId;
	}

	@Override
	public String getLiveUserId() {
		return !TextUtils.isEmpty(controller.liveUserId) ? controller.liveUserId : null;
	}
}
