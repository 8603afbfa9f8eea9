// Stand-in for the Umeng share SDK (not served): no network; sign-in answers a fixed local account per platform, a share is kept, printed and answered as posted.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UMSocialService {
	/** Status of a successful call. */
	public static final int OK = 200;

	private final SocializeConfig mConfig = new SocializeConfig();
	private String mShareContent;
	/** What was shared, oldest first: the platform, then the content (the app's title, text and link, a line each). */
	private final List<String[]> mShared = new ArrayList<>();

	UMSocialService() {
	}

	public SocializeConfig getConfig() {
		return mConfig;
	}

	/** Bundle "uid": the platform's name in lower case. */
	public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		Bundle value = new Bundle();
		value.putString("uid", platform.name().toLowerCase());
		listener.onComplete(value, platform);
	}

	/** info: uid, screen_name, profile_image_url (empty). */
	public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
		listener.onStart();
		Map<String, Object> info = new HashMap<>();
		info.put("uid", platform.name().toLowerCase());
		info.put("screen_name", platform.name().toLowerCase());
		info.put("profile_image_url", "");
		listener.onComplete(OK, info);
	}

	public void setShareContent(String content) {
		mShareContent = content;
	}

	public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		listener.onStart();
		mShared.add(new String[] {platform.name(), mShareContent});
		System.out.println("[share] " + platform.name().toLowerCase() + " " + String.valueOf(mShareContent).replace("\n", " | "));
		listener.onComplete(platform, OK);
	}
}
