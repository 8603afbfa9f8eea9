/* Stand-in for the shop backend (api.md): every endpoint, computed from in-memory state seeded from shop.json. */
package com.evravo.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;

class Shop {
	interface H {
		Object run();
	}

	static class Fail extends RuntimeException {
		final int st;

		Fail(int st, String msg) {
			super(msg);
			this.st = st;
		}
	}

	final String base;
	final JsonObject d;
	final Map<String, H> routes = new HashMap<>();
	final Map<String, String> tokens = new HashMap<>(), codes = new HashMap<>();
	final Map<String, byte[]> uploads = new HashMap<>(), images = new HashMap<>();
	final Random rnd = new Random();
	final long t0 = now();
	int seq = 1000;
	Map<String, String> p;
	String path;

	Shop(String base, Reader data) {
		this.base = base;
		d = new JsonParser().parse(data).getAsJsonObject();
		int i = 0;
		for (JsonObject r : L("reviews")) r.addProperty("id", "" + ++i);
		for (JsonObject m : L("members"))
			for (JsonObject od : L(m, "orders")) od.add("addr", byId(L(m, "addrs"), "address_id", s(od, "addr")).deepCopy());
		session();
		content();
		goodsApi();
		cartApi();
		orderApi();
		memberApi();
	}

	Object handle(String path, Map<String, String> params) {
		p = params;
		this.path = path;
		if (path.startsWith("/img/")) return image(path.substring(5).replace(".png", ""));
		H h = routes.get(path.replaceAll("/+$", ""));
		if (h == null) return null;
		if (!g("token").isEmpty() && !tokens.containsKey(g("token"))) return o("status", 401, "errmsg", "token失效");
		try {
			return h.run();
		} catch (Fail f) {
			return o("status", f.st, "errmsg", f.getMessage());
		}
	}

	String upload(byte[] b) {
		String name = "up" + ++seq;
		uploads.put(name, b);
		return name;
	}

	Object image(String name) {
		if (uploads.containsKey(name)) return uploads.get(name);
		if (!images.containsKey(name)) {
			int h = name.hashCode();
			images.put(name, StubServer.solid(0x808080 | (h & 0x7F7F7F)));
		}
		return images.get(name);
	}

	// ---------- helpers ----------

	void on(String paths, H h) {
		for (String path : paths.split(" ")) routes.put(path, h);
	}

	String g(String k) {
		String v = p.get(k);
		return v == null ? "" : v;
	}

