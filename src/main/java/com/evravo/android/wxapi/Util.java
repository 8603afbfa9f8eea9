/*
 * Helper that sends a text body by HTTP POST, labelled text/xml UTF-8, and hands back the raw
 * reply bytes.
 */
package com.evravo.android.wxapi;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 微信支付辅助
 */
public class Util {

	/**
	 * POST一段文本(统一下单的XML), 返回响应体; 失败时返回空数组
	 */
	public static byte[] httpPost(String url, String entity) {
		try {
			HttpPost post = new HttpPost(url);
			post.setEntity(new StringEntity(entity, "UTF-8"));
			post.setHeader("Content-Type", "text/xml;charset=UTF-8");
			HttpResponse response = new DefaultHttpClient().execute(post);
			// Any status other than 200 falls through to the empty array, as an IOException does,
			// so an empty result may also be an empty OK reply.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return EntityUtils.toByteArray(response.getEntity());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new byte[0];
	}
}
