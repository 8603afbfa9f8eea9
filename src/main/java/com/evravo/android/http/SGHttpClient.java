/*
 * Sends HTTP GET and POST requests on a background task and reports the outcome to one CallBack
 * through a Handler bound to the constructing thread. Each doPost, doGet or doPostByByte call
 * stores the callback and request in fields, then starts an HttpTask. The task builds fresh
 * parameters and a DefaultHttpClient, executes the request, keeps the cookies, posts the status
 * code and reads the body while publishing byte progress. onPostExecute turns a usable body into a
 * SUCCESS message; otherwise reset retries. Callback, request, retry count and content are shared
 * fields, so a new call replaces what a running task will report to.
 */
package com.evravo.android.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.evravo.android.utils.DialogView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.util.InetAddressUtils;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

@SuppressLint("HandlerLeak")
public class SGHttpClient {
	private HttpClient mClient = null; // HttpClient
	private CallBack mCallBack; // 执行结果回调
	/**
	 * When true, onFails also shows the message as a toast; the callback is told either way.
	 */
	private boolean isShowError = false;
	private BasicHttpParams mParams; // 请求参数
	private ThreadSafeClientConnManager mConn; // 连接管理器
	private List<Cookie> cookies = new ArrayList<Cookie>(); // Cookie集合
	private int mTimeOut = 10 * 1000; // 超时时间
	private HttpUriRequest request = null;
	private Context mContext;

	/**
	 * Handed from onPostExecute to the handler's SUCCESS case, which passes it to onSuccess.
	 */
	private String returnContent = "";
	private Handler mHandler; // 当前线程Handler

