// Stand-in for the RongCloud IM kit (not served): keeps the init context and the connected token; no network, no chat screens.
package io.rong.imkit;

import android.content.Context;

import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.HashMap;
import java.util.Map;

public class RongIM {
	private static RongIM sInstance;
	private static String sToken;
	private final Map<Conversation.ConversationType, InputProvider.ExtendProvider[]> mProviders = new HashMap<>();

	public static void init(Context context) {
		RongContext.init(context);
		sInstance = new RongIM();
	}

	/** Null until init has run. */
	public static RongIM getInstance() {
		return sInstance;
	}

	/** A non-empty token connects at once; the user id is the token itself. */
	public static void connect(String token, RongIMClient.ConnectCallback callback) {
		if (token == null || token.isEmpty()) {
			callback.onTokenIncorrect();
			return;
		}
		sToken = token;
		callback.onSuccess(token);
	}

	public void resetInputExtensionProvider(Conversation.ConversationType type, InputProvider.ExtendProvider[] providers) {
		mProviders.put(type, providers);
	}

	/** No chat screen here. */
	public void startCustomerServiceChat(Context context, String customerServiceId, String title) {
	}
}
