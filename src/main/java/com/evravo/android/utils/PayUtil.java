/*
 * Builds payment requests for Alipay and WeChat Pay. alipay assembles a key="value" order string,
 * runs the Alipay PayTask on a new thread and sends the result to the caller's Handler as message
 * 200. genProductArgs fills the WeChat unified-order fields into a sorted map, signs them with
 * genSign and writes them out as flat XML. genNonceStr and genSign both rely on the hex MD5
 * helper.
 */
package com.evravo.android.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.evravo.android.R;

import java.security.MessageDigest;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * 支付工具: 支付宝支付(结果以200发给handler, obj为结果串)与微信统一下单参数、签名
 */
public class PayUtil {
	public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
	public static final String WX_MCH_ID = "YOUR_WECHAT_MCH_ID";
	/**
	 * Used only inside genSign and never written into the XML.
	 */
	private static final String WX_API_KEY = "YOUR_WECHAT_API_KEY";
	private static final String ALI_PARTNER = "YOUR_ALIPAY_PARTNER";
	private static final String ALI_SELLER = "YOUR_ALIPAY_SELLER";

	/**
	 * 支付宝支付, 在子线程调起收银台
	 * @param notifyUrl 服务端的支付回调地址(success_callback)
	 */
	public static void alipay(final Context context, final Handler handler, String orderId, String amount,
			String orderNo, String notifyUrl) {
		// Each value is wrapped in escaped double quotes and the pairs are joined with &; the
		// values are inserted exactly as given.
		final String orderInfo = "partner=\"" + ALI_PARTNER + "\"&seller_id=\"" + ALI_SELLER
				+ "\"&out_trade_no=\"" + orderNo + "\"&subject=\"" + context.getString(R.string.bingo_pay)
				+ "\"&body=\"" + orderId + "\"&total_fee=\"" + amount + "\"&notify_url=\"" + notifyUrl
				+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 200;
				// PayTask.pay blocks until the cashier returns, which is why it runs on a worker
				// thread; context must be an Activity for this cast.
				msg.obj = new PayTask((Activity) context).pay(orderInfo);
				// The Handler runs its callback on its own looper's thread, so the caller handles
				// the result there.
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 微信统一下单的XML请求体
	 * @param totalFee 金额(元), 转为分
	 */
	public static String genProductArgs(String orderId, String totalFee, String body, String notifyUrl) {
		// TreeMap keeps the keys in ascending order, which is the order both the signature and the
		// XML use.
		Map<String, String> params = new TreeMap<String, String>();
		params.put("appid", WX_APP_ID);
		params.put("body", body);
		params.put("mch_id", WX_MCH_ID);
		params.put("nonce_str", genNonceStr());
		params.put("notify_url", notifyUrl);
		params.put("out_trade_no", orderId);
		params.put("spbill_create_ip", "127.0.0.1");
		// Converts yuan to whole fen: "12.34" * 100 is 1233.9999..., which rounds to 1234.
		params.put("total_fee", "" + Math.round(Double.parseDouble(totalFee) * 100));
		params.put("trade_type", "APP");
		// The sign is computed before it is added, so it is not part of its own input.
		params.put("sign", genSign(params));
		StringBuilder xml = new StringBuilder("<xml>");
		for (Map.Entry<String, String> e : params.entrySet()) {
			// Each entry becomes <key>value</key>, with the value written as raw text.
			xml.append("<").append(e.getKey()).append(">").append(e.getValue())
					.append("</").append(e.getKey()).append(">");
		}
		return xml.append("</xml>").toString();
	}

	public static String genNonceStr() {
		// A random number from 0 to 9999 followed by the current millis, hashed to 32 hex
		// characters.
		return md5("" + new Random().nextInt(10000) + System.currentTimeMillis());
	}

	/**
	 * 微信签名: 参数按键名排序拼成k=v&..., 加key=API密钥后MD5转大写
	 */
	public static String genSign(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		// Copying into a TreeMap means any Map is signed in key order; empty values still appear
		// as "k=&".
		for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
			sb.append(e.getKey()).append("=").append(e.getValue()).append("&");
		}
		// The string ends with &key= and the API key, for example
		// "appid=...&trade_type=APP&key=...", and the uppercase hex MD5 of it is the sign.
		return md5(sb.append("key=").append(WX_API_KEY).toString()).toUpperCase();
	}

	private static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				// b & 0xff turns the signed byte into 0-255 so %02x prints exactly two hex digits:
				// -1 becomes ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Any failure yields an empty string.
			return "";
		}
	}
}