	int gi(String k, int def) {
		try {
			return Integer.parseInt(g(k));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static String date(long sec, String fmt) {
		return new SimpleDateFormat(fmt, Locale.ROOT).format(new Date(sec * 1000));
	}

	static String today() {
		return date(now(), "yyyy-MM-dd");
	}

	static Fail fail(int st, String msg) {
		return new Fail(st, msg);
	}

	static JsonElement j(Object v) {
		if (v == null) return JsonNull.INSTANCE;
		if (v instanceof JsonElement) return (JsonElement) v;
		if (v instanceof Number) return new JsonPrimitive((Number) v);
		if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
		if (v instanceof Collection) {
			JsonArray a = new JsonArray();
			for (Object x : (Collection<?>) v) a.add(j(x));
			return a;
		}
		return new JsonPrimitive(v.toString());
	}

	static JsonObject o(Object... kv) {
		JsonObject r = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) r.add((String) kv[i], j(kv[i + 1]));
		return r;
	}

	static JsonObject ok(Object... kv) {
		JsonObject r = o(kv);
		r.addProperty("status", 200);
		return r;
	}

	static JsonArray map(List<JsonObject> l, Function<JsonObject, Object> f) {
		JsonArray a = new JsonArray();
		for (JsonObject x : l) a.add(j(f.apply(x)));
		return a;
	}

	static String s(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static int n(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null ? 0 : e.getAsInt();
	}

	static double num(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String money(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}

	static List<JsonObject> L(JsonObject o, String k) {
		List<JsonObject> l = new ArrayList<>();
		if (!o.has(k)) o.add(k, new JsonArray());
		for (JsonElement e : o.getAsJsonArray(k)) l.add(e.getAsJsonObject());
		return l;
	}

	static JsonArray arr(JsonObject o, String k) {
		L(o, k);
		return o.getAsJsonArray(k);
	}

	List<JsonObject> L(String k) {
		return L(d, k);
	}

	static JsonObject byId(List<JsonObject> l, String key, String id) {
		for (JsonObject x : l) if (s(x, key).equals(id)) return x;
		return null;
	}

	JsonObject find(String coll, String id, String what) {
		JsonObject x = byId(L(coll), "id", id);
		if (x == null) throw fail(400, what + "不存在");
		return x;
	}

	static void remove(JsonObject o, String k, JsonObject x) {
		o.getAsJsonArray(k).remove(x);
	}

	static <T> List<T> page(List<T> l, int page, int size) {
		int from = Math.max(0, (page - 1) * size);
		return from >= l.size() ? new ArrayList<T>() : l.subList(from, Math.min(l.size(), from + size));
	}

	static int pages(List<?> l, int size) {
		return Math.max(1, (l.size() + size - 1) / size);
	}

	String img(String name) {
		return base + "/img/" + name + ".png";
	}

	String url(String v) {
		return v.startsWith("/") ? base + v : v;
	}

	static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + title
				+ "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
	}

	// ---------- members, tokens, favourites ----------

	JsonObject who() {
		String id = tokens.get(g("token"));
		return id == null ? null : byId(L("members"), "member_id", id);
	}

	JsonObject me() {
		JsonObject m = who();
		if (m == null) throw fail(403, "请先登录");
		return m;
	}

	JsonObject user(JsonObject m) {
		return o("member_id", s(m, "member_id"), "member_name", s(m, "member_name"), "member_avatar", url(s(m, "member_avatar")),
				"member_sex", s(m, "member_sex"), "member_mobile", s(m, "member_mobile"), "isbind", s(m, "isbind"), "member_birthday",
				s(m, "member_birthday"));
	}

	JsonObject login(JsonObject m, String msg) {
		tokens.put(g("token"), s(m, "member_id"));
		return ok("token", "im_" + s(m, "member_id"), "user", user(m), "msg", msg);
	}

	JsonObject byPhone(String phone) {
		return phone.isEmpty() ? null : byId(L("members"), "member_mobile", phone);
	}

	void checkCode(String phone) {
		if (g("vcode").isEmpty() || !g("vcode").equals(codes.get(phone))) throw fail(400, "验证码错误");
		codes.remove(phone);
	}

	void checkPasswd() {
		if (g("passwd").length() < 6 || g("passwd").length() > 16) throw fail(400, "密码需为6-16位");
	}

	JsonArray favs(JsonObject m, String kind) {
		JsonObject f = m.getAsJsonObject("fav");
		if (f == null) m.add("fav", f = new JsonObject());
		if (!f.has(kind)) f.add(kind, new JsonArray());
		return f.getAsJsonArray(kind);
	}

	boolean faved(String kind, String id) {
		JsonObject m = who();
		return m != null && favs(m, kind).contains(j(id));
	}

	int fav(String kind, String id) {
		return faved(kind, id) ? 1 : 0;
	}

	/* seed count plus the members who hold it; kinds as FAVORITE_FAV_ADD_OR_REMOVE: 1 goods, 2 store, 3 video, 4 article */
	int favCount(String kind, String id) {
		String coll = new String[]{"", "goods", "stores", "videos", "articles"}[Integer.parseInt(kind)];
		JsonObject x = byId(L(coll), "id", id);
		int c = x == null ? 0 : n(x, kind.equals("4") ? "like" : "collect");
		for (JsonObject m : L("members")) if (favs(m, kind).contains(j(id))) c++;
		return c;
	}

	void setFav(JsonObject m, String kind, String id, boolean on) {
		JsonArray a = favs(m, kind);
		a.remove(j(id));
		if (on) a.add(id);
	}

	/* the newer version the data offers: {version, intro, need, flag, title?, apk? (a file in stubs/server)}; none when absent */
	JsonObject update() {
		return d.has("update") ? d.getAsJsonObject("update") : new JsonObject();
	}

	void session() {
		on("/token/index", () -> {
			String t = Long.toHexString(rnd.nextLong() & Long.MAX_VALUE) + Long.toHexString(now());
			JsonObject m = g("uid").isEmpty() ? null : byId(L("members"), "member_id", g("uid"));
			tokens.put(t, m == null ? "" : s(m, "member_id"));
			JsonObject u = update();
			return ok("token", t, "cart_num", m == null ? 0 : L(m, "cart").size(), "member", m == null ? null : o("isbind", s(m, "isbind")),
					"update", o("update_need", n(u, "need"), "update_title", s(u, "title"), "update_intro", s(u, "intro"), "update_apk", u.has("apk") ? base + "/update/apk" : "",
							"update_version", u.has("version") ? s(u, "version") : "100", "update_flag", n(u, "flag")));
		});
		/* the update's file, kept beside the data file */
		on("/update/apk", () -> {
			File f = new File(new File(StubServer.DATA).getParentFile(), s(update(), "apk"));
			try {
				return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		});
		on("/send/register /send/bind /send/password /send/forget", () -> {
			String phone = g("phone");
			if (!phone.matches("1\\d{10}")) throw fail(400, "请输入正确的手机号");
			JsonObject owner = byPhone(phone);
			if (owner != null && (path.endsWith("register") || path.endsWith("bind"))) throw fail(400, "该手机号已注册");
			if (owner == null && path.endsWith("forget")) throw fail(400, "该手机号未注册");
			String code = String.format(Locale.ROOT, "%06d", rnd.nextInt(1000000));
			codes.put(phone, code);
			// The code only goes to standard output, in this exact form, which
			// AccountTest.textedCode reads back. No text message is sent, unlike the shop, which
			// sends the code to the phone.
			System.out.println("[sms] " + phone + " code " + code);
			return ok("msg", "验证码已发送");
		});
		on("/user/login", () -> {
			JsonObject m = byPhone(g("phone"));
			if (m == null || !s(m, "passwd").equals(g("passwd"))) throw fail(400, "手机号或密码错误");
			return login(m, "登录成功");
		});
		on("/user/register", () -> {
			if (byPhone(g("phone")) != null) throw fail(400, "该手机号已注册");
			checkPasswd();
			checkCode(g("phone"));
			String id = "" + ++seq;
			JsonObject m = o("member_id", id, "member_name", "用户" + g("phone").substring(7), "member_sex", "1", "member_mobile", g("phone"),
					"member_birthday", "", "isbind", "1", "passwd", g("passwd"), "member_avatar", "/img/av" + id + ".png");
			d.getAsJsonArray("members").add(m);
			return login(m, "注册成功");
		});
		on("/user/third_login", () -> {
			String key = g("type") + ":" + g("uid");
			JsonObject m = byId(L("members"), "third", key);
			if (m == null) {
				String id = "" + ++seq;
				m = o("member_id", id, "member_name", g("username"), "member_sex", "1", "member_mobile", "", "member_birthday", "", "isbind", "0",
						"passwd", "", "member_avatar", g("avatar").isEmpty() ? "/img/av" + id + ".png" : g("avatar"), "third", key);
				d.getAsJsonArray("members").add(m);
			}
			return login(m, "登录成功");
		});
		on("/user/bind", () -> {
			JsonObject m = me(), owner = byPhone(g("phone"));
			if (owner != null && owner != m) throw fail(400, "该手机号已被其他账号绑定");
			checkPasswd();
			checkCode(g("phone"));
			m.addProperty("member_mobile", g("phone"));
			m.addProperty("passwd", g("passwd"));
			m.addProperty("isbind", "1");
			return ok("user", user(m), "msg", "绑定成功");
		});
		on("/user/password", () -> {
			JsonObject m = me();
			if (!g("phone").equals(s(m, "member_mobile"))) throw fail(400, "请使用绑定的手机号");
			checkPasswd();
			checkCode(g("phone"));
			m.addProperty("passwd", g("passwd"));
			return ok("msg", "密码修改成功");
		});
		on("/user/forget", () -> {
			JsonObject m = byPhone(g("phone"));
			if (m == null) throw fail(400, "该手机号未注册");
			checkPasswd();
			checkCode(g("phone"));
			m.addProperty("passwd", g("passwd"));
			return ok("msg", "密码已重置，请登录");
		});
		on("/user/logout", () -> {
			me();
			tokens.put(g("token"), "");
			return ok("msg", "已注销");
		});
	}

	// ---------- goods helpers ----------

	JsonObject goods(String id) {
		for (JsonObject x : L("goods")) if (s(x, "id").equals(id) || byId(L(x, "skus"), "id", id) != null) return x;
		throw fail(400, "商品不存在");
	}

	JsonObject sku(String id) {
		JsonObject x = goods(id), k = byId(L(x, "skus"), "id", id);
		return k != null ? k : L(x, "skus").get(0);
	}

	JsonObject promo(String gid) {
		for (JsonObject sp : L("promos")) if (byId(L(sp, "goods"), "g", gid) != null && pst(sp) != 0) return sp;
		return null;
	}

	long at(JsonObject sp, String k) {
		return t0 / 3600 * 3600 + n(sp, k) * 3600L;
	}

	/* 0 ended, 1 running, 2 upcoming */
	int pst(JsonObject sp) {
		long t = now();
		return t < at(sp, "start") ? 2 : t > at(sp, "end") ? 0 : 1;
	}

	/* a rule promotion (type "1", a store-wide offer such as 满299减50) leaves its goods' prices as they are and has no sp_data */
	static boolean rule(JsonObject sp) {
		return s(sp, "type").equals("1");
	}

	String price(JsonObject x, JsonObject k) {
		JsonObject sp = promo(s(x, "id"));
		if (sp != null && pst(sp) == 1 && !rule(sp)) return s(byId(L(sp, "goods"), "g", s(x, "id")), "price");
		return k != null && k.has("price") ? s(k, "price") : s(x, "price");
	}

	int stock(JsonObject x) {
		int c = 0;
		for (JsonObject k : L(x, "skus")) c += n(k, "stock");
		return c;
	}

	String specName(JsonObject x, String vid) {
		for (JsonObject sp : L(x, "spec"))
			for (JsonElement v : sp.getAsJsonArray("vals")) if (v.getAsJsonArray().get(0).getAsString().equals(vid)) return v.getAsJsonArray().get(1).getAsString();
		return "";
	}

	String specText(JsonObject x, JsonObject k) {
		StringBuilder b = new StringBuilder();
		for (JsonElement v : k.getAsJsonArray("v")) b.append(b.length() > 0 ? " " : "").append(specName(x, v.getAsString()));
		return b.toString();
	}

	String specOf(JsonObject x, JsonObject k, String key) {
		for (JsonObject sp : L(x, "spec"))
			for (JsonElement v : k.getAsJsonArray("v")) if (s(sp, "key").equals(key) && !specName(x, v.getAsString()).isEmpty()) {
				for (JsonElement w : sp.getAsJsonArray("vals")) if (w.getAsJsonArray().get(0).equals(v)) return w.getAsJsonArray().get(1).getAsString();
			}
		return key.equals("color") ? "默认" : "";
	}

	JsonObject cate(String id) {
		for (JsonObject c : L("cates")) if (s(c, "id").equals(id) || byId(L(c, "sub"), "id", id) != null) return c;
		return null;
	}

	int reviews(String gid) {
		int c = 0;
		for (JsonObject r : L("reviews")) if (s(r, "gid").equals(gid)) c++;
		return c;
	}

	/* one superset goods card for every goods list */
	JsonObject card(JsonObject x) {
		String id = s(x, "id"), pr = price(x, null);
		JsonObject b = byId(L("brands"), "id", s(x, "brand"));
		return o("goods_id", id, "goods_name", s(x, "name"), "goods_price", pr, "goods_marketprice", s(x, "market"), "goods_image", img("g" + id),
				"goods_tag", s(x, "tag"), "goods_meal", s(x, "adv"), "goods_adv", s(x, "adv"), "goods_stock", stock(x), "goods_storage", stock(x),
				"goods_salenum", "" + n(x, "sales"), "goods_collect", favCount("1", id), "comment_num", reviews(id), "fav_goods", fav("1", id),
				"brand_id", s(x, "brand"), "brandname", b == null ? "" : s(b, "name"), "goods_brand", b == null ? "" : s(b, "name"),
				"goods_images", img("g" + id), "width", 400, "height", 400, "market_price", s(x, "market"), "sales_price", pr, "overseas_price", pr,
				"open_video", s(x, "video").isEmpty() ? 0 : 1);
	}

	JsonObject spItem(JsonObject sp, JsonObject e) {
		JsonObject x = goods(s(e, "g"));
		int st = pst(sp);
		String zk = e.has("zhekou") ? s(e, "zhekou") : String.format(Locale.ROOT, "%.1f", num(s(e, "price")) * 10 / num(s(x, "market")));
		return o("spg_id", s(sp, "sp_id") + s(e, "g"), "sp_id", s(sp, "sp_id"), "goods_id", s(x, "id"), "spg_type", s(sp, "type"), "spg_status", "1",
				"create_time", "" + at(sp, "start"), "sp_price", s(e, "price"), "gc_id", s(x, "cate"), "gc_id_1", s(cate(s(x, "cate")), "id"),
				"sp_eday_start_time", "" + at(sp, "start"), "sp_eday_end_time", "" + at(sp, "end"), "cover_img", img("g" + s(x, "id")),
				"cover_img_w", "750", "cover_img_h", "750", "sp_remain", "" + n(e, "remain"), "sp_total_limit", "" + n(e, "total"), "sp_zhekou", zk,
				"market_price", s(x, "market"), "sale_price", s(e, "price"), "title", s(x, "name"), "goods_title", s(x, "name"), "sp_limit",
				s(sp, "limit"), "toplabel", s(sp, "label"), "sp_status", "" + st, "is_start", st == 1 ? "1" : "0");
	}

	JsonObject review(JsonObject r) {
		JsonArray im = new JsonArray();
		for (JsonElement e : r.getAsJsonArray("imgs")) im.add(img(e.getAsString()));
		return o("geval_explain", s(r, "explain"), "geval_content", s(r, "content"), "geval_addtime", s(r, "time"), "name", s(r, "name"),
				"avatar", r.has("avatar") ? url(s(r, "avatar")) : img("rv_av"), "goods_spec", s(r, "spec"), "small_image", im, "geval_image", im,
				"comment_id", s(r, "id"), "comment_star", n(r, "star"), "comment_content", s(r, "content"), "comment_status", "1",
				"comment_time", s(r, "time"), "comment_format", s(r, "spec"), "user_name", s(r, "name"), "small_images", im, "big_images", im);
	}

	List<JsonObject> reviewList(String gid) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject r : L("reviews")) if (s(r, "gid").equals(gid)) l.add(0, r);
		return l;
	}

	JsonObject store(JsonObject st) {
		String id = s(st, "id");
		List<JsonObject> gl = new ArrayList<>();
		for (JsonObject x : L("goods")) if (s(x, "store").equals(id) && gl.size() < 3) gl.add(x);
		return o("store_id", id, "store_name", s(st, "name"), "store_area", s(st, "area"), "area", s(st, "area"), "area_info", s(st, "area"),
				"store_avatar", img("st" + id), "store_logo", img("st" + id + "_logo"), "store_banner", img("st" + id + "_banner"),
				"store_video_image", img("st" + id + "_video"), "store_video", s(st, "video"), "store_description", s(st, "desc"),
				"store_collect", "" + favCount("2", id), "store_recommend", s(st, "recommend"), "store_live", s(st, "live"), "fav", fav("2", id),
				"gdlist", map(gl, x -> o("goods_id", s(x, "id"), "goods_price", price(x, null), "goods_image", img("g" + s(x, "id")))));
	}

	/* goods grouped by sub category: {gc_id, gc_name, goodlist} */
	JsonArray byCate(List<JsonObject> gl, boolean top) {
		Map<String, List<JsonObject>> m = new LinkedHashMap<>();
		for (JsonObject x : gl) {
			String c = top ? s(cate(s(x, "cate")), "id") : s(x, "cate");
			if (!m.containsKey(c)) m.put(c, new ArrayList<JsonObject>());
			m.get(c).add(x);
		}
		JsonArray a = new JsonArray();
		for (Map.Entry<String, List<JsonObject>> e : m.entrySet()) a.add(o("gc_id", e.getKey(), "gc_name", cateName(e.getKey()), "goodlist", map(e.getValue(), this::card)));
		return a;
	}

	String cateName(String id) {
		JsonObject c = cate(id);
		if (c == null) return "";
		JsonObject sub = byId(L(c, "sub"), "id", id);
		return s(sub == null ? c : sub, "name");
	}

	// ---------- content ----------

	JsonObject art(JsonObject a) {
		String id = s(a, "id");
		return o("article_id", id, "store_id", s(a, "store"), "author_id", s(a, "author"), "title", s(a, "title"), "sub_title", s(a, "sub"),
				"mainpic_url", img("a" + id), "content", s(a, "content"), "like_num", "" + favCount("4", id), "view_num", "" + n(a, "view"),
				"comment_num", "" + comments(id).size(), "created_at", s(a, "time"), "updated_at", s(a, "time"), "article_tag", s(a, "tag"),
				"article_category", s(a, "cate"), "is_main", s(a, "main"), "mainpic_w", "750", "mainpic_h", "420", "is_store", "" + fav("4", id));
	}

	List<JsonObject> comments(String aid) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject c : L("comments")) if (s(c, "aid").equals(aid)) l.add(0, c);
		return l;
	}

	JsonArray commentPage(String aid, int after) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject c : comments(aid)) if ((after <= 0 || Integer.parseInt(s(c, "id")) < after) && l.size() < 5) l.add(c);
		return map(l, c -> o("comment_id", s(c, "id"), "article_id", aid, "member_id", s(c, "mid"), "time", "" + n(c, "time"), "like_num", "0",
				"parentid", "0", "content", s(c, "content"), "level", "1", "created_at", date(n(c, "time"), "yyyy-MM-dd HH:mm"), "updated_at",
				date(n(c, "time"), "yyyy-MM-dd HH:mm"), "avater_url", c.has("avatar") ? url(s(c, "avatar")) : img("cm_av"), "username", s(c, "name")));
	}

	JsonObject link(String type, String value) {
		return o("type", type, "value", url(value));
	}

	String promoPage(String spid) {
		JsonObject sp = byId(L("promos"), "sp_id", spid);
		if (sp == null) return html("活动", "<p>活动不存在或已结束</p>");
		StringBuilder b = new StringBuilder("<p>" + s(sp, "desc") + "</p><ul>");
		for (JsonObject e : L(sp, "goods")) {
			JsonObject x = goods(s(e, "g"));
			b.append("<li><a href=\"javascript:evravo.evravo_call('goods','").append(s(x, "id")).append("')\"><img src=\"").append(img("g" + s(x, "id")))
					.append("\" width=\"80\"> ").append(s(x, "name")).append(" ￥").append(rule(sp) ? price(x, null) : s(e, "price")).append("</a></li>");
		}
		return html(s(sp, "title"), b + "</ul>");
	}

	String share(String type, String id) {
		return base + "/page?k=" + type + "&id=" + id;
	}

	void content() {
		on("/home/data", () -> {
			List<JsonObject> all = L("articles"), sps = new ArrayList<>();
			for (JsonObject sp : L("promos")) if (s(sp, "type").equals("5") && pst(sp) != 0) for (JsonObject e : L(sp, "goods")) sps.add(spItem(sp, e));
			int pg = gi("page", 1);
			return ok("totalpagesize", pages(all, 5), "currentPage", pg, "systime", "" + now(), "companyUrl", base + "/page?k=company",
					"articleList", map(page(all, pg, 5), this::art), "salsepromotions", sps);
		});
		on("/article/collection_collect", () -> collect(true));
		on("/article/collection_cancel", () -> collect(false));
		on("/article/getarticlebyid", () -> {
			JsonObject a = find("articles", g("article_id"), "文章");
			a.addProperty("view", n(a, "view") + 1);
			String id = s(a, "id");
			List<JsonObject> blocks = new ArrayList<>();
			blocks.add(o("type", "0", "content", s(a, "content")));
			blocks.add(o("type", "1", "url", img("a" + id + "_1"), "width", "750", "height", "500"));
			if (a.has("video")) blocks.add(o("type", "2", "url", s(a, "video"), "cover_img", img("a" + id + "_v"), "width", "750", "height", "420"));
			for (JsonElement e : a.getAsJsonArray("goods")) {
				JsonObject x = goods(e.getAsString());
				blocks.add(o("type", "3", "videourl", s(x, "video"), "cover_img", img("g" + s(x, "id")), "width", "750", "height", "750",
						"market_price", s(x, "market"), "sale_price", price(x, null), "goods_id", s(x, "id")));
			}
			return ok("articledata", art(a), "commentdata", commentPage(id, 0), "contentdata", blocks);
		});
		on("/article/getcommentbyid", () -> {
			JsonObject a = find("articles", g("article_id"), "文章");
			return ok("totalComment", "" + comments(s(a, "id")).size(), "likeNum", "" + favCount("4", s(a, "id")),
					"commentdata", commentPage(s(a, "id"), gi("comment_id", 0)));
		});
		on("/article/addcomment", () -> {
			JsonObject m = me(), a = find("articles", g("article_id"), "文章");
			if (g("content").trim().isEmpty()) throw fail(400, "评论内容不能为空");
			d.getAsJsonArray("comments").add(o("id", "" + ++seq, "aid", s(a, "id"), "mid", s(m, "member_id"), "name", s(m, "member_name"),
					"avatar", s(m, "member_avatar"), "content", g("content"), "time", now()));
			return ok("msg", "评论成功", "totalComment", "" + comments(s(a, "id")).size(), "likeNum", "" + favCount("4", s(a, "id")));
		});
		on("/article/getlist", () -> ok("list", map(page(L("articles"), gi("page", 1), 5), a -> o("title", s(a, "title"), "article_id", s(a, "id"),
				"publish_time", s(a, "time"), "rnum", "" + n(a, "view"), "image", img("a" + s(a, "id")), "subtilte", s(a, "sub"), "cate_id", s(a, "cate"),
				"url", share("article", s(a, "id"))))));
		on("/home/index", () -> ok("list", o("banner", map(L("banners"), b -> o("image", img(s(b, "img")), "link", link(s(b, "type"), s(b, "value")))))));
		on("/home/get_art_video", () -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject a : L("articles"))
				l.add(o("image", img("a" + s(a, "id")), "link", link("article", s(a, "id")), "gc_name", cateName(s(a, "cate")), "nc_name", s(a, "title"),
						"nc_collect", "" + favCount("4", s(a, "id")), "fav", fav("4", s(a, "id"))));
			for (JsonObject v : L("videos"))
				l.add(o("image", img("v" + s(v, "id")), "link", link("video", s(v, "id")), "gc_name", s(byId(L("vcates"), "id", s(v, "cate")), "name"),
						"nc_name", s(v, "name"), "nc_collect", "" + favCount("3", s(v, "id")), "fav", fav("3", s(v, "id"))));
			return ok("list", page(l, gi("page", 1), 10));
		});
		on("/home/get_article_detail", () -> {
			JsonObject a = find("articles", g("id"), "文章");
			String id = s(a, "id");
			List<JsonObject> gl = new ArrayList<>();
			for (JsonElement e : a.getAsJsonArray("goods")) gl.add(goods(e.getAsString()));
			return ok("list", o("nc_id", id, "nc_name", s(a, "title"), "nc_desc", s(a, "content"), "nc_image", img("a" + id), "nc_image_ms",
					img("a" + id + "_s"), "nc_collect", favCount("4", id), "nc_goods", "" + gl.size(), "nc_flag", "1", "gc_name", cateName(s(a, "cate")),
					"fav_article", fav("4", id), "goodlist", map(gl, this::card)));
		});
		on("/share/index", () -> {
			String type = g("type"), id = g("id"), title = "Evravo 跨境购", desc = "欧洲馆与港澳馆正品直邮", image = img("logo");
			if (type.equals("article")) {
				JsonObject a = find("articles", id, "文章");
				title = s(a, "title");
				desc = s(a, "sub");
				image = img("a" + id);
			} else if (type.equals("goods")) {
				JsonObject x = goods(id);
				title = s(x, "name");
				desc = s(x, "adv");
				image = img("g" + s(x, "id"));
			} else if (type.equals("video")) {
				JsonObject v = find("videos", id, "视频");
				title = s(v, "name");
				desc = s(v, "desc");
				image = img("v" + id);
			} else if (type.equals("store")) {
				JsonObject st = find("stores", id, "店铺");
				title = s(st, "name");
				desc = s(st, "desc");
				image = img("st" + id);
			}
			return ok("list", o("title", title, "description", desc, "image", image, "url", share(type, id)));
		});
		on("/get/activity_item", () -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject sp : L("promos")) if (pst(sp) != 0) l.add(sp);
			return ok("list", o("title", "精选活动", "actlist", map(l, sp -> o("special_title", s(sp, "title"), "special_desc", s(sp, "desc"),
					"image", img("sp" + s(sp, "sp_id")), "time", date(at(sp, "start"), "MM-dd HH:mm") + " ~ " + date(at(sp, "end"), "MM-dd HH:mm"),
					"special_id", s(sp, "sp_id")))));
		});
		on("/message/list", () -> {
			JsonObject m = who();
			int ship = m == null ? 0 : shipped(m).size();
			return ok("list", j(java.util.Arrays.asList(
					o("title", "物流助手", "type", "ship", "image", img("msg_ship"), "content", ship == 0 ? "暂无物流消息" : "您有" + ship + "个订单已发货", "newmsg", "" + ship),
					o("title", "活动精选", "type", "activity", "image", img("msg_act"), "content", s(L("promos").get(0), "title"), "newmsg", "0"),
					o("title", "在线客服", "type", "kf", "image", img("msg_kf"), "content", "有问题随时找我们", "newmsg", "0"))));
		});
		on("/get/delive_list", () -> ok("list", o("msglist", map(shipped(me()), od -> o("order_id", s(od, "id"), "order_state", label(od),
				"order_num", s(od, "sn"), "order_image", img("g" + s(goods(s(L(od, "items").get(0), "sku")), "id")), "order_content",
				s(L("trail").get(L("trail").size() - 1), "context"), "send_time", s(od, "time"), "read_state", "0", "msg_id", s(od, "id"),
				"title_content", "您的订单已发货")))));
		on("/faq/index", () -> ok("list", map(L("faq"), f -> o("article_id", s(f, "id"), "article_title", s(f, "title"), "article_content", s(f, "content")))));
		on("/help/get_detail", () -> {
			JsonObject f = find("faq", g("fid"), "帮助");
			return ok("info", o("article_id", s(f, "id"), "article_title", s(f, "title"), "article_content", s(f, "content")));
		});
		on("/get/activity", () -> promoPage(g("spid")));
		on("/get/activity_act", () -> promoPage(g("special_id")));
		on("/service/agreement", () -> html("用户服务协议", "<p>" + s(d.getAsJsonObject("texts"), "agreement") + "</p>"));
		on("/service/terms", () -> html("服务条款", "<p>" + s(d.getAsJsonObject("texts"), "terms") + "</p>"));
		on("/share/qecode", () -> {
			JsonObject m = who();
			return StubServer.qr("http://mobile.shop.example/app/view/about.html?from=qrcode&uid=" + (m == null ? "0" : s(m, "member_id")));
		});
		on("/page", this::page);
		on("/video/get_video_cate", () -> ok("list", map(L("vcates"), c -> o("vc_id", s(c, "id"), "vc_name", s(c, "name")))));
		on("/video/get_video_list", () -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject v : L("videos")) if (g("cateid").isEmpty() || s(v, "cate").equals(g("cateid"))) l.add(v);
			return ok("list", map(page(l, gi("page", 1), 6), this::videoCard));
		});
		on("/video/get_video_detail", () -> {
			JsonObject v = find("videos", g("vid"), "视频"), b = byId(L("brands"), "id", s(v, "brand"));
			String id = s(v, "id");
			List<JsonObject> gl = new ArrayList<>(), rv = reviewList(s(v, "goods"));
			for (JsonObject x : L("goods")) if (s(x, "brand").equals(s(v, "brand")) && gl.size() < 9) gl.add(x);
			return ok("goodlist", map(gl, this::card), "list", o("video_id", id, "video_name", s(v, "name"), "video_desc", s(v, "desc"),
					"video_content", s(v, "lc"), "video_image", img("v" + id), "video_image_ms", img("v" + id + "_s"), "video_flag", "" + n(v, "flag"),
					"play_time", s(v, "len"), "video_goods", s(v, "goods"), "video_collect", "" + favCount("3", id), "cate_name",
					s(byId(L("vcates"), "id", s(v, "cate")), "name"), "fav_video", fav("3", id), "video_band_goods", s(v, "goods"),
					"bigimage", j(java.util.Arrays.asList(img("v" + id + "_b1"), img("v" + id + "_b2"))),
					"smallimage", j(java.util.Arrays.asList(img("v" + id + "_s1"), img("v" + id + "_s2"))),
					"brand", o("brand_id", s(b, "id"), "brand_details", s(b, "details"), "brandname", s(b, "name"), "brandimage", img("b" + s(b, "id"))),
					"comment", rv.isEmpty() ? "" : map(rv, this::review)));
		});
	}

	JsonObject videoCard(JsonObject v) {
		return o("video_id", s(v, "id"), "video_name", s(v, "name"), "video_image", img("v" + s(v, "id")), "video_flag", n(v, "flag"));
	}

	JsonObject collect(boolean add) {
		JsonObject m = me(), a = find("articles", g("article_id"), "文章");
		setFav(m, "4", s(a, "id"), add);
		return ok("msg", add ? "收藏成功" : "已取消收藏", "data", "" + favCount("4", s(a, "id")));
	}

	/* HTML pages behind the links this server hands out (share links, banners, news, goods description, coupons) */
	Object page() {
		String k = g("k"), id = g("id");
		JsonObject t = d.getAsJsonObject("texts");
		if (k.equals("article")) {
			JsonObject a = find("articles", id, "文章");
			StringBuilder b = new StringBuilder("<p>" + s(a, "content") + "</p><img src=\"" + img("a" + id) + "\" width=\"100%\">");
			for (JsonElement e : a.getAsJsonArray("goods"))
				b.append("<p><a href=\"javascript:evravo.evravo_call('goods','").append(e.getAsString()).append("')\">").append(s(goods(e.getAsString()), "name")).append("</a></p>");
			return html(s(a, "title"), b.toString());
		}
		if (k.equals("goods")) {
			JsonObject x = goods(id);
			StringBuilder b = new StringBuilder("<p>" + s(x, "adv") + "</p>");
			for (JsonElement e : x.getAsJsonArray("desc")) b.append("<p>").append(e.getAsString()).append("</p>");
			return html(s(x, "name"), b + "<img src=\"" + img("g" + s(x, "id") + "_d1") + "\" width=\"100%\">");
		}
		if (k.equals("coupon")) {
			JsonObject c = find("coupons", id, "优惠券"), m = who();
			String msg = "登录后即可领取";
			if (m != null) {
				boolean has = false;
				for (JsonObject cl : L(m, "coupons")) has |= s(cl, "cid").equals(id) && cstate(cl) == 1;
				if (!has) arr(m, "coupons").add(o("cl_id", "" + ++seq, "cid", id, "state", "1", "end", date(now() + 30 * 86400L, "yyyy-MM-dd")));
				msg = has ? "您已领取过该优惠券" : "领取成功，已放入您的账户";
			}
			return html(s(c, "name"), "<p>满" + s(c, "cond") + "减" + s(c, "amount") + "，" + s(c, "scope") + "</p><p>" + msg + "</p>");
		}
		if (k.equals("video") || k.equals("store")) {
			JsonObject x = find(k + "s", id, k.equals("video") ? "视频" : "店铺");
			return html(s(x, "name"), "<p>" + s(x, "desc") + "</p>");
		}
		return html("Evravo", "<p>" + s(t, "company") + "</p>");
	}

	// ---------- goods, search, stores, promotions ----------

	void goodsApi() {
		on("/goods/get_good_cate", () -> ok("list", map(L("cates"), c -> o("gcid", s(c, "id"), "gc_name", s(c, "name"), "gc_pic", img("c" + s(c, "id")),
				"detailcate", map(L(c, "sub"), sc -> o("gcid", s(sc, "id"), "gc_name", s(sc, "name"), "gc_recommend", s(sc, "rec")))))));
		on("/search/getcatelist", () -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject c : L("cates")) if (g("delta_id").isEmpty() || s(c, "delta").equals(g("delta_id"))) l.add(c);
			return ok("list", map(l, c -> o("cate_id", s(c, "id"), "cate_name", s(c, "name"), "cate_image", img("c" + s(c, "id")),
					"child", map(L(c, "sub"), sc -> o("cate_id", s(sc, "id"), "cate_name", s(sc, "name"), "cate_image", img("c" + s(sc, "id")))))));
		});
		on("/search/getbrandlist", () -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject b : L("brands")) if (g("delta_id").isEmpty() || s(b, "delta").equals(g("delta_id"))) l.add(b);
			return ok("list", map(l, b -> o("id", s(b, "id"), "image", img("b" + s(b, "id")), "name", s(b, "name"))));
		});
		on("/search/gethotkeyword", () -> {
			JsonArray a = d.getAsJsonObject("hot").getAsJsonArray(g("type"));
			return ok("list", a == null ? new JsonArray() : a);
		});
		on("/goods/get_all_choose", () -> {
			String cate = g("cate"), kw = g("keyword").trim();
			int pg = gi("page", 1);
			JsonObject m = who();
			if (cate.equals("2")) {
				List<JsonObject> l = new ArrayList<>();
				for (JsonObject v : L("videos")) if (s(v, "name").contains(kw) || s(v, "desc").contains(kw)) l.add(v);
				return ok("list", map(page(l, pg, 6), this::videoCard));
			}
			if (cate.equals("3")) {
				List<JsonObject> l = new ArrayList<>();
				for (JsonObject st : L("stores")) if (s(st, "name").contains(kw) || s(st, "area").contains(kw) || s(st, "desc").contains(kw)) l.add(st);
				return ok("list", map(page(l, pg, 6), this::store));
			}
			return ok("cart_num", m == null ? 0 : L(m, "cart").size(), "list", map(page(search(kw), pg, 6), this::card));
		});
		on("/goods/get_colligate", () -> ok("list", d.getAsJsonArray("attrs")));
		on("/goods/get_brand", () -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject b : L("brands"))
				for (JsonObject x : L("goods"))
					if (s(x, "brand").equals(s(b, "id")) && (g("gcid").isEmpty() || s(x, "cate").equals(g("gcid")) || s(cate(s(x, "cate")), "id").equals(g("gcid")))) {
						l.add(b);
						break;
					}
			return ok("list", map(l, b -> o("brand_id", s(b, "id"), "brand_name", s(b, "name"))));
		});
		on("/goods/getformatlist", () -> {
			List<JsonObject> sub = new ArrayList<>(), colors = new ArrayList<>(), sizes = new ArrayList<>(), br = new ArrayList<>();
			for (JsonObject c : L("cates")) if (g("delta_id").isEmpty() || s(c, "delta").equals(g("delta_id"))) sub.addAll(L(c, "sub"));
			for (JsonObject b : L("brands")) if (g("delta_id").isEmpty() || s(b, "delta").equals(g("delta_id"))) br.add(b);
			for (JsonObject x : L("goods"))
				for (JsonObject sp : L(x, "spec"))
					for (JsonElement v : sp.getAsJsonArray("vals"))
						(s(sp, "key").equals("color") ? colors : sizes).add(o("id", v.getAsJsonArray().get(0), "name", v.getAsJsonArray().get(1)));
			List<JsonObject> prices = new ArrayList<>();
			prices.add(o("id", "0-200", "name", "200元以下"));
			prices.add(o("id", "200-1000", "name", "200-1000元"));
			prices.add(o("id", "1000-99999", "name", "1000元以上"));
			return ok("list", j(java.util.Arrays.asList(group("分类", "cid", sub, "id", "name", g("cid")), group("品牌", "bid", br, "id", "name", g("bid")),
					group("店铺", "sid", L("stores"), "id", "name", g("sid")), group("价格", "price", prices, "id", "name", ""),
					group("颜色", "color", colors, "id", "name", ""), group("尺码", "size", sizes, "id", "name", ""))));
		});
		on("/goods/get_good_detail", () -> {
			JsonObject x = goods(g("goodsid")), st = find("stores", s(x, "store"), "店铺"), b = byId(L("brands"), "id", s(x, "brand"));
			String id = s(x, "id"), pr = price(x, null);
			JsonObject sp = promo(id);
			JsonObject r = o("goods_id", id, "goods_name", s(x, "name"), "goods_adv", s(x, "adv"), "goods_price", pr, "goods_marketprice", s(x, "market"),
					"goods_rules", sp == null ? "正品保障 海外直邮" : s(sp, "desc"), "store_id", s(st, "id"), "store_name", s(st, "name"), "self",
					s(st, "own").equals("1") ? 1 : 0, "fav_goods", fav("1", id), "imagelist", map(java.util.Arrays.asList(o("n", "g" + id), o("n", "g" + id + "_2")),
							i -> o("goods_pic", img(s(i, "n")))), "store_collect", "" + favCount("2", s(st, "id")), "store_avatar", img("st" + s(st, "id")),
					"areainfo", s(st, "area"), "desclist", map(java.util.Arrays.asList(o("n", "g" + id + "_d1"), o("n", "g" + id + "_d2")),
							i -> o("url", img(s(i, "n")), "width", 750, "height", 600)), "brandlist", b == null ? null : o("brandimage", img("b" + s(b, "id")),
							"brand_details", s(b, "details"), "brand_id", s(b, "id"), "brandname", s(b, "name")),
					"tax", money(num(pr) * num(s(x, "tax"))), "tax_rate", s(x, "tax"), "open_tax", num(s(x, "tax")) > 0 ? 1 : 0,
					"sp_id", sp == null ? "" : s(sp, "sp_id"), "goodsdesc", x.getAsJsonArray("desc"), "product_area", s(x, "area"));
			if (sp != null && !rule(sp)) {
				JsonObject e = byId(L(sp, "goods"), "g", id);
				int ps = pst(sp);
				r.add("sp_data", o("sp_id", s(sp, "sp_id"), "sp_type", s(sp, "type"), "sp_status", "" + ps, "sp_remain", "" + n(e, "remain"),
						"remain_time", "" + Math.max(0, (ps == 1 ? at(sp, "end") : at(sp, "start")) - now()), "sp_price", s(e, "price"),
						"sp_name", s(sp, "title"), "sp_text", s(sp, "desc"), "sp_url", base + "/get/activity?client=2&spid=" + s(sp, "sp_id")));
			}
			return ok("list", r);
		});
		on("/goods/add_to_cart", () -> {
			JsonObject x = goods(g("cmid").isEmpty() ? g("goodsid") : g("cmid")), k = null;
			if (!g("specid").isEmpty()) {
				JsonArray want = new JsonParser().parse(g("specid")).getAsJsonArray();
				for (JsonObject c : L(x, "skus")) {
					boolean all = true;
					for (JsonElement w : want) all &= c.getAsJsonArray("v").contains(new JsonPrimitive(w.getAsString()));
					if (all && k == null) k = c;
				}
			}
			if (k == null) k = g("cmid").isEmpty() ? sku(g("goodsid")) : L(x, "skus").get(0);
			JsonObject sp = promo(s(x, "id")), m = who();
			List<JsonObject> chosen = new ArrayList<>();
			for (JsonElement v : k.getAsJsonArray("v")) chosen.add(o("sp_value_id", v.getAsString(), "sp_value_name", specName(x, v.getAsString())));
			JsonObject r = o("goods_id", s(k, "id"), "goods_commonid", s(x, "id"), "goods_name", s(x, "name"), "goods_price", price(x, k),
					"goods_storage", n(k, "stock"), "goods_image", img("g" + s(x, "id")), "goods_limit", sp == null ? "0" : s(sp, "limit"),
					"goods_spec", chosen, "speclist", map(L(x, "spec"), spc -> {
						List<JsonObject> vals = new ArrayList<>();
						for (JsonElement v : spc.getAsJsonArray("vals")) vals.add(o("sp_value_id", v.getAsJsonArray().get(0), "sp_value_name", v.getAsJsonArray().get(1)));
						return o("sp_id", s(spc, "id"), "sp_name", s(spc, "name"), "spec", vals);
					}));
			if (sp != null && s(sp, "type").equals("5")) r.addProperty("goods_canbuy", m != null && bought(m, s(x, "id")) >= num(s(sp, "limit")) ? "0" : "1");
			return ok("list", r);
		});
		on("/get/goods_comment", () -> {
			List<JsonObject> l = page(reviewList(s(goods(g("goodsid")), "id")), gi("page", 1), 5);
			return ok("list", l.isEmpty() && gi("page", 1) <= 1 ? "" : map(l, this::review));
		});
		on("/goods/getcomment", () -> ok("list", map(page(reviewList(s(goods(g("goods_id")), "id")), gi("page", 1), 5), this::review)));
		on("/goods/spgoodsremind", () -> {
			JsonObject m = me(), x = goods(g("goods_id"));
			System.out.println("[remind] member " + s(m, "member_id") + " goods " + s(x, "id"));
			return ok("msg", "已设置开抢提醒");
		});
		on("/goods/get_detail", () -> {
			JsonObject k = sku(g("goods_id")), x = goods(s(k, "id")), st = find("stores", s(x, "store"), "店铺"), b = byId(L("brands"), "id", s(x, "brand")), m = who();
			String id = s(x, "id"), pr = price(x, k);
			List<JsonObject> attrs = new ArrayList<>(), specs = new ArrayList<>(), rv = reviewList(id);
			for (JsonObject sp : L(x, "spec")) {
				List<String> names = new ArrayList<>();
				for (JsonElement v : sp.getAsJsonArray("vals")) names.add(v.getAsJsonArray().get(1).getAsString());
				attrs.add(o("name", s(sp, "name"), "key", s(sp, "key"), "list", names));
			}
			if (attrs.isEmpty()) attrs.add(o("name", "颜色", "key", "color", "list", java.util.Arrays.asList("默认")));
			for (JsonObject c : L(x, "skus")) specs.add(o("num", n(c, "stock"), "color", specOf(x, c, "color"), "size", specOf(x, c, "size"), "skuid", s(c, "id")));
			return ok("comment", rv.isEmpty() ? null : review(rv.get(0)), "info", o("detail_url", share("goods", id), "goods_desc", s(x, "adv"),
					"goods_name", s(x, "name"), "brand_name", b == null ? "" : s(b, "name"), "currency", "CNY", "max_points", "0", "overseas_price", pr,
					"sku_id", s(k, "id"), "goods_size", specOf(x, k, "size"), "video_type", "0", "symbol", "￥", "goods_gender", "0", "brand_id", s(x, "brand"),
					"store_id", s(st, "id"), "cate_id", s(x, "cate"), "goods_label", s(x, "tag"), "sales_price", pr, "sales_num", "" + n(x, "sales"),
					"market_price", s(x, "market"), "inventory", "" + stock(x), "goods_color", specOf(x, k, "color"), "goods_id", id, "sku_no", "SKU" + s(k, "id"),
					"sku_name", specText(x, k), "video_image", img("g" + id + "_v"), "can_points", "0", "overseas_currency", "EUR",
					"open_video", s(x, "video").isEmpty() ? "0" : "1", "cart_num", m == null ? 0 : L(m, "cart").size(), "city", s(x, "area"),
					"goods_spec", specs, "store_name", s(st, "name"), "country", s(x, "area"), "brand_image", b == null ? "" : img("b" + s(b, "id")),
					"goods_images", java.util.Arrays.asList(img("g" + id), img("g" + id + "_2")), "goods_video", s(x, "video"), "is_fav", "" + fav("1", id),
					"discount", Math.round(100 - num(pr) * 100 / num(s(x, "market"))) / 100.0, "goods_attr", attrs));
		});
		on("/goods/goodsfav", () -> {
			JsonObject m = me(), x = goods(g("goods_id").isEmpty() ? g("sku_id") : g("goods_id"));
			boolean add = !faved("1", s(x, "id"));
			setFav(m, "1", s(x, "id"), add);
			return ok("msg", add ? "收藏成功" : "已取消收藏");
		});
		on("/favorite/fav_add_or_remove", () -> {
			JsonObject m = me();
			String type = g("type"), id = g("id");
			if (type.equals("1")) id = s(goods(id), "id");
			else if (type.equals("2")) find("stores", id, "店铺");
			else if (type.equals("3")) find("videos", id, "视频");
			else if (type.equals("4")) find("articles", id, "文章");
			else throw fail(400, "不支持的收藏类型");
			setFav(m, type, id, !g("am").equals("2"));
			return ok("count", "" + favCount(type, id), "msg", g("am").equals("2") ? "已取消收藏" : "收藏成功");
		});
		on("/my/fav", () -> {
			JsonObject m = me();
			String type = g("type");
			List<JsonObject> l = new ArrayList<>();
			String coll = type.equals("1") ? "goods" : type.equals("2") ? "videos" : "articles", kind = type.equals("1") ? "1" : type.equals("2") ? "3" : "4";
			for (JsonElement e : favs(m, kind)) l.add(byId(L(coll), "id", e.getAsString()));
			if (type.equals("1")) return ok("list", map(l, this::card));
			if (type.equals("2")) return ok("list", map(l, this::videoCard));
			return ok("list", map(l, a -> o("nc_id", s(a, "id"), "nc_name", s(a, "title"), "hnc_name", s(a, "sub"), "nc_image", img("a" + s(a, "id")))));
		});
		on("/get/store_fav", () -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonElement e : favs(me(), "2")) l.add(byId(L("stores"), "id", e.getAsString()));
			return ok("list", map(page(l, gi("page", 1), 5), this::store));
		});
		on("/store/getlist", () -> ok("list", map(page(L("stores"), gi("page", 1), 10), this::store),
				"adList", map(L("stores").subList(0, 2), st -> o("image", img("ad" + s(st, "id")), "url", share("store", s(st, "id"))))));
		on("/globalpurchase/index", () -> {
			List<JsonObject> top = new ArrayList<>();
			for (JsonObject b : L("banners")) if (top.size() < 3) top.add(b);
			return ok("list", o("gb_list", map(top, b -> o("image", img(s(b, "img")), "link", link(s(b, "type"), s(b, "value")))),
					"gclist", map(L("cates"), c -> o("gc_id", s(c, "id"), "gc_name", s(c, "name"))), "gdlist", byCate(L("goods"), true)));
		});
		on("/globalpurchase/get_store_list", () -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject st : L("stores")) if (g("type").isEmpty() || s(st, "type").equals(g("type"))) l.add(st);
			return ok("list", map(page(l, gi("page", 1), 5), this::store));
		});
		on("/globalpurchase/get_store_detail", () -> {
			JsonObject st = find("stores", g("sid"), "店铺"), info = store(st);
			List<JsonObject> gl = new ArrayList<>();
			for (JsonObject x : L("goods")) if (s(x, "store").equals(s(st, "id"))) gl.add(x);
			JsonArray groups = byCate(gl, false);
			info.remove("gdlist");
			return ok("list", o("stinfo", info, "gclist", map(L(o("g", groups), "g"), c -> o("gc_id", s(c, "gc_id"), "gc_name", s(c, "gc_name"))), "gdlist", groups));
		});
		for (String[] t : new String[][]{{"nnlist", "nnlistbyspid", "2"}, {"snapslist", "snapslistbyspid", "5"}, {"zhekoulist", "zhekoubyspidlist", "3"}}) {
			final String type = t[2];
			on("/discount/get_" + t[0] + " /discount/get_" + t[1], () -> {
				List<JsonObject> sps = new ArrayList<>(), items = new ArrayList<>();
				for (JsonObject sp : L("promos")) if (s(sp, "type").equals(type) && pst(sp) != 0) sps.add(sp);
				for (JsonObject sp : sps)
					if (g("sp_id").isEmpty() || s(sp, "sp_id").equals(g("sp_id"))) for (JsonObject e : L(sp, "goods")) items.add(spItem(sp, e));
				String first = sps.isEmpty() ? "" : g("sp_id").isEmpty() ? s(sps.get(0), "sp_id") : g("sp_id");
				int pg = gi("page", 1);
				return ok("currentPage", pg, "totalpagesize", pages(items, 6), "topimg", img("sp" + first), "topimglink", base + "/get/activity_act?special_id=" + first,
						"sp_type", type, "snapslist", map(sps, sp -> o("sp_id", s(sp, "sp_id"), "sp_title", s(sp, "title"), "sp_limit", s(sp, "limit"), "sp_type", type)),
						"spdata", page(items, pg, 6));
			});
		}
	}

	static JsonObject group(String name, String key, List<JsonObject> l, String id, String label, String sel) {
		return o("name", name, "key", key, "list", map(l, x -> o("id", s(x, id), "name", s(x, label), "status", s(x, id).equals(sel) ? 1 : 0)));
	}

	List<JsonObject> search(String kw) {
		List<JsonObject> l = new ArrayList<>();
		String gc = g("gcid"), br = g("brand");
		double min = num(g("pmin")), max = g("pmax").isEmpty() ? Double.MAX_VALUE : num(g("pmax"));
		JsonArray zh = g("zhid").isEmpty() ? new JsonArray() : new JsonParser().parse(g("zhid")).getAsJsonArray();
		for (JsonObject x : L("goods")) {
			JsonObject b = byId(L("brands"), "id", s(x, "brand"));
			boolean okz = true;
			for (JsonElement z : zh) okz &= x.getAsJsonArray("zh").contains(z.getAsJsonObject().get("zid"));
			double pr = num(price(x, null));
			if (okz && (gc.isEmpty() || s(x, "cate").equals(gc) || s(cate(s(x, "cate")), "id").equals(gc)) && (br.isEmpty() || s(x, "brand").equals(br))
					&& pr >= min && pr <= max && (s(x, "name").contains(kw) || s(x, "adv").contains(kw) || s(b, "name").toLowerCase().contains(kw.toLowerCase())))
				l.add(x);
		}
		final int type = gi("type", 1), dir = g("value").equals("0") ? 1 : -1;
		l.sort((a, c) -> dir * Double.compare(key(a, type), key(c, type)));
		return l;
	}

	double key(JsonObject x, int type) {
		if (type == 2) return num(price(x, null)) / num(s(x, "market"));
		if (type == 3) return num(price(x, null));
		if (type == 4) return n(x, "sales");
		return num(s(x, "id"));
	}

	// ---------- cart ----------

	/* a cart or order line {sku, num, sel, price?} projected for the cart/order screens */
	JsonObject line(JsonObject c) {
		JsonObject k = sku(s(c, "sku")), x = goods(s(k, "id")), sp = promo(s(x, "id"));
		String pr = c.has("price") ? s(c, "price") : price(x, k);
		return o("cart_id", s(k, "id"), "store_id", s(x, "store"), "goods_id", s(k, "id"), "goods_num", n(c, "num"), "status", c.has("sel") ? n(c, "sel") : 1,
				"sp_id", sp == null ? "" : s(sp, "sp_id"), "tax", s(x, "tax"), "tax_price", money(num(pr) * num(s(x, "tax"))), "goods_name", s(x, "name"),
				"goods_price", pr, "goods_stock", "" + n(k, "stock"), "gc_id", s(x, "cate"), "goods_spec", specText(x, k), "goods_image", img("g" + s(x, "id")),
				"goods_limit", sp == null ? 0 : (int) num(s(sp, "limit")));
	}

	/* goods, tax, freight, discount, total over the selected lines */
	double[] totals(List<JsonObject> lines, double discount) {
		double goods = 0, tax = 0;
		for (JsonObject c : lines) {
			if (c.has("sel") && n(c, "sel") != 1) continue;
			JsonObject l = line(c);
			goods += num(s(l, "goods_price")) * n(c, "num");
			tax += num(s(l, "tax_price")) * n(c, "num");
		}
		double freight = goods == 0 || goods >= 199 ? 0 : 15;
		return new double[]{goods, tax, freight, discount, Math.max(0, goods + tax + freight - discount)};
	}

	JsonObject storeBlock(String sid, List<JsonObject> lines, double discount) {
		JsonObject st = find("stores", sid, "店铺");
		double[] t = totals(lines, discount);
		int num = 0, all = 1;
		Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
		for (JsonObject c : lines) {
			JsonObject l = line(c);
			if (n(l, "status") == 1) num += n(c, "num");
			else all = 0;
			String sp = s(l, "sp_id");
			if (!groups.containsKey(sp)) groups.put(sp, new ArrayList<JsonObject>());
			groups.get(sp).add(l);
		}
		JsonArray gl = new JsonArray();
		for (Map.Entry<String, List<JsonObject>> e : groups.entrySet()) {
			JsonObject sp = byId(L("promos"), "sp_id", e.getKey());
			gl.add(o("act", sp == null ? null : o("sp_id", s(sp, "sp_id"), "type", s(sp, "type"), "sp_type", s(sp, "type"), "desc", s(sp, "desc"),
					"url", base + "/get/activity?client=2&spid=" + s(sp, "sp_id")), "goods", e.getValue()));
		}
		return o("store_name", s(st, "name"), "goods_num", "" + num, "totalPrice", money(t[0]), "isexcess", t[0] > 2000, "discount", money(t[3]),
				"totalTax", money(t[1]), "is_own_shop", s(st, "own").equals("1") ? 1 : 0, "store_id", sid, "istak", t[1] > 50, "total", money(t[4]),
				"freight", money(t[2]), "storelist", all, "goodsList", gl);
	}

	String storeOf(JsonObject c) {
		return s(goods(s(c, "sku")), "store");
	}

	List<String> ids(String v, JsonObject m) {
		List<String> l = new ArrayList<>();
		if (v.equals("all")) for (JsonObject c : L(m, "cart")) l.add(s(c, "sku"));
		else for (String id : v.split("~")) if (!id.isEmpty()) l.add(s(sku(id), "id"));
		return l;
	}

	JsonObject inCart(JsonObject m, String skuId) {
		return byId(L(m, "cart"), "sku", skuId);
	}

	void addCart(JsonObject m, String id, int num) {
		JsonObject k = sku(id), c = inCart(m, s(k, "id"));
		int total = num + (c == null ? 0 : n(c, "num"));
		if (num < 1) throw fail(400, "数量有误");
		if (total > n(k, "stock")) throw fail(400, "库存不足");
		if (c == null) arr(m, "cart").add(o("sku", s(k, "id"), "num", total, "sel", 1));
		else c.addProperty("num", total);
	}

	void setNum(JsonObject m, String id, int num) {
		JsonObject k = sku(id), c = inCart(m, s(k, "id"));
		if (c == null) throw fail(400, "购物车中没有该商品");
		if (num < 1 || num > n(k, "stock")) throw fail(400, num < 1 ? "数量有误" : "库存不足");
		c.addProperty("num", num);
	}

	void cartApi() {
		on("/cart/add", () -> {
			addCart(me(), g("goodsid"), gi("num", 1));
			return ok("msg", "已加入购物车");
		});
		on("/cart/index", () -> {
			// a guest (a token this server issued, with no member) has an empty cart
			if (who() == null && tokens.containsKey(g("token")) && g("action").isEmpty() && !p.containsKey("list")) return ok("list", new JsonArray(), "count", 0);
			JsonObject m = me();
			String act = g("action");
			if (p.containsKey("list")) {
				if (act.equals("update")) {
					if (g("list").equals("0")) addCart(m, g("goods_id"), gi("num", 1));
					else setNum(m, g("goods_id"), gi("num", 1));
				} else if (act.equals("select") || (act.equals("list") && !g("selecttype").isEmpty() && !g("selecttype").equals("0") && !g("goods_id").isEmpty())) {
					for (String id : ids(g("goods_id"), m)) if (inCart(m, id) != null) inCart(m, id).addProperty("sel", g("selecttype").equals("2") ? 0 : 1);
				} else if (act.equals("del")) {
					for (String id : ids(g("goods_id"), m)) remove(m, "cart", inCart(m, id));
				} else if (act.equals("fav")) {
					for (String id : ids(g("sku_id"), m)) {
						setFav(m, "1", s(goods(id), "id"), true);
						remove(m, "cart", inCart(m, id));
					}
				}
				List<JsonObject> cart = L(m, "cart");
				double[] t = totals(cart, 0);
				boolean all = !cart.isEmpty();
				for (JsonObject c : cart) all &= n(c, "sel") == 1;
				return ok("count", cart.size(), "total_goods_price", money(t[0]), "freight", money(t[2]), "tariff", money(t[1]), "total_price", money(t[4]),
						"selectall", all, "list", map(cart, c -> {
							JsonObject k = sku(s(c, "sku")), x = goods(s(k, "id"));
							return o("is_check", "" + n(c, "sel"), "num", n(c, "num"), "goods_images", img("g" + s(x, "id")), "status", "" + n(c, "sel"),
									"goods_format", specText(x, k), "goods_name", s(x, "name"), "goods_color", specOf(x, k, "color"), "goods_id", s(x, "id"),
									"sku_id", s(k, "id"), "sales_price", price(x, k));
						}));
			}
			if (act.equals("list") && !g("sid").isEmpty()) {
				for (JsonObject c : L(m, "cart")) if (storeOf(c).equals(g("sid"))) c.addProperty("sel", g("listedit").equals("2") ? 0 : 1);
			} else if (act.equals("edit")) {
				JsonObject c = inCart(m, s(sku(g("goodsid")), "id"));
				if (c == null) throw fail(400, "购物车中没有该商品");
				if (!g("num").isEmpty()) setNum(m, g("goodsid"), gi("num", 1));
				if (!g("state").isEmpty()) c.addProperty("sel", g("state").equals("1") ? 1 : 0);
			} else if (act.equals("del")) {
				remove(m, "cart", inCart(m, s(sku(g("goodsid")), "id")));
			}
			Map<String, List<JsonObject>> stores = new LinkedHashMap<>();
			for (JsonObject c : L(m, "cart")) {
				if (!stores.containsKey(storeOf(c))) stores.put(storeOf(c), new ArrayList<JsonObject>());
				stores.get(storeOf(c)).add(c);
			}
			JsonArray a = new JsonArray();
			for (Map.Entry<String, List<JsonObject>> e : stores.entrySet()) a.add(storeBlock(e.getKey(), e.getValue(), 0));
			return ok("list", a, "count", L(m, "cart").size());
		});
	}

	// ---------- orders, coupons ----------

	int cstate(JsonObject cl) {
		return s(cl, "state").equals("2") ? 2 : s(cl, "end").compareTo(today()) < 0 ? 3 : 1;
	}

	JsonObject coupon(JsonObject cl) {
		JsonObject c = find("coupons", s(cl, "cid"), "优惠券");
		return o("cl_id", s(cl, "cl_id"), "coupon_id", s(c, "id"), "coupon_name", s(c, "name"), "coupon_amount", s(c, "amount"), "use_amount", s(c, "cond"),
				"coupon_cond", s(c, "cond"), "coupon_desc", "满" + s(c, "cond") + "可用", "scope", s(c, "scope"), "usedate", s(cl, "end"),
				"expired_time", s(cl, "end"), "usetime", s(cl, "used"));
	}

	List<JsonObject> usable(JsonObject m, double goods) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject cl : L(m, "coupons")) if (cstate(cl) == 1 && num(s(coupon(cl), "coupon_cond")) <= goods) l.add(cl);
		return l;
	}

	/* buy-now (type 1) or the selected cart lines of one store */
	List<JsonObject> lines(JsonObject m) {
		List<JsonObject> l = new ArrayList<>();
		if (g("type").equals("1")) {
			l.add(o("sku", s(sku(g("gdid")), "id"), "num", Math.max(1, gi("num", 1)), "sel", 1));
			return l;
		}
		String sid = g("sid");
		for (JsonObject c : L(m, "cart"))
			if (n(c, "sel") == 1 && (sid.isEmpty() || sid.equals(storeOf(c)))) {
				sid = storeOf(c);
				l.add(c);
			}
		if (l.isEmpty()) throw fail(400, "请选择要结算的商品");
		return l;
	}

	JsonObject pick(JsonObject m, List<JsonObject> lines) {
		List<JsonObject> u = usable(m, totals(lines, 0)[0]);
		JsonObject best = byId(u, "cl_id", g("cpid"));
		if (best == null && !p.containsKey("cpid")) for (JsonObject cl : u) if (best == null || num(s(coupon(cl), "coupon_amount")) > num(s(coupon(best), "coupon_amount"))) best = cl;
		return best;
	}

	JsonArray paylist(boolean jd) {
		return map(L("pays").subList(0, jd ? 3 : 2), x -> o("payment_id", s(x, "id"), "payment_name", s(x, "name"), "payment_code", s(x, "code"), "success_callback", base + "/pay/notify"));
	}

	JsonObject addr(JsonObject m, JsonObject a) {
		return o("address_id", s(a, "address_id"), "member_id", s(m, "member_id"), "true_name", s(a, "true_name"), "mob_phone", s(a, "mob_phone"),
				"area_info", s(a, "province") + " " + s(a, "city") + " " + s(a, "area"), "province", s(a, "province"), "city", s(a, "city"), "area", s(a, "area"),
				"address", s(a, "address"), "is_default", s(a, "address_id").equals(s(m, "defaddr")) ? "1" : "0", "idcard", s(a, "idcard"));
	}

	String label(JsonObject od) {
		switch (s(od, "state")) {
			case "0": return "已取消";
			case "10": return "待付款";
			case "20": return "待发货";
			case "30": return "待收货";
			default: return commentable(od) ? "待评价" : "已完成";
		}
	}

	boolean commentable(JsonObject od) {
		if (!s(od, "state").equals("40")) return false;
		for (JsonObject it : L(od, "items")) if (!it.has("rv")) return true;
		return false;
	}

	List<JsonObject> orders(JsonObject m) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject od : L(m, "orders")) if (!od.has("deleted")) l.add(0, od);
		return l;
	}

	List<JsonObject> shipped(JsonObject m) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject od : orders(m)) if (n(od, "state") >= 30) l.add(od);
		return l;
	}

	int bought(JsonObject m, String gid) {
		int c = 0;
		for (JsonObject od : orders(m)) if (n(od, "state") > 0) for (JsonObject it : L(od, "items")) if (s(goods(s(it, "sku")), "id").equals(gid)) c += n(it, "num");
		return c;
	}

	JsonObject order(JsonObject m, String oid) {
		JsonObject od = byId(orders(m), "id", oid);
		if (od == null) throw fail(400, "订单不存在");
		return od;
	}

	JsonObject orderCard(JsonObject od, boolean detail) {
		JsonObject st = find("stores", s(od, "store"), "店铺"), a = od.getAsJsonObject("addr");
		double[] t = totals(L(od, "items"), num(s(od, "discount")));
		int st8 = n(od, "state"), num = 0;
		for (JsonObject it : L(od, "items")) num += n(it, "num");
		JsonObject pay = byId(L("pays"), "id", s(od, "pay"));
		JsonObject r = o("order_id", s(od, "id"), "order_sn", s(od, "sn"), "add_time", s(od, "time"), "store_id", s(st, "id"), "store_name", s(st, "name"),
				"total", money(t[4]), "totalPrice", money(t[0]), "discount", money(t[3]), "coupon_amount", money(t[3]), "totalTax", money(t[1]),
				"freight", money(t[2]), "is_own_shop", s(st, "own"), "pay_promptly", st8 == 10, "order_cancel", st8 == 10, "order_delete", st8 == 0 || st8 == 40,
				"order_comment", commentable(od), "order_following", st8 >= 30, "order_confirm", st8 == 30, "order_status", label(od), "order_state", s(od, "state"),
				"order_live", 0, "payment_name", pay == null ? "" : s(pay, "name"), "store_avatar", img("st" + s(st, "id")), "total_num", "" + num,
				"goodlist", map(L(od, "items"), it -> {
					JsonObject l = line(it);
					return o("goods_id", s(l, "goods_id"), "goods_name", s(l, "goods_name"), "goods_price", s(l, "goods_price"), "goods_num", n(it, "num"),
							"goods_stock", s(l, "goods_stock"), "goods_image", s(l, "goods_image"), "goods_spec", s(l, "goods_spec"));
				}));
		if (detail) {
			r.add("paylist", paylist(true));
			r.addProperty("true_name", s(a, "true_name"));
			r.addProperty("mob_phone", s(a, "mob_phone"));
			r.addProperty("address", s(a, "province") + " " + s(a, "city") + " " + s(a, "area") + " " + s(a, "address"));
		}
		return r;
	}

	void act(JsonObject m, String oid, String action) {
		JsonObject od = order(m, oid);
		String st = s(od, "state");
		if (action.equals("cancel")) {
			if (!st.equals("10")) throw fail(400, "该订单不能取消");
			od.addProperty("state", "0");
			for (JsonObject it : L(od, "items")) sku(s(it, "sku")).addProperty("stock", n(sku(s(it, "sku")), "stock") + n(it, "num"));
			JsonObject cl = byId(L(m, "coupons"), "cl_id", s(od, "cl_id"));
			if (cl != null) cl.addProperty("state", "1");
		} else if (action.equals("receive")) {
			if (!st.equals("30")) throw fail(400, "该订单不能确认收货");
			od.addProperty("state", "40");
		} else if (action.equals("del")) {
			if (!st.equals("0") && !st.equals("40")) throw fail(400, "该订单不能删除");
			od.addProperty("deleted", 1);
		}
	}

	JsonObject orderAny(String oid) {
		for (JsonObject m : L("members")) for (JsonObject od : orders(m)) if (s(od, "id").equals(oid)) return od;
		throw fail(400, "订单不存在");
	}

	/* text review for an order item (type 1/"2" text), or one more image on it (a file in "avatar") */
	JsonObject comment(JsonObject m, String oid, String gid, String text, String image) {
		JsonObject od = m == null ? orderAny(oid) : order(m, oid), it = byId(L(od, "items"), "sku", s(sku(gid), "id"));
		if (it == null || !s(od, "state").equals("40")) throw fail(400, "该商品不能评价");
		if (image != null) {
			JsonObject r = byId(L("reviews"), "id", s(it, "rv"));
			if (r == null) throw fail(400, "请先填写评价内容");
			r.getAsJsonArray("imgs").add(image);
			return ok("msg", "图片已上传");
		}
		if (it.has("rv")) throw fail(400, "该商品已评价");
		if (text.trim().isEmpty()) throw fail(400, "评价内容不能为空");
		JsonObject k = sku(s(it, "sku")), x = goods(s(k, "id"));
		String id = "" + ++seq;
		d.getAsJsonArray("reviews").add(o("id", id, "gid", s(x, "id"), "mid", s(m, "member_id"), "name", s(m, "member_name"), "avatar", s(m, "member_avatar"),
				"content", text, "explain", "", "time", today(), "star", 5, "imgs", new JsonArray(), "spec", specText(x, k)));
		it.addProperty("rv", id);
		return ok("msg", "评价成功");
	}

	void orderApi() {
		on("/order/index", () -> {
			JsonObject m = me();
			List<JsonObject> l = lines(m);
			String sid = storeOf(l.get(0));
			JsonObject cl = pick(m, l), def = byId(L(m, "addrs"), "address_id", s(m, "defaddr"));
			JsonObject order = storeBlock(sid, l, cl == null ? 0 : num(s(coupon(cl), "coupon_amount")));
			order.add("canUse", map(usable(m, totals(l, 0)[0]), this::coupon));
			if (cl != null) order.add("coupon", coupon(cl));
			return ok("list", o("address", def == null ? null : addr(m, def), "order", order, "paylist", paylist(false)));
		});
		on("/order/ordersub", () -> {
			JsonObject m = me(), a = byId(L(m, "addrs"), "address_id", g("addid"));
			if (a == null) throw fail(400, "请选择收货地址");
			List<JsonObject> l = lines(m);
			JsonObject cl = byId(usable(m, totals(l, 0)[0]), "cl_id", g("cpid")), pay = byId(L("pays"), "id", g("payid"));
			List<JsonObject> items = new ArrayList<>();
			for (JsonObject c : l) {
				JsonObject k = sku(s(c, "sku"));
				if (n(c, "num") > n(k, "stock")) throw fail(400, s(goods(s(k, "id")), "name") + " 库存不足");
				items.add(o("sku", s(k, "id"), "num", n(c, "num"), "price", price(goods(s(k, "id")), k)));
			}
			for (JsonObject it : items) sku(s(it, "sku")).addProperty("stock", n(sku(s(it, "sku")), "stock") - n(it, "num"));
			if (!g("type").equals("1")) for (JsonObject c : l) remove(m, "cart", c);
			if (cl != null) {
				cl.addProperty("state", "2");
				cl.addProperty("used", today());
			}
			String id = "" + ++seq;
			JsonObject od = o("id", id, "sn", "E" + date(now(), "yyyyMMdd") + id, "store", storeOf(l.get(0)), "state", "10", "time", date(now(), "yyyy-MM-dd HH:mm:ss"),
					"pay", pay == null ? "1" : s(pay, "id"), "discount", cl == null ? "0.00" : s(coupon(cl), "coupon_amount"), "cl_id", cl == null ? "" : s(cl, "cl_id"),
					"items", items, "addr", a.deepCopy());
			arr(m, "orders").add(od);
			return ok("msg", payMsg(od));
		});
		on("/order/get_order_list", () -> {
			JsonObject m = me();
			if (!g("action").isEmpty()) act(m, g("oid"), g("action"));
			String type = g("type");
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject od : orders(m)) {
				String st = s(od, "state");
				if (type.equals("1") ? st.equals("10") : type.equals("2") ? st.equals("20") : type.equals("3") ? st.equals("30") : !type.equals("4") || commentable(od)) l.add(od);
			}
			if (gi("page", 0) > 0) l = page(l, gi("page", 0), 5);
			return ok("list", map(l, od -> orderCard(od, false)), "paylist", paylist(true));
		});
		on("/order/order_dtail", () -> {
			JsonObject m = me();
			if (!g("action").isEmpty()) {
				act(m, g("oid"), g("action"));
				return ok("msg", "操作成功");
			}
			return ok("list", orderCard(order(m, g("oid")), true));
		});
		on("/order/gotopay", () -> {
			JsonObject m = me(), od = order(m, g("oid")), pay = byId(L("pays"), "id", g("payid"));
			if (!s(od, "state").equals("10")) throw fail(400, "该订单无需支付");
			if (pay != null) od.addProperty("pay", s(pay, "id"));
			return ok("msg", payMsg(od));
		});
		on("/pay/notify", () -> o("status", 400, "errmsg", "unpaid"));
		on("/jdpay", () -> {
			JsonObject od = orderAny(g("oid"));
			return html("京东支付", "<p>订单 " + s(od, "sn") + "，应付 ￥" + s(orderCard(od, false), "total") + "</p><p>" + (s(od, "state").equals("10") ? "京东支付暂不可用，订单仍为待付款。" : "该订单无需支付。") + "</p>");
		});
		on("/order/order_delive", () -> {
			JsonObject od = order(me(), g("oid"));
			if (n(od, "state") < 30) throw fail(400, "订单尚未发货");
			List<JsonObject> tr = new ArrayList<>();
			for (JsonObject t : L("trail")) tr.add(0, t);
			if (s(od, "state").equals("40")) tr.add(0, o("time", s(L("trail").get(L("trail").size() - 1), "time"), "context", "已签收，感谢使用顺丰速运"));
			return ok("list", o("e_name", "顺丰速运", "ship_code", s(od, "ship"), "orderstate", label(od), "content", o("data", tr)));
		});
		on("/order/order_comment_list", () -> {
			if (g("action").equals("submit")) return g("type").equals("2") ? comment(null, g("oid"), g("gid"), null, g("avatar")) : comment(me(), g("oid"), g("gid"), g("text"), null);
			JsonObject od = order(me(), g("oid"));
			List<JsonObject> items = L(od, "items");
			if (!g("gid").isEmpty()) items = java.util.Collections.singletonList(byId(items, "sku", s(sku(g("gid")), "id")));
			boolean all = true;
			JsonArray a = new JsonArray();
			for (JsonObject it : items) {
				JsonObject l = line(it), r = it.has("rv") ? review(byId(L("reviews"), "id", s(it, "rv"))) : new JsonObject();
				all &= it.has("rv");
				a.add(o("goods_id", s(l, "goods_id"), "goods_image", s(l, "goods_image"), "goods_name", s(l, "goods_name"), "goods_price", s(l, "goods_price"),
						"goods_num", g("gid").isEmpty() ? (Object) n(it, "num") : "" + n(it, "num"), "goods_spec", s(l, "goods_spec"), "evaluation_state", it.has("rv") ? 1 : 0,
						"geval_content", s(r, "geval_content"), "geval_explain", s(r, "geval_explain"), "geval_image", r.get("geval_image"), "small_image", r.get("small_image")));
			}
			return ok("all_goods_evaluation", all ? 1 : 0, "list", a);
		});
		on("/member/order_comment", () -> {
			JsonObject od = order(me(), g("order_id")), it = byId(L(od, "items"), "sku", s(sku(g("item_id")), "id"));
			if (it == null) throw fail(400, "商品不存在");
			JsonObject l = line(it), x = goods(s(it, "sku")), r = it.has("rv") ? byId(L("reviews"), "id", s(it, "rv")) : null;
			return ok("comment", r == null ? null : o("comment_id", s(r, "id"), "item_id", s(it, "sku"), "comment_status", "1", "goods_id", s(x, "id"),
					"comment_content", s(r, "content"), "comment_format", s(r, "spec"), "comment_star", n(r, "star"), "order_id", s(od, "id"), "comment_time", s(r, "time"),
					"member_id", s(r, "mid"), "comment_images", review(r).get("small_image")), "info", o("goods_format", s(l, "goods_spec"), "goods_price", s(l, "goods_price"),
					"goods_images", s(l, "goods_image"), "goods_status", n(od, "state"), "goods_num", n(it, "num"), "item_id", s(it, "sku"), "goods_id", s(x, "id"),
					"goods_name", s(x, "name"), "store_id", s(x, "store"), "goods_tariff", s(l, "tax_price"), "order_id", s(od, "id"), "goods_weight", "0.5",
					"brand_name", s(byId(L("brands"), "id", s(x, "brand")), "name")));
		});
		on("/member/ser_comment", () -> g("type").equals("1") ? comment(null, g("order_id"), g("item_id"), null, g("avatar"))
				: comment(me(), g("order_id"), g("item_id"), g("content"), null));
		on("/coupon/get_coupon_list", () -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject cl : L(me(), "coupons")) if (("" + cstate(cl)).equals(g("type").isEmpty() ? "1" : g("type"))) l.add(cl);
			return ok("list", map(page(l, gi("page", 1), 10), this::coupon));
		});
		on("/coupon/coupon_share", () -> {
			JsonObject c = find("coupons", g("cpid"), "优惠券");
			return ok("list", o("coupon_id", s(c, "id"), "coupon_name", s(c, "name"), "url", share("coupon", s(c, "id"))));
		});
		on("/coupon/share_coupon", () -> {
			JsonObject m = me(), c = L("coupons").get(0);
			return ok("title", "送你" + s(c, "amount") + "元优惠券", "description", "Evravo 跨境购新人专享", "image", img("coupon"),
					"url", share("coupon", s(c, "id")), "share_code", "EV" + s(m, "member_id"), "amount", s(c, "amount"));
		});
		on("/order/get_couponlist", () -> {
			List<JsonObject> can = new ArrayList<>(), not = new ArrayList<>();
			for (JsonObject cl : L(me(), "coupons")) (cstate(cl) == 1 ? can : not).add(cl);
			return ok("CanUseCount", can.size(), "NotUseCount", not.size(), "CanUseList", map(can, this::coupon), "NotUseList", map(not, this::coupon));
		});
	}

	JsonObject payMsg(JsonObject od) {
		JsonObject pay = byId(L("pays"), "id", s(od, "pay"));
		return o("total", s(orderCard(od, false), "total"), "order_sn", s(od, "sn"), "order_id", s(od, "id"), "payment_code", pay == null ? "wxpay" : s(pay, "code"),
				"success_callback", base + "/pay/notify");
	}

	// ---------- member centre, addresses, feedback ----------

	void memberApi() {
		on("/member/edit", () -> {
			JsonObject m = me();
			String type = g("type"), v = g("value");
			if (type.equals("gender")) m.addProperty("member_sex", v.equals("1") ? "1" : "0");
			else if (type.equals("birthday") && v.matches("\\d{4}-\\d{2}-\\d{2}")) m.addProperty("member_birthday", v);
			else if (type.equals("nickname") && !v.trim().isEmpty()) m.addProperty("member_name", v.trim());
			else throw fail(400, "修改内容有误");
			return ok("user", user(m), "msg", "修改成功");
		});
		on("/member/upload_avatar", () -> {
			JsonObject m = me();
			if (g("images").isEmpty()) throw fail(400, "请选择图片");
			m.addProperty("member_avatar", "/img/" + g("images") + ".png");
			return ok("info", user(m), "msg", "头像已更新");
		});
		on("/member/center", () -> {
			JsonObject m = who();
			if (m == null) return ok("list", o("store", "0", "fav", "0", "coupon", "0", "order", "0"));
			return ok("list", o("store", "" + favs(m, "2").size(), "fav", "" + (favs(m, "1").size() + favs(m, "3").size() + favs(m, "4").size()),
					"coupon", "" + usable(m, Double.MAX_VALUE).size(), "order", "" + orders(m).size()));
		});
		on("/feedback/add", () -> {
			JsonObject m = who();
			if (g("content").trim().isEmpty()) throw fail(400, "请填写反馈内容");
			System.out.println("[feedback] " + (m == null ? "guest" : s(m, "member_id")) + ": " + g("content"));
			return ok("msg", "感谢您的反馈");
		});
		on("/addr/get_list", () -> {
			JsonObject m = me();
			if (!g("id").isEmpty()) {
				JsonObject a = byId(L(m, "addrs"), "address_id", g("id"));
				if (a == null) throw fail(400, "地址不存在");
				if (g("action").equals("del")) {
					remove(m, "addrs", a);
					List<JsonObject> left = L(m, "addrs");
					if (g("id").equals(s(m, "defaddr"))) m.addProperty("defaddr", left.isEmpty() ? "" : s(left.get(left.size() - 1), "address_id"));
				} else m.addProperty("defaddr", g("id"));
			}
			return ok("list", map(L(m, "addrs"), a -> addr(m, a)));
		});
		on("/addr/add /address/edit", () -> {
			JsonObject m = me();
			boolean add = !p.containsKey("id");
			if (g("username").trim().isEmpty() || !g("phone").matches("1\\d{10}") || g("detail").trim().isEmpty()) throw fail(400, "请填写完整的收货信息");
			if (g("idcard").length() != 15 && g("idcard").length() != 18) throw fail(400, "身份证号格式有误");
			JsonObject a = add ? o("address_id", "" + ++seq) : byId(L(m, "addrs"), "address_id", g("id"));
			if (a == null) throw fail(400, "地址不存在");
			a.addProperty("true_name", g("username"));
			a.addProperty("mob_phone", g("phone"));
			a.addProperty("province", g("province"));
			a.addProperty("city", g("city"));
			a.addProperty("area", g("area"));
			a.addProperty("address", g("detail"));
			a.addProperty("idcard", g("idcard"));
			if (add) arr(m, "addrs").add(a);
			if (g("is_default").equals("1") || s(m, "defaddr").isEmpty()) m.addProperty("defaddr", s(a, "address_id"));
			return ok("info", o("address_id", s(a, "address_id")), "msg", "保存成功");
		});
	}
}