	/**
	 * Codes 3 to 7 share one switch with the HTTP codes 200, 404, 408 and 500, so they must not
	 * collide with any of those.
	 */
	public static final int START = 3; // 任务前处理
	public static final int LOADING = 4; // 执行中
	public static final int SUCCESS = 5; // 执行成功
	public static final int FAIL = 6; // 加载失败
	public static final int NET_UNAVAILABLE = 7;
	/**
	 * Attempt number for the current request, from 1 to 3; reset raises it and onPostExecute puts
	 * it back to 1 on success.
	 */
	int count = 1;
	/**
	 * Set once the bytes read equal the reported content length, so an empty but complete body can
	 * still count as success.
	 */
	boolean success = false;
	/**
	 * 构造器
	 * 
	 * @param context
	 *            Context
	 */
	public SGHttpClient(Context context) {
		mContext = context;
		// Handler() with no Looper argument binds to the current thread's Looper, so the
		// constructor must run on a thread that has one, such as the main thread.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// A 200 status fires onStart, not the START case, and it is queued before any
				// progress message.
				case HttpStatus.SC_OK: // request成功
					mCallBack.onStart();
					break;
				case HttpStatus.SC_NOT_FOUND: // 404
					String resp404 = "您访问的链接不存在-响应码[404]";
					onFails(resp404, mCallBack);
					break;
				case HttpStatus.SC_REQUEST_TIMEOUT: // 408
					String resp408 = "请求超时-响应码[408]";
					onFails(resp408, mCallBack);
					break;
				case HttpStatus.SC_INTERNAL_SERVER_ERROR: // 500
					String resp500 = "服务器异常-响应码[500]";
					onFails(resp500, mCallBack);
					break;
				// 开始
				case START:
					break;
				// 加载中
				case LOADING:
					// arg1 is the total content length, arg2 the bytes read so far.
					mCallBack.onLoading(msg.arg1, msg.arg2);
					break;
				// 处理成功
				case SUCCESS:
					try {
						// An exception thrown from the callback's onSuccess is printed here
						// instead of leaving handleMessage.
						mCallBack.onSuccess(returnContent);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// 处理失败
				case FAIL:
					// Needs msg.obj to be set, or toString throws.
					mCallBack.onFail(msg.obj.toString());
					break;
				// Shows a toast only; the callback is not told.
				case NET_UNAVAILABLE:
					Toast.makeText(mContext, "请确认网络可用后再打开页面",
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * 执行Post请求
	 * 
	 * @param url
	 *            请求链接
	 * @param request
	 *            传递值
	 * @param back
	 *            回调
	 */
	public void doPost(String url, BaseRequest request, CallBack back) {
		if (null != back) {
			// Only doPost checks the network; doGet and doPostByByte go straight to the task.
			if (NetWorkState.netIsEnable(mContext)) {
				mCallBack = back;
				// The parameter named request shadows the field, so this.request is needed to
				// store the built request where HttpTask reads it.
				this.request = request.postRequest(url, request.get());
				HttpTask task = new HttpTask();
				task.execute(this.request);
			} else {
				Toast.makeText(mContext, "网络不可用,请检查后重试",
						Toast.LENGTH_SHORT).show();
				back.onFail("网络不可用");
			}
		}
	}
	/**
	 * Sends the bytes unchanged as the body, labelled as UTF-8 JSON.
	 */
	public void doPostByByte(String url, byte[] params, CallBack back) {
		if (null != back) {
			ByteArrayEntity entity = new ByteArrayEntity(params);
			HttpPost request = new HttpPost(url);
			request.addHeader("Content-Type",
					"application/json;charset=UTF-8");
			request.setEntity(entity);
			mCallBack = back;
			this.request = request;
			HttpTask task = new HttpTask();
			task.execute(this.request);
		}
	}

	/**
	 * 执行Get请求
	 * 
	 * @param url
	 *            请求链接
	 * @param request
	 *            传递值
	 * @param back
	 *            回调
	 */
	public void doGet(String url, BaseRequest request, CallBack back) {
		if (null != back) {
			mCallBack = back;
			this.request = request.getRequest(url, request.get());
			HttpTask task = new HttpTask();
			task.execute(this.request);
		}
	}

	/**
	 * 设置参数
	 */
	private void setParams() {
		// Called on every run, so each request gets new params and its own connection manager, and
		// a changed mTimeOut applies from the next request on.
		mParams = new BasicHttpParams();
		// The one millisecond value, 10000 by default, limits the wait for a pooled connection,
		// the connect and each socket read.
		ConnManagerParams.setTimeout(mParams, mTimeOut);
		HttpConnectionParams.setSoTimeout(mParams, mTimeOut);
		HttpConnectionParams.setConnectionTimeout(mParams, mTimeOut);
		HttpConnectionParams.setTcpNoDelay(mParams, true);
		HttpConnectionParams.setSocketBufferSize(mParams, 8192);
		HttpProtocolParams.setVersion(mParams, HttpVersion.HTTP_1_1);
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));
		mConn = new ThreadSafeClientConnManager(mParams, schemeRegistry);
	}

	/**
	 * Used for the 404, 408 and 500 cases.
	 */
	private void onFails(String msg, CallBack callBack) {
		if (isShowError) {
			showErrorMsg(msg);
		}
		callBack.onFail(msg);
	}

	public boolean checkIPUsable(String addr) {
		return InetAddressUtils.isIPv4Address(addr) || InetAddressUtils.isIPv6Address(addr);
	}

	/**
	 * 网络请求返回处理
	 * 
	 * @param returnState
	 *            Http 返回值
	 */
	private void doStatusLine(int returnState) {
		// Any status other than 200, 404, 408 or 500 leaves what at 0. No case in the handler
		// matches 0, so this message reaches no callback.
		Message msg = mHandler.obtainMessage();
		switch (returnState) {
		case HttpStatus.SC_OK:
			msg.what = HttpStatus.SC_OK;
			break;
		case HttpStatus.SC_NOT_FOUND:
			msg.what = HttpStatus.SC_NOT_FOUND;
			break;
		case HttpStatus.SC_REQUEST_TIMEOUT:
			msg.what = HttpStatus.SC_REQUEST_TIMEOUT;
			break;
		case HttpStatus.SC_INTERNAL_SERVER_ERROR:
			msg.what = HttpStatus.SC_INTERNAL_SERVER_ERROR;
			break;
		default:
			break;
		}
		mHandler.sendMessage(msg);

	}

	class HttpTask extends LAsyncTask<Object, Integer, String> {
		@Override
		protected String doInBackground(Object... request) {
			String content = "";
			HttpClient client = null;
			try {
				setParams();
				mClient = new DefaultHttpClient(mConn, mParams);
				client = mClient;
				// Runs the request field, not the varargs passed to execute.
				HttpResponse response = mClient.execute(SGHttpClient.this.request);
				// Replaces the kept cookie list with the store of this run's client.
				cookies = ((AbstractHttpClient) mClient).getCookieStore()
						.getCookies();
				StatusLine statusline = response.getStatusLine();
				HttpEntity entity = response.getEntity();
				// getContentLength gives a negative number when the length is unknown, and then no
				// progress count ever equals it.
				maxLenght = null != entity ? entity.getContentLength() : 0; // 内容长度

				int returnState = statusline.getStatusCode(); // 返回状态码
				doStatusLine(returnState);
				// Only a 200 with a body is read; every other status returns an empty string, so
				// it also goes through reset.
				if (HttpStatus.SC_OK == returnState && null != entity) {
					InputStream is = entity.getContent();
					ByteArrayOutputStream os = new ByteArrayOutputStream();
					content = readStream(is, os);// 读取返回的内容
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != client) {
					// Closes the connection manager this run created.
					client.getConnectionManager().shutdown();
				}
			}
			return content;
		}

		@Override
		protected void onPreExecute() {
			success = false;
			Message msg = new Message();
			msg.what = START;
			mHandler.sendMessage(msg);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// The Integer is widened to long for the comparison: with a length of 2048, two full
			// 1024-byte reads reach 2048 and set success.
			if (values[0] == maxLenght) {
				success = true;
			}
			Message msg = new Message();
			msg.what = LOADING;
			// An unknown length reaches the callback as a negative total.
			msg.arg1 = (int) maxLenght;
			msg.arg2 = values[0];
			mHandler.sendMessage(msg);
		}

		@Override
		protected void onPostExecute(String result) {
			if ((null != result && !"".equals(result)) || success) {
				Message msg = new Message();
				msg.what = SUCCESS;
				// Set before the message is sent so the handler reads this run's body.
				returnContent = result;
				count = 1;
				mHandler.sendMessage(msg);
			} else {
				reset();
			}
		}

		public String readStream(InputStream is, ByteArrayOutputStream os) {
			try {
				// Progress is published after each read of up to 1024 bytes.
				byte[] buff = new byte[1024];
				int len = 0;
				int currentLenght = 0;
				while ((len = is.read(buff)) != -1) {
					os.write(buff, 0, len);
					os.flush();
					currentLenght += len;// 当前的读取进度
					publishProgress(currentLenght);// 更新进度条
				}
				is.close();

				// Decodes as UTF-8 whatever charset the response declares.
				String reString = new String(os.toByteArray(), "UTF-8");
				os.close();
				return reString;
			} catch (IOException e) {
				e.printStackTrace();
				// A read failure returns an empty string, which leads to a retry.
				return "";
			}

		}
	}

	// /////////////////////////////用户操作///////////////////////////////

	/**
	 * 提交请求的终止
	 */
	public void onAbort() {
		// Aborts whatever request is in the field; the running execute or read then throws, and
		// doInBackground catches it and returns an empty string.
		if (request != null) {
			request.abort();
		}

	}

	private void reset() {
		// count starts at 1. After a first failure it becomes 2 and the request is retried; after
		// a second failure it becomes 3 and is retried again. A third failure makes it 4, which
		// shows the timeout toast and tells the callback instead.
		count++;
		if (count <= 3) {
			HttpTask task = new HttpTask();
			// Retries the same stored request object.
			task.execute(request);
		} else {
			count = 1;
			DialogView.toastMessage(mContext, "请求超时");
			mCallBack.onFail("请求超时");
		}

	}

	private void showErrorMsg(String msg) {
		DialogView.toastMessage(mContext, msg);
	}

	/**
	 * 设置错误信息是否显示
	 * 
	 * @param isShow
	 */
	public void setShowError(boolean isShow) {
		this.isShowError = isShow;
	}

	// //////////////////////////////参数///////////////////////////////////
	private long maxLenght = 0;

	/**
	 * 得到Cooke集合
	 * 
	 * @return Cooke集合
	 */
	public List<Cookie> getCookies() {
		// Returns the field itself, which each completed response replaces.
		return cookies;
	}

	public void setmTimeOut(int mTimeOut) {
		this.mTimeOut = mTimeOut;
	}

	public void sleep(int sleep) {
		Thread.currentThread();
		try {
			// Blocks the calling thread for the given milliseconds; an interrupt ends the wait
			// early and is only printed.
			Thread.sleep(sleep);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
