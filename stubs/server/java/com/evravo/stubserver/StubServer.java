/* Stand-in for the shop backend (api.md): HTTP plumbing, request parsing and images; the endpoints are in Shop. */
package com.evravo.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class StubServer {
	static final String DATA = "stubs/server/shop.json";
	final HttpServer http;
	final String base;
	volatile Shop shop;
	/** When the last request came in or was answered, in ms. */
	public volatile long lastAnswer;

	private StubServer(HttpServer http, String base) throws IOException {
		this.http = http;
		this.base = base;
		reset();
	}

	/** Puts the data back as the data file seeds it. */
	public void reset() throws IOException {
		shop = new Shop(base, new InputStreamReader(new FileInputStream(DATA), StandardCharsets.UTF_8));
	}

	/** Puts the data back as the data file seeds it, with these entries (JSON members) added to its top object. */
	public void reset(String entries) throws IOException {
		String data = new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8);
		int i = data.indexOf('{') + 1;
		shop = new Shop(base, new StringReader(data.substring(0, i) + entries + "," + data.substring(i)));
	}

	public static StubServer start(int port) throws IOException {
		String base = System.getProperty("evravo.server", "http://127.0.0.1:8380").replaceAll("/+$", "");
		if (portOf(base) != port) base = "http://127.0.0.1:" + port;
		HttpServer h = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		StubServer server = new StubServer(h, base);
		h.createContext("/", x -> {
			server.lastAnswer = System.currentTimeMillis();
			serve(server.shop, x);
			server.lastAnswer = System.currentTimeMillis();
		});
		h.start();
		return server;
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = portOf(System.getProperty("evravo.server", "http://127.0.0.1:8380"));
		start(port);
		System.out.println("[stub] shop server on 127.0.0.1:" + port + ", data " + DATA);
	}

	static int portOf(String url) {
		int p = URI.create(url).getPort();
		return p < 0 ? 80 : p;
	}

	static void serve(Shop shop, HttpExchange x) throws IOException {
		try {
			Map<String, String> p = new HashMap<>();
			form(x.getRequestURI().getRawQuery(), p);
			byte[] body = readAll(x.getRequestBody());
			String ct = x.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.startsWith("multipart/")) multipart(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""), p, shop);
			else form(new String(body, StandardCharsets.UTF_8), p);
			Object out;
			synchronized (shop) {
				out = shop.handle(x.getRequestURI().getPath(), p);
			}
			if (out == null) {
				x.sendResponseHeaders(404, -1);
				return;
			}
			byte[] b;
			String type;
			if (out instanceof byte[]) {
				b = (byte[]) out;
				type = b.length > 0 && b[0] == (byte) 0xFF ? "image/jpeg" : b.length > 0 && b[0] == (byte) 0x89 ? "image/png" : "application/octet-stream";
			} else if (out instanceof String) {
				b = ((String) out).getBytes(StandardCharsets.UTF_8);
				type = "text/html; charset=utf-8";
			} else {
				b = out.toString().getBytes(StandardCharsets.UTF_8);
				type = "application/json; charset=utf-8";
			}
			x.getResponseHeaders().set("Content-Type", type);
			x.sendResponseHeaders(200, b.length);
			x.getResponseBody().write(b);
		} catch (RuntimeException e) {
			e.printStackTrace();
			x.sendResponseHeaders(500, -1);
		} finally {
			x.close();
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) o.write(buf, 0, n);
		return o.toByteArray();
	}

	static void form(String s, Map<String, String> p) throws UnsupportedEncodingException {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
	}

	/* Text parts become params; a file part is kept by the shop as an upload and its param holds the upload's name. */
	static void multipart(byte[] body, String boundary, Map<String, String> p, Shop shop) {
		String s = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : s.split("--" + boundary)) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) continue;
			String head = part.substring(0, h);
			String val = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			String name = attr(head, "name");
			if (name == null) continue;
			byte[] raw = val.getBytes(StandardCharsets.ISO_8859_1);
			p.put(name, attr(head, "filename") != null ? shop.upload(raw) : new String(raw, StandardCharsets.UTF_8));
		}
	}

	static String attr(String head, String key) {
		int i = head.indexOf(" " + key + "=\"");
		if (i < 0) i = head.indexOf(";" + key + "=\"");
		if (i < 0) return null;
		int a = i + key.length() + 3;
		return head.substring(a, head.indexOf('"', a));
	}

	static byte[] png(BufferedImage img) {
		try {
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			ImageIO.write(img, "png", o);
			return o.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static byte[] solid(int rgb) {
		BufferedImage img = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 160; y++) for (int x = 0; x < 160; x++) img.setRGB(x, y, rgb);
		return png(img);
	}

	/* QR code, byte mode, level L, versions 1-5 (one block each), mask 0; 8 px modules with a 4-module margin. */
	static byte[] qr(String text) {
		byte[] data = text.getBytes(StandardCharsets.UTF_8);
		int[] dc = {19, 34, 55, 80, 108}, ec = {7, 10, 15, 20, 26};
		int v = 1;
		while (data.length + 2 > dc[v - 1]) v++;
		int nd = dc[v - 1], ne = ec[v - 1], n = 17 + 4 * v;
		StringBuilder bs = new StringBuilder();
		bits(bs, 4, 4);
		bits(bs, data.length, 8);
		for (byte b : data) bits(bs, b & 255, 8);
		bits(bs, 0, Math.min(4, nd * 8 - bs.length()));
		while (bs.length() % 8 != 0) bs.append('0');
		for (int i = 0; bs.length() < nd * 8; i++) bits(bs, i % 2 == 0 ? 0xEC : 0x11, 8);
		int[] cw = new int[nd + ne], exp = new int[512], log = new int[256], g = new int[ne + 1];
		for (int i = 0; i < nd; i++) cw[i] = Integer.parseInt(bs.substring(i * 8, i * 8 + 8), 2);
		for (int i = 0, x = 1; i < 512; i++, x = (x << 1) ^ ((x & 128) != 0 ? 0x11D : 0)) {
			exp[i] = x & 255;
			if (i < 255) log[x & 255] = i;
		}
		g[0] = 1;
		for (int i = 0; i < ne; i++) for (int j = i + 1; j > 0; j--) g[j] ^= g[j - 1] == 0 ? 0 : exp[log[g[j - 1]] + i];
		for (int i = 0; i < nd; i++) {
			int f = cw[i] ^ cw[nd];
			System.arraycopy(cw, nd + 1, cw, nd, ne - 1);
			cw[nd + ne - 1] = 0;
			for (int j = 0; j < ne; j++) cw[nd + j] ^= f == 0 || g[j + 1] == 0 ? 0 : exp[log[g[j + 1]] + log[f]];
		}
		boolean[][] m = new boolean[n][n], fn = new boolean[n][n];
		int[][] corners = {{0, 0}, {n - 7, 0}, {0, n - 7}};
		for (int[] c : corners)
			for (int dy = -1; dy <= 7; dy++) for (int dx = -1; dx <= 7; dx++) {
				int y = c[1] + dy, x = c[0] + dx;
				if (y < 0 || x < 0 || y >= n || x >= n) continue;
				fn[y][x] = true;
				int r = Math.max(Math.abs(dy - 3), Math.abs(dx - 3));
				m[y][x] = r != 2 && r != 4;
			}
		for (int i = 8; i < n - 8; i++) {
			fn[6][i] = fn[i][6] = true;
			m[6][i] = m[i][6] = i % 2 == 0;
		}
		if (v > 1)
			for (int dy = -2; dy <= 2; dy++) for (int dx = -2; dx <= 2; dx++) {
				fn[n - 7 + dy][n - 7 + dx] = true;
				m[n - 7 + dy][n - 7 + dx] = Math.max(Math.abs(dy), Math.abs(dx)) != 1;
			}
		for (int i = 0; i < 9; i++) fn[8][i] = fn[i][8] = true;
		for (int i = 0; i < 8; i++) fn[8][n - 1 - i] = fn[n - 1 - i][8] = true;
		int bit = 0;
		for (int right = n - 1; right >= 1; right -= 2) {
			if (right == 6) right = 5;
			for (int vert = 0; vert < n; vert++)
				for (int j = 0; j < 2; j++) {
					int x = right - j, y = ((right + 1) & 2) == 0 ? n - 1 - vert : vert;
					if (fn[y][x]) continue;
					if (bit < cw.length * 8) m[y][x] = ((cw[bit >> 3] >>> (7 - (bit & 7))) & 1) != 0;
					bit++;
					m[y][x] ^= (x + y) % 2 == 0;
				}
		}
		int rem = 1 << 3;
		for (int i = 0; i < 10; i++) rem = (rem << 1) ^ ((rem >>> 9) * 0x537);
		int f = ((1 << 3) << 10 | rem) ^ 0x5412;
		for (int i = 0; i <= 5; i++) m[i][8] = (f >>> i & 1) != 0;
		m[7][8] = (f >>> 6 & 1) != 0;
		m[8][8] = (f >>> 7 & 1) != 0;
		m[8][7] = (f >>> 8 & 1) != 0;
		for (int i = 9; i < 15; i++) m[8][14 - i] = (f >>> i & 1) != 0;
		for (int i = 0; i < 8; i++) m[8][n - 1 - i] = (f >>> i & 1) != 0;
		for (int i = 8; i < 15; i++) m[n - 15 + i][8] = (f >>> i & 1) != 0;
		m[n - 8][8] = true;
		int s = 8, size = (n + 8) * s;
		BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < size; y++)
			for (int x = 0; x < size; x++) {
				int my = y / s - 4, mx = x / s - 4;
				img.setRGB(x, y, my >= 0 && mx >= 0 && my < n && mx < n && m[my][mx] ? 0 : 0xFFFFFF);
			}
		return png(img);
	}

	static void bits(StringBuilder sb, int val, int len) {
		for (int i = len - 1; i >= 0; i--) sb.append((val >>> i & 1) != 0 ? '1' : '0');
	}
}
