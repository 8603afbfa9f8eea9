/*
 * Extends the push SDK's message handler without overriding any method, so inherited behaviour
 * applies unchanged.
 */
package com.evravo.android.services;

import android.content.Context;

import com.umeng.message.UmengMessageHandler;

/**
 * 友盟推送消息处理: 通知由SDK默认显示, 点击由LAppLication的点击处理跳转
 */
public class MyMessageHandler extends UmengMessageHandler {
	public MyMessageHandler(Context context) {
	}
}
