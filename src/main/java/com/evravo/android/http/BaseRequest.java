/*
 * Builds Apache HttpClient requests from string maps: a POST with a UTF-8 URL-encoded form body,
 * or a GET with the same encoding appended as a query string.
 */
package com.evravo.android.http;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * 请求参数, 按放入顺序组成表单(POST)或查询串(GET), UTF-8编码
 */
public class BaseRequest {
	/**
	 * Insertion-ordered; putting an existing key replaces its value but keeps its first position.
	 */
	private Map<String, String> params = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		params.put(key, value);
	}

	/**
	 * Returns the live map, not a copy, so edits by the caller change this object.
	 */
	public Map<String, String> get() {
		return params;
	}

	public HttpUriRequest postRequest(String url, Map<String, String> map) {
		HttpPost post = new HttpPost(url);
		try {
			post.setEntity(new UrlEncodedFormEntity(toPairs(map), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return post;
	}

	public HttpUriRequest getRequest(String url, Map<String, String> map) {
		// Example: map {a=1, b=x y} with url U gives U?a=1&b=x+y, since form encoding turns spaces
		// into plus signs.
		return new HttpGet(url + "?" + URLEncodedUtils.format(toPairs(map), "UTF-8"));
	}

	private List<NameValuePair> toPairs(Map<String, String> map) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		return pairs;
	}
}
