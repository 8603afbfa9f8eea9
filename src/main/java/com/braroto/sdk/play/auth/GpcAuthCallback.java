/*
 * Handles the response of a GPC authentication request: it checks the response code, asks a
 * GpcRetryListener to retry on a timestamp error, and on success fills the caller's videos and
 * definitions maps with one Video per stream quality. onSuccess casts the raw result and hands it
 * to handleAuthResult, which does all the checks and calls parseStreamInfo and parseVideoName.
 * Failures are logged through the PlayController and reported to StatsReporter as an "init"
 * failure. A completed parse sends an event to the ControlListener with the stream types found and
 * the video name.
 */
package com.braroto.sdk.play.auth;

import android.content.Context;
import android.util.Log;

import com.android.levolley.ac;
import com.google.gson.Gson;
import com.lecloud.common.base.net.BaseCallback;
import com.lecloud.common.base.net.json.ResultJson;
import com.lecloud.common.base.util.Logger;
import com.lecloud.common.entity.Video;
import com.lecloud.common.gpc.LetvSign;
import com.braroto.sdk.bi.StatsReporter;
import com.braroto.sdk.play.control.PlayController;
import com.braroto.sdk.play.listener.ControlListener;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class GpcAuthCallback implements BaseCallback {

	/**
	 * Supplied by the caller and filled in place by parseStreamInfo, keyed by each Video's vtype;
	 * definitions maps the same keys to the definition text.
	 */
	private LinkedHashMap<String, Video> videos;
	private LinkedHashMap<String, String> definitions;
	private StatsReporter stats;
	private ControlListener listener;
	private Context context;
	private PlayController controller;
	private String videoName;
	/**
	 * Static, so the most recent parsed video_info sets it for every instance: true only when
	 * isdownload is 1, false for any other value or when the field is missing.
	 */
	public static boolean downloadable;
	private static int num = 0;
	private GpcRetryListener listen;

	/**
	 * The parameter names are crossed: listen is the ControlListener stored in listener, and
	 * listener is the GpcRetryListener stored in listen.
	 */
	public GpcAuthCallback(Context context, PlayController controller, StatsReporter stats,
			ControlListener listen, LinkedHashMap<String, Video> videos,
			LinkedHashMap<String, String> definitions,GpcRetryListener listener) {
		this.context = context;
		this.controller = controller;
		this.stats = stats;
		this.listener = listen;
		this.videos = videos;
		this.definitions = definitions;
		this.listen=listener;
	}

	@Override
	public void onSuccess(Object result) {
		ResultJson<JSONObject> resultJson=(ResultJson<JSONObject>) result;
		handleAuthResult(resultJson);
	}

	public void handleAuthResult(ResultJson<JSONObject> resultJson) {
		if (resultJson == null) {
			controller.buildLog("gpc 鉴权失败  response为空");
			stats.reportFailure("init","-1");
			return;
		}

		JSONObject jObj = resultJson.getData();

		if (jObj == null) {
			controller.buildLog("gpc 鉴权失败  结果为空");
			stats.reportFailure("init","-1");
			return;
		}
		// A missing code reads as -1 and goes down the failure branch below.
		int statusCode = jObj.optInt("code", -1);
		// Any other answer ends a run of timestamp retries, so a later timestamp error is retried
		// again.
		if (statusCode != 10071) {
			num = 0;
		}
		if (statusCode == 10071) {
			// 时间戳错误，需要修改时间戳
			LetvSign.mServerTimestemp = jObj.optString("timestamp");
			Logger.e("GpcResultCallback",
					"Location timestemp error,retry request gpc!" + LetvSign.mServerTimestemp);
			// num is static and shared by all instances; it counts the retries since the last
			// answer that was not a timestamp error.
			if(num<3){
				if(listen!=null){
					listen.onRetry();
				}
				num++;
			}

			return;
		} else if (statusCode != 0) {
			controller.buildLog("gpc 鉴权失败  code不存在或者不为0");
			stats.reportFailure("init","-1");
			String msg = jObj.optString("message");
			Log.e("GpcResultCallback", "[GpcHelper][request] code:" + statusCode
					+ ",msg:" + msg);
			listener.onEvent(97,
					statusCode, msg);
			return;
		}

		// A missing data or video_info object ends processing quietly, with no event and no stats
		// report.
		JSONObject jDataObj = jObj.optJSONObject("data");
		if (jDataObj == null) {
			return;
		}
		Logger.d("GpcResultCallback", "gpc data:" + jDataObj.toString());

		JSONObject videoInfo = jDataObj.optJSONObject("video_info");
		if (videoInfo == null) {
			return;
		}

		downloadable= videoInfo.optInt("isdownload")==1?true:false;

		Logger.e("GpcResultCallback", "isDownload:"+videoInfo.optInt("isdownload"));
		int videoId = videoInfo.optInt("video_id");
		String userId = videoInfo.optString("user_id");
		controller.setCustomerId(userId);
		controller.setVideoId(videoId);
		Gson gson = new Gson();
		JSONObject mediaObj = videoInfo.optJSONObject("media");
		if (mediaObj == null) {
			return;
		}
		// Qualities are parsed in the order low, high, super, yuanhua; an absent one is skipped,
		// and a later one with the same vtype replaces the earlier entry.
		JSONObject playinfoLowObj = mediaObj.optJSONObject("low");
		parseStreamInfo(gson, playinfoLowObj);
		JSONObject playinfoHighObj = mediaObj.optJSONObject("high");
		parseStreamInfo(gson, playinfoHighObj);
		JSONObject playinfoSuperObj = mediaObj.optJSONObject("super");
		parseStreamInfo(gson, playinfoSuperObj);
		JSONObject playinfoYuanhuaObj = mediaObj.optJSONObject("yuanhua");
		parseStreamInfo(gson, playinfoYuanhuaObj);
		if (listener != null) {
			listener.onEvent(90, 0,
					new LinkedHashSet<>(videos.keySet()), parseVideoName(videoInfo));
			controller.seCongigChanged(true);
			stats.reportSuccess("init");
		}

	}

	@Override
	public void onFail(ac error) {
		controller.requestError(error, false);
		controller.buildLog("gpc 鉴权失败 ");
	}

	private void parseStreamInfo(Gson gson, JSONObject infoObj) {
		if (infoObj != null) {
			JSONObject playUrl = infoObj.optJSONObject("play_url");
			if (playUrl == null) {
				return;
			}
			String definition = infoObj.optString("definition");
			// Gson maps the play_url object onto a Video, and the sibling definition field is then
			// set on it.
			Video video = gson.fromJson(playUrl.toString(), Video.class);
			video.setDefinition(definition);
			videos.put(video.getVtype(), video);
			definitions.put(video.getVtype(), video.getDefinition());
		}
	}

	/**
	 * Called with video_info; if video_name is missing the exception is only printed and the name
	 * from an earlier call on this instance, or null, is returned.
	 */
	private String parseVideoName(JSONObject jDataObj) {
		try {
			videoName = jDataObj.getString("video_name");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return videoName;
	}
}
