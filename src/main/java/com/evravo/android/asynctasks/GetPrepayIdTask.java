/*
 * Requests a prepay order from the payment server for one order and hands the parsed reply to a
 * Handler. doInBackground builds the request body with PayUtil.genProductArgs from the order id,
 * the total fee, the bingo_pay string and the notice. It posts this with Util.httpPost and parses
 * the XML reply with decodeXml. onPostExecute then passes the map, or null when parsing failed, in
 * a message whose what is 300.
 */
package com.evravo.android.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Xml;

import com.evravo.android.R;
import com.evravo.android.utils.PayUtil;
import com.evravo.android.wxapi.Util;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class GetPrepayIdTask extends AsyncTask<Void, Void, Map<String, String>> {

	private String orderId;
	private String totalFee;
	private String notice;
	private Context mContext;
	private Handler mHandler;

	public GetPrepayIdTask(Context context, String orderId, String totalFee, Handler handler, String notice) {
		this.orderId = orderId;
		this.totalFee = totalFee;
		this.mContext = context;
		this.mHandler = handler;
		this.notice = notice;
		Log.e("开始支付>", "orderId:" + orderId + "|" + "totalFee:" + totalFee);
	}
	
	@Override
	protected void onPreExecute() {

	}

	@Override
	protected void onPostExecute(Map<String,String> result) {
		Log.e("生成预支付订单>", "操作成功");
		Message message = new Message();
		message.obj = result;
		message.what = 300;
		// handleMessage is called directly rather than queued, so the handler runs synchronously
		// on the main thread, where onPostExecute executes.
		mHandler.handleMessage(message);
		
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected Map<String, String> doInBackground(Void... params) {
		
		Log.e("正在生成订单>", "orderId:" + orderId + "|" + "totalFee:" + totalFee);

		String url = String.format("https://api.mch.weixin.qq.com/pay/unifiedorder");
		String entity = PayUtil.genProductArgs(orderId,totalFee,mContext.getString(R.string.bingo_pay),notice);

		byte[] buf = Util.httpPost(url, entity);
		// The reply bytes are decoded with the platform default charset.
		String content = new String(buf);

		return decodeXml(content);
	}

	/**
	 * 把返回的XML解析为键值对，出错时返回null
	 */
	public Map<String,String> decodeXml(String content) {

		try {
			Map<String, String> xml = new HashMap<String, String>();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(content));
			int event = parser.getEventType();
			// Each start tag other than the root xml becomes a key holding its text; for example,
			// <xml><a>1</a><b>2</b></xml> gives {a=1, b=2}, and a repeated tag keeps its last
			// value.
			while (event != XmlPullParser.END_DOCUMENT) {
				String nodeName = parser.getName();
				switch (event) {
					case XmlPullParser.START_DOCUMENT:

						break;
					case XmlPullParser.START_TAG:

						if ("xml".equals(nodeName) == false) {
							// nextText needs the element to hold only text; a nested element
							// throws, and the catch turns that into a null result.
							xml.put(nodeName, parser.nextText());
						}

						break;
					case XmlPullParser.END_TAG:
						break;
				}
				event = parser.next();
			}
			return xml;
		} catch (Exception e) {
			Log.e("生成订单出现问题",e.toString());
		}
		return null;

	}

}
