/*
 * Sends an HTTP GET with Apache HttpClient and returns the response unread, leaving the caller to
 * read the entity body.
 */
package com.evravo.android.utils.update;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 安装包下载
 */
public class DownLoader {

	/**
	 * GET url, 返回未读取的响应(由调用方读取实体)
	 */
	public static HttpResponse downLoadApk(String url) throws IOException {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpParams params = client.getParams();
		// 10 s to connect and 30 s of socket inactivity while reading.
		HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);
		HttpConnectionParams.setSoTimeout(params, 30 * 1000);
		// Each call makes a new client; execute throws IOException when the connection fails,
		// while a non-200 status comes back as an ordinary response.
		return client.execute(new HttpGet(url));
	}
}
