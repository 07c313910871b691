package backend;

import static backend.HttpIO.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The rest: orders (1039/1049/1050; no billing service here, so an order stays unpaid), the
 * JS-SDK actions (app, authorize), the update check (android.jsp, XML), the search suggestions
 * (su, GBK), and the pages the data links to (game, share, guide and weather pages, the start
 * page zip, the update package).
 */
final class MiscHandlers {

	private static final String UPDATE_PACKAGE = "target/resources.ap_";

	private final Store s;

	MiscHandlers(Store s) {
		this.s = s;
	}

	/** The reply for one request code of this area, null for other codes. */
	JSONObject handle(String code, HttpIO.Req r) {
		switch (code) {
		case "1039":
			return createOrder(r);
		case "1049":
			return payOrder(r);
		case "1050":
			return orderInfo(r);
		default:
			return null;
		}
	}

	private JSONObject orderJson(Store.Order order) {
		JSONObject o = ok();
		o.put("orderID", order.id);
		o.put("productID", order.product);
		JSONObject product = product(order.product);
		o.put("name", product == null ? null : product.getString("name"));
		o.put("count", order.count);
		o.put("amount", order.amount);
		o.put("status", order.status);
		o.put("createDt", order.time);
		return o;
	}

	/** The seed's product of that id, null when there is none. */
	private JSONObject product(long id) {
		for (Object o : s.arr("products")) {
			if (((JSONObject) o).getLongValue("id") == id) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** 1039: an order of count of productID, unpaid. */
	private JSONObject createOrder(HttpIO.Req r) {
		if (r.caller == null) {
			return fail(NO_SESSION);
		}
		JSONObject product = product(r.lng("productID"));
		if (product == null) {
			return fail(NOT_FOUND);
		}
		if (r.lng("count") <= 0) {
			return fail(BAD_REQUEST);
		}
		Store.Order order = new Store.Order();
		order.id = "O" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%05d", s.nextOrder++);
		order.user = r.caller.id;
		order.product = product.getLongValue("id");
		order.count = r.lng("count");
		order.amount = order.count * product.getLongValue("price");
		order.time = System.currentTimeMillis();
		s.orders.put(order.id, order);
		return orderJson(order);
	}

	private Store.Order myOrder(HttpIO.Req r, JSONObject[] refused) {
		if (r.caller == null) {
			refused[0] = fail(NO_SESSION);
			return null;
		}
		Store.Order order = s.orders.get(r.str("orderID", ""));
		if (order == null) {
			refused[0] = fail(NOT_FOUND);
		} else if (order.user != r.caller.id) {
			refused[0] = fail(FORBIDDEN);
			order = null;
		}
		return order;
	}

	/** 1049: no payment service can be reached here, so the order stays unpaid (402, status 0). */
	private JSONObject payOrder(HttpIO.Req r) {
		JSONObject[] refused = new JSONObject[1];
		Store.Order order = myOrder(r, refused);
		if (order == null) {
			return refused[0];
		}
		JSONObject o = orderJson(order);
		o.put("code", UNPAID);
		return o;
	}

	/** 1050: the order as it stands. */
	private JSONObject orderInfo(HttpIO.Req r) {
		JSONObject[] refused = new JSONObject[1];
		Store.Order order = myOrder(r, refused);
		return order == null ? refused[0] : orderJson(order);
	}

	private JSONObject gameOfClient(String clientID) {
		for (JSONObject g : s.games.values()) {
			if (clientID != null && clientID.equals(g.getString("clientId"))) {
				return g;
			}
		}
		return null;
	}

	/** JS-SDK "app": the game registered under client_id. */
	JSONObject sdkApp(HttpIO.Req r) {
		if (!r.has("client_id")) {
			return fail(BAD_REQUEST);
		}
		JSONObject g = gameOfClient(r.str("client_id"));
		if (g == null) {
			return fail(NOT_FOUND);
		}
		JSONObject o = ok();
		o.put("name", g.getString("name"));
		o.put("logo", s.resolve(g.getString("logo")));
		return o;
	}

	/** JS-SDK "authorize": tokens for the game client_id, for the account whose session token is. */
	JSONObject sdkAuthorize(HttpIO.Req r) {
		JSONObject g = gameOfClient(r.str("client_id"));
		if (g == null) {
			return fail(r.has("client_id") ? NOT_FOUND : BAD_REQUEST);
		}
		Store.User u = s.users.get(r.lng("accountID"));
		if (u == null || u.session == null || !u.session.equals(r.str("token"))) {
			return fail(NO_SESSION);
		}
		JSONObject grant = new JSONObject();
		grant.put("openid", Store.md5(g.getString("clientId") + ":" + u.id));
		grant.put("access_token", s.randomHex(16));
		grant.put("refresh_token", s.randomHex(16));
		grant.put("expires_in", "7200");
		grant.put("client_id", g.getString("clientId"));
		grant.put("accountID", u.id);
		grant.put("issued", System.currentTimeMillis());
		s.tokens.put(grant.getString("access_token"), grant);
		JSONObject o = ok();
		o.put("openid", grant.getString("openid"));
		o.put("access_token", grant.getString("access_token"));
		o.put("refresh_token", grant.getString("refresh_token"));
		o.put("expires_in", "7200");
		o.put("authorize_code", s.randomHex(8));
		return o;
	}

	/** -1, 0, 1 as version a is older, the same, newer than b (numbers between the dots). */
	static int compareVersions(String a, String b) {
		String[] x = a.split("[^0-9]+");
		String[] y = b.split("[^0-9]+");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long p = i < x.length && x[i].length() > 0 ? Long.parseLong(x[i]) : 0;
			long q = i < y.length && y[i].length() > 0 ? Long.parseLong(y[i]) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}

	private static String attr(String v) {
		return v == null ? "" : v.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** android.jsp: newVersion 1 when the seed's latest version is newer than the app_version sent. */
	String updateXml(HttpIO.Req r) {
		JSONObject v = s.seed.getJSONObject("version");
		String latest = v == null ? "0" : v.getString("latest");
		String mine = r.str("app_version", "0");
		boolean newer = compareVersions(latest, mine) > 0;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<update>\n");
		sb.append("<message newVersion=\"").append(newer ? 1 : 0).append("\" version=\"").append(attr(latest)).append('"');
		if (newer) {
			sb.append(" content=\"").append(attr(v.getString("content"))).append('"');
			sb.append(" downloadUrl=\"").append(attr(v.getString("downloadUrl"))).append('"');
		}
		sb.append("/>\n</update>\n");
		return sb.toString();
	}

	/** su: window.baidu.sug({q, p, s}) with the stored game names holding wd (at most 10). */
	String suggestions(HttpIO.Req r) {
		String wd = r.str("wd", "");
		String part = wd.trim().toLowerCase();
		JSONArray names = new JSONArray();
		if (part.length() > 0) {
			for (JSONObject g : s.games.values()) {
				String name = g.getString("name");
				if (name != null && name.toLowerCase().contains(part) && names.size() < 10) {
					names.add(name);
				}
			}
		}
		JSONObject o = new JSONObject(true);
		o.put("q", wd);
		o.put("p", false);
		o.put("s", names);
		return "window.baidu.sug(" + o.toJSONString() + ");";
	}

	/**
	 * The update package at the path of the seed's version.downloadUrl: the app's own resource
	 * package that the build makes (target/resources.ap_, an APK-format zip of this package, read
	 * from the working directory, the project root, when asked); null for other paths or before a
	 * build.
	 */
	byte[] updatePackage(String path) throws IOException {
		JSONObject v = s.seed.getJSONObject("version");
		if (v == null || v.getString("downloadUrl") == null || !path.equals(new URL(v.getString("downloadUrl")).getPath())) {
			return null;
		}
		File apk = new File(UPDATE_PACKAGE);
		return apk.isFile() ? Files.readAllBytes(apk.toPath()) : null;
	}

	/** The start page (seed startPage.home) as a zip holding home.html. */
	byte[] startPageZip() throws IOException {
		JSONObject page = s.seed.getJSONObject("startPage");
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bos);
		zip.putNextEntry(new ZipEntry("home.html"));
		zip.write((page == null ? "" : page.getString("home")).getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
		zip.close();
		return bos.toByteArray();
	}

	private static String esc(String v) {
		return v == null ? "" : v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title>"
				+ "<link rel=\"apple-touch-icon\" href=\"" + Store.HOST + "/img/game_sun.png\"></head><body><h1>"
				+ esc(title) + "</h1>" + body + "</body></html>";
	}

	private static long number(String s) {
		try {
			return Long.parseLong(s);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * The pages the data links to: /play/{game}, /share/{game|user|album|room|platform|square}/{id},
	 * /raiders/{n}, /weather?city=; null when there is no such page.
	 */
	String page(HttpIO.Req r) {
		String[] p = r.path.split("/");
		if (p.length == 3 && "play".equals(p[1])) {
			JSONObject g = s.games.get(number(p[2]));
			return g == null ? null : html(g.getString("name"), "<img src=\"" + s.resolve(g.getString("logo")) + "\">"
					+ g.getString("description"));
		}
		if (p.length == 3 && "raiders".equals(p[1])) {
			JSONArray raiders = s.arr("raiders");
			int i = (int) number(p[2]);
			return i < 0 || i >= raiders.size() ? null
					: html(raiders.getJSONObject(i).getString("name"), "<p>" + esc(raiders.getJSONObject(i).getString("text")) + "</p>");
		}
		if (p.length == 2 && "weather".equals(p[1])) {
			for (Object o : s.arr("weather")) {
				JSONObject w = (JSONObject) o;
				if (w.getString("city").equals(r.str("city"))) {
					return html(w.getString("city"), "<p>" + esc(w.getString("weather")) + " " + esc(w.getString("temperature")) + "</p>");
				}
			}
			return null;
		}
		if (p.length >= 3 && "share".equals(p[1])) {
			long id = p.length > 3 ? number(p[3]) : -1;
			String title = null;
			StringBuilder body = new StringBuilder();
			if ("game".equals(p[2]) && s.games.containsKey(id)) {
				title = s.games.get(id).getString("name");
				body.append("<a href=\"").append(s.gameUrl(id)).append("\">").append(esc(title)).append("</a>");
			} else if ("user".equals(p[2]) && s.users.containsKey(id)) {
				title = s.users.get(id).nickName;
			} else if ("album".equals(p[2]) && s.albums.containsKey(id)) {
				Store.Album a = s.albums.get(id);
				title = a.name;
				for (Store.Entry e : a.items) {
					JSONObject t = s.flat(e, s.users.get(a.owner), null);
					if (t != null) {
						body.append("<p>").append(esc(t.getString("name"))).append("</p>");
					}
				}
			} else if ("room".equals(p[2]) && s.rooms.containsKey(id)) {
				title = s.rooms.get(id).name;
			} else if ("platform".equals(p[2]) && s.platforms.containsKey(id)) {
				title = s.platforms.get(id).getString("name");
				for (JSONObject g : s.games.values()) {
					if (g.getLongValue("platformID") == id) {
						body.append("<p><a href=\"").append(s.gameUrl(g.getLongValue("id"))).append("\">")
								.append(esc(g.getString("name"))).append("</a></p>");
					}
				}
			} else if ("square".equals(p[2])) {
				title = "游戏广场";
			}
			return title == null ? null : html(title, body.toString());
		}
		return null;
	}
}
