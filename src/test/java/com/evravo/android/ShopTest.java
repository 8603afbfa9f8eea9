package com.evravo.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evravo.android.activities.LoginActivity;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.app.LAppLication;
import com.evravo.stubserver.StubServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app on Robolectric against the shop server stand-in, started once on a free port and put
 * back to its seed data before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTest {
	/** The member that the server's data file seeds. */
	protected static final String DEMO_PHONE = "13800000000";
	protected static final String DEMO_PASSWORD = "123456";
	private static StubServer server;

	static {
		try {
			ServerSocket socket = new ServerSocket(0);
			int port = socket.getLocalPort();
			socket.close();
			System.setProperty("evravo.server", "http://127.0.0.1:" + port);
			server = StubServer.start(port);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	@Before
	public void resetShop() throws IOException {
		server.reset();
		LAppLication.token = "";
		LAppLication.user = null;
		LAppLication.bindStatus = "0";
		LAppLication.cartNum = 0;
		LAppLication.updateApp = null;
	}

	/** Puts the server's data back with these entries added to the data file's, e.g. an "update" it offers. */
	protected static void seed(String entries) throws IOException {
		server.reset(entries);
	}

	/** Lets the replies still on their way land in this test, not in the next one. */
	@After
	public void letRepliesLand() throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() - server.lastAnswer < 300 && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	public interface Condition {
		boolean met() throws Exception;
	}

	/** Lets the app's HTTP workers answer and runs what they post to the main looper, until the condition holds. */
	protected static void await(Condition condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.met()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Text of the latest toast (DialogView's toasts carry a TextView). */
	protected static String toast() {
		return ShadowToast.getLatestToast() == null ? null
				: ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** Posts a form to the shop server, as the app does, and returns its JSON answer. */
	protected static JSONObject post(String url, String... keyValues) throws Exception {
		StringBuilder form = new StringBuilder("client=2&token=" + URLEncoder.encode(LAppLication.token, "UTF-8"));
		for (int i = 0; i < keyValues.length; i += 2) {
			form.append('&').append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();
		InputStream in = c.getInputStream();
		String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return new JSONObject(body);
	}

	/** Takes a token as the splash screen does. */
	protected static void takeToken() throws Exception {
		LAppLication.token = post(CommonData.TOKEN_INDEX).getString("token");
	}

	/** Takes a token and signs the demo member in through LoginActivity. */
	protected static void logIn() throws Exception {
		takeToken();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_login_phone)).setText(DEMO_PHONE);
		((EditText) login.findViewById(R.id.et_login_pass)).setText(DEMO_PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		await(() -> LAppLication.user != null);
	}
}
