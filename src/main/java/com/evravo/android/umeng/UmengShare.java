/*
 * Fetches share content for a type and id from the server, then posts it to a social platform
 * chosen by the caller or from a bottom dialog. The three showSharePlatform overloads all call
 * getShare, whose success path calls either showShareWindow or shareContent; the dialog answers
 * through mPlatformHandler, which shares the title, content, image and url saved by
 * showShareWindow. Share state lives in instance fields, so each successful fetch replaces the
 * previous one's.
 */
package com.evravo.android.umeng;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import com.evravo.android.R;
import com.evravo.android.http.BaseRequest;
import com.evravo.android.http.CallBack;
import com.evravo.android.http.SGHttpClient;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.DialogView;
import com.evravo.android.utils.app.LAppLication;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方分享: SHARE_INDEX取得分享内容(type+id), 再经平台面板或指定平台分享。
 * 带Handler的分享成功后记入"PaincGoodId"(id=success)并发1113(抢购分享条件满足)。
 */
public class UmengShare {
	private Activity mActivity;
	private Context mContext;
	private UMSocialService mController;
	private DialogView mDialog;
	private String mTitle, mContent, mImage, mUrl, mId;
	private Handler mResultHandler;

	/**
	 * context must be an Activity because it is cast to one; any other Context throws
	 * ClassCastException here.
	 */
	public UmengShare(Context context) {
		this((Activity) context, context, UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL));
	}

	public UmengShare(Activity activity, Context context, UMSocialService controller) {
		mActivity = activity;
		mContext = context;
		mController = controller;
		mDialog = new DialogView(activity);
	}

	public void showSharePlatform(String type, String id, ProgressBar pb) {
		getShare(type, id, pb, null, null);
	}

	/** platform: R.string.wechat / wechatmoments / sinaweibo 的文字 */
	public void showSharePlatform(String type, String id, ProgressBar pb, String platform) {
		getShare(type, id, pb, platform, null);
	}

	public void showSharePlatform(String type, String id, ProgressBar pb, Handler handler) {
		getShare(type, id, pb, null, handler);
	}

	private void getShare(String type, final String id, final ProgressBar pb, final String platform, final Handler handler) {
		// The progress bar is hidden again in both onSuccess and onFail, before any parsing, so a
		// JSON error still leaves it hidden.
		pb.setVisibility(View.VISIBLE);
		BaseRequest rp = new BaseRequest();
		rp.put("client", "2");
		rp.put("token", LAppLication.token);
		rp.put("id", id);
		rp.put("type", type);
		new SGHttpClient(mContext).doPost(CommonData.SHARE_INDEX, rp, new CallBack(mContext) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				pb.setVisibility(View.GONE);
				try {
					JSONObject json = new JSONObject(content);
					if (200 == json.getInt("status")) {
						JSONObject list = json.getJSONObject("list");
						// mId and mResultHandler are assigned only on status 200, so a failed
						// fetch keeps the values of the previous share.
						mId = id;
						mResultHandler = handler;
						if (platform == null) {
							showShareWindow(list.getString("title"), list.getString("description"),
									list.getString("image"), list.getString("url"));
						} else {
							shareContent(list.getString("title"), list.getString("description"),
									list.getString("image"), list.getString("url"), getMedia(platform));
						}
					} else {
						DialogView.toastMessage(mContext, json.getString("errmsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(String error) {
				super.onFail(error);
				pb.setVisibility(View.GONE);
			}
		});
	}

	private SHARE_MEDIA getMedia(String platform) {
		// Example: the text of R.string.sinaweibo gives SINA; any other string, including the
		// wechat text, falls through to WEIXIN.
		if (platform.equals(mContext.getString(R.string.wechatmoments))) {
			return SHARE_MEDIA.WEIXIN_CIRCLE;
		} else if (platform.equals(mContext.getString(R.string.sinaweibo))) {
			return SHARE_MEDIA.SINA;
		}
		return SHARE_MEDIA.WEIXIN;
	}

	/** 底部平台面板: 微信好友/朋友圈/新浪微博/QQ/QQ空间(1001-1005) */
	public void showShareWindow(String title, String content, String image, String url) {
		mTitle = title;
		mContent = content;
		mImage = image;
		mUrl = url;
		mDialog.showBottomShareDialog(mPlatformHandler);
	}

	/**
	 * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
	 * creates UmengShare, which therefore must have one.
	 */
	private Handler mPlatformHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			SHARE_MEDIA[] media = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE};
			mDialog.dismissAlertDialog();
			// msg.what 1001 to 1005 maps to array index 0 to 4, so 1003 gives index 2, SINA; any
			// other value throws ArrayIndexOutOfBoundsException.
			shareContent(mTitle, mContent, mImage, mUrl, media[msg.what - 1001]);
		}
	};

	public void shareContent(String title, String content, String image, String url, SHARE_MEDIA media) {
		// The posted text is title, content and url joined by newlines, so "A", "B" and "u" become
		// "A\nB\nu".
		mController.setShareContent(title + "\n" + content + "\n" + url);
		mController.postShare(mActivity, media, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode) {
				if (eCode == 200) {
					DialogView.toastMessage(mContext, "分享成功");
					if (mResultHandler != null) {
						// apply writes to disk in the background but updates the in-memory
						// preferences at once, so code handling 1113 can already read the stored
						// id.
						mContext.getSharedPreferences("PaincGoodId", Context.MODE_PRIVATE).edit().putString(mId, "success").apply();
						mResultHandler.sendEmptyMessage(1113);
					}
				} else {
					DialogView.toastMessage(mContext, "分享失败");
				}
			}
		});
	}
}
