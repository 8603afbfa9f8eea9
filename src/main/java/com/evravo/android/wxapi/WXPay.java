/*
 * Turns an order answer's prepay id into a signed payment request and sends it through an IWXAPI
 * that the constructor creates and registers with the app id.
 */
package com.evravo.android.wxapi;

import android.content.Context;

import com.evravo.android.utils.PayUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;
import java.util.TreeMap;

/**
 * 微信支付: 以统一下单返回的prepay_id生成签名的PayReq并调起微信
 */
public class WXPay {
	private IWXAPI msgApi;

	public WXPay(Context context) {
		msgApi = WXAPIFactory.createWXAPI(context, null);
		msgApi.registerApp(PayUtil.WX_APP_ID);
	}

	/** result: 统一下单的应答, 解析失败时为null(不发起支付) */
	public void genPayReq(Map<String, String> result) {
		if (result == null) {
			return;
		}
		PayReq req = new PayReq();
		req.appId = PayUtil.WX_APP_ID;
		req.partnerId = PayUtil.WX_MCH_ID;
		req.prepayId = result.get("prepay_id");
		req.packageValue = "Sign=WXPay";
		req.nonceStr = PayUtil.genNonceStr();
		// Seconds since the epoch as text, e.g. 5999 ms gives "5".
		req.timeStamp = "" + System.currentTimeMillis() / 1000;
		// A TreeMap hands genSign the six fields sorted by key, and they are the same values set
		// on req, so the sign matches what is sent.
		Map<String, String> params = new TreeMap<String, String>();
		params.put("appid", req.appId);
		params.put("noncestr", req.nonceStr);
		params.put("package", req.packageValue);
		params.put("partnerid", req.partnerId);
		params.put("prepayid", req.prepayId);
		params.put("timestamp", req.timeStamp);
		req.sign = PayUtil.genSign(params);
		msgApi.sendReq(req);
	}
}
