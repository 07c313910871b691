package backend;

import static backend.HttpIO.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * Accounts and users: verification codes (1010/1011), register (1026), log-in (1032), log-out
 * (1040), new password (1041), social log-in (1080), visitor (1021), user info (1014), profile
 * update (1022), file upload (1025), follows and fans (1057-1060), messages (1075), contacts
 * (1081/1082), WeChat/QQ friends and the red-envelope link (1089-1091), nearby users (1013).
 */
final class AccountHandlers {

	/** Same rule as the app's Utils.isPhoneNumberValid. */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	/** What the app sends for an empty password. */
	private static final String EMPTY_MD5 = Store.md5("");
	/** A code may be sent again after a minute and is good for ten. */
	private static final long RESEND_MS = 60 * 1000L;
	private static final long VALID_MS = 10 * 60 * 1000L;

	private final Store s;

	AccountHandlers(Store s) {
		this.s = s;
	}

	/** The reply for one request code of this area, null for other codes. */
	JSONObject handle(String code, HttpIO.Req r) {
		switch (code) {
		case "1010":
			return issueCode(r);
		case "1011":
			return checkCode(r);
		case "1026":
			return register(r);
		case "1032":
			return login(r);
		case "1040":
			if (r.caller != null) {
				s.logout(r.caller);
			}
			return ok();
		case "1041":
			return newPassword(r);
		case "1080":
			return snsLogin(r);
		case "1021":
			return visitor(r);
		case "1014":
			return userInfo(r);
		case "1022":
			return update(r);
		case "1025":
			return upload(r);
		case "1057":
		case "1058":
			return follow(r, "1057".equals(code));
		case "1059":
		case "1060":
			return connections(r, "1059".equals(code));
		case "1075":
			return messages(r);
		case "1081":
			return submitContacts(r);
		case "1082":
			return contacts(r);
		case "1089":
			return redEnvelope(r);
		case "1090":
			return snsFriends(r, 115);
		case "1091":
			return snsFriends(r, 113);
		case "1013":
			return nearby(r);
		default:
			return null;
		}
	}

	private static boolean validMobile(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	/** The last code issued for mobile, when it matches and has not expired. */
	private boolean codeMatches(String mobile, String code) {
		Store.Code c = s.codes.get(mobile);
		return c != null && code != null && c.code.equals(code.trim())
				&& System.currentTimeMillis() - c.time < VALID_MS;
	}

	private JSONObject withUser(Store.User u) {
		JSONObject o = ok();
		o.put("user", s.userInfo(u, u));
		return o;
	}

	/** 1010: type 0 for a new account (number must be free), other types for an existing one. */
	private JSONObject issueCode(HttpIO.Req r) {
		String mobile = r.str("mobile");
		if (!validMobile(mobile)) {
			return fail(BAD_MOBILE);
		}
		int type = r.num("type");
		Store.User owner = s.byMobile(mobile);
		if (type == 0 && owner != null) {
			return fail(MOBILE_TAKEN);
		}
		if (type != 0 && owner == null) {
			return fail(NO_ACCOUNT);
		}
		long now = System.currentTimeMillis();
		Store.Code old = s.codes.get(mobile);
		if (old != null && now - old.time < RESEND_MS) {
			return fail(TOO_OFTEN);
		}
		Store.Code c = new Store.Code();
		c.code = String.format("%06d", s.randomInt(1000000));
		c.type = type;
		c.time = now;
		s.codes.put(mobile, c);
		// 没有短信通道：验证码写到日志里（测试用 BackendServer.lastCode 读取）
		System.out.println("[backend] verification code for " + mobile + ": " + c.code);
		return ok();
	}

	/** 1011: the code is checked, not used up (register or the new password sends it again). */
	private JSONObject checkCode(HttpIO.Req r) {
		String mobile = r.str("mobile");
		if (!validMobile(mobile)) {
			return fail(BAD_MOBILE);
		}
		return codeMatches(mobile, r.str("code")) ? ok() : fail(BAD_CODE);
	}

	/** 1026: a visitor who registers keeps his id, name and collections. */
	private JSONObject register(HttpIO.Req r) {
		String mobile = r.str("mobile");
		if (!validMobile(mobile)) {
			return fail(BAD_MOBILE);
		}
		if (s.byMobile(mobile) != null) {
			return fail(MOBILE_TAKEN);
		}
		if (!codeMatches(mobile, r.str("code"))) {
			return fail(BAD_CODE);
		}
		String password = r.str("password");
		if (password == null || password.equalsIgnoreCase(EMPTY_MD5)) {
			return fail(BAD_PASSWORD);
		}
		Store.User u = r.caller != null && r.caller.type == 0 ? r.caller : s.newUser(1);
		u.type = 1;
		u.mobile = mobile;
		u.password = password.toLowerCase();
		u.uniquecode = null;
		if (u.nickName == null || u.nickName.startsWith("游客")) {
			u.nickName = s.freeName("玩家" + mobile.substring(7), u);
		}
		s.codes.remove(mobile);
		s.login(u);
		return withUser(u);
	}

	/** 1032: mobile + md5 of the password. */
	private JSONObject login(HttpIO.Req r) {
		String mobile = r.str("mobile");
		if (!validMobile(mobile)) {
			return fail(BAD_MOBILE);
		}
		Store.User u = s.byMobile(mobile);
		if (u == null) {
			return fail(NO_ACCOUNT);
		}
		String password = r.str("password");
		if (password == null || !password.equalsIgnoreCase(u.password)) {
			return fail(WRONG_PASSWORD);
		}
		s.login(u);
		return withUser(u);
	}

	/** 1041: forgotten password, with the code sent to the number. */
	private JSONObject newPassword(HttpIO.Req r) {
		String mobile = r.str("mobile");
		if (!validMobile(mobile)) {
			return fail(BAD_MOBILE);
		}
		Store.User u = s.byMobile(mobile);
		if (u == null) {
			return fail(NO_ACCOUNT);
		}
		if (!codeMatches(mobile, r.str("code"))) {
			return fail(BAD_CODE);
		}
		String password = r.str("password");
		if (password == null || password.equalsIgnoreCase(EMPTY_MD5)) {
			return fail(BAD_PASSWORD);
		}
		u.password = password.toLowerCase();
		s.codes.remove(mobile);
		return ok();
	}

	/** The password LoginReq.bindSns derives from the platform type and key. */
	static String snsPassword(int type, String key) {
		String k = Store.md5(key);
		int n = k.length();
		return Store.md5("" + type + k.charAt(1) + k.charAt(3) + k.charAt(4) + k.charAt(5) + k.charAt(n - 1)
				+ k.charAt(n - 5) + k.charAt(n - 2));
	}

	/** 1080: the account bound to (platform, key) or to the WeChat unionid; a new one otherwise. */
	private JSONObject snsLogin(HttpIO.Req r) {
		int type = r.num("authorizetype");
		String key = r.str("authorizeKey");
		if ((type != 111 && type != 113 && type != 115) || key == null) {
			return fail(BAD_REQUEST);
		}
		if (!snsPassword(type, key).equals(r.str("password"))) {
			return fail(WRONG_ACCOUNT);
		}
		String unionid = r.str("unionid");
		Store.User u = null;
		for (Store.User x : s.users.values()) {
			if (x.snsType == type && (key.equals(x.snsKey) || (unionid != null && unionid.equals(x.unionid)))) {
				u = x;
			}
		}
		if (u == null) {
			u = r.caller != null && r.caller.type == 0 ? r.caller : s.newUser(1);
			u.type = 1;
			u.uniquecode = null;
			u.snsType = type;
			u.snsKey = key;
			u.unionid = unionid;
			String nick = r.str("nickName", "玩家" + u.id);
			u.snsName = nick;
			u.nickName = s.freeName(nick, u);
			if (r.has("avatar")) {
				u.avatar = r.str("avatar");
			}
		}
		s.login(u);
		return withUser(u);
	}

	/** 1021: the caller's own account when the session is good, else the visitor of this device (made once). */
	private JSONObject visitor(HttpIO.Req r) {
		Store.User u = r.caller;
		if (u == null) {
			String device = r.str("uniquecode");
			for (Store.User x : s.users.values()) {
				if (device != null && x.type == 0 && device.equals(x.uniquecode)) {
					u = x;
				}
			}
			if (u == null) {
				u = s.newUser(0);
				u.uniquecode = device;
				u.nickName = "游客" + u.id;
			}
			s.login(u);
		}
		return withUser(u);
	}

	/** 1014: userID 0 is the caller. */
	private JSONObject userInfo(HttpIO.Req r) {
		long id = r.lng("userID");
		Store.User u = id == 0 ? r.caller : s.users.get(id);
		if (u == null) {
			return fail(id == 0 ? NO_SESSION : NOT_FOUND);
		}
		JSONObject o = ok();
		o.put("user", s.userInfo(u, r.caller));
		return o;
	}

	/** 1022: only the fields sent change; a nickname another user holds is refused (420). */
	private JSONObject update(HttpIO.Req r) {
		Store.User u = r.caller;
		if (u == null) {
			return fail(NO_SESSION);
		}
		String nick = r.str("nickName");
		if (nick != null) {
			nick = nick.trim();
			Store.User holder = s.byName(nick);
			if (holder != null && holder != u) {
				return fail(NAME_TAKEN);
			}
			if (nick.length() > 0) {
				u.nickName = nick;
			}
		}
		if (r.has("sex")) {
			u.sex = r.num("sex");
		}
		if (r.params.containsKey("desc")) {
			u.desc = r.str("desc");
		}
		if (r.has("avatar")) {
			u.avatar = s.resolve(r.str("avatar"));
		}
		if (r.has("cover")) {
			u.cover = s.resolve(r.str("cover"));
		}
		long birthday = r.lng("birthday");
		if (birthday > 0) {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			u.birthday = f.format(new Date(birthday));
		}
		return ok();
	}

	/** 1025: multipart "file"; path goes back in 1022 as avatar/cover, imageURL is where it is served. */
	private JSONObject upload(HttpIO.Req r) {
		if (r.caller == null) {
			return fail(NO_SESSION);
		}
		HttpIO.Upload f = r.file("file");
		if (f == null || f.data.length == 0) {
			return fail(BAD_REQUEST);
		}
		String path = s.saveUpload(f, r.str("fileName"));
		JSONObject o = ok();
		o.put("path", path);
		o.put("imageURL", s.resolve(path));
		return o;
	}

	/** 1057 follow / 1058 unfollow; visitors cannot follow. */
	private JSONObject follow(HttpIO.Req r, boolean follow) {
		Store.User me = r.caller;
		if (me == null) {
			return fail(NO_SESSION);
		}
		if (me.type == 0) {
			return fail(FORBIDDEN);
		}
		Store.User other = s.users.get(r.lng("userID"));
		if (other == null) {
			return fail(NOT_FOUND);
		}
		if (other == me) {
			return fail(BAD_REQUEST);
		}
		if (follow) {
			s.follow(me, other);
		} else {
			s.unfollow(me, other);
		}
		return ok();
	}

	/** Users of ids as the caller sees them, count after the one whose id is prevID; sets next. */
	private JSONArray userPage(List<Long> ids, HttpIO.Req r, JSONObject into) {
		int from = Store.after(ids, r.lng("prevID"));
		int count = r.count();
		JSONArray list = new JSONArray();
		int i = from;
		for (; i < ids.size() && list.size() < count; i++) {
			Store.User u = s.users.get(ids.get(i));
			if (u != null) {
				list.add(s.userInfo(u, r.caller));
			}
		}
		into.put("next", i < ids.size() ? 1 : 0);
		return list;
	}

	/** 1059 follows / 1060 fans of userID (0: the caller), newest first. */
	private JSONObject connections(HttpIO.Req r, boolean follows) {
		long id = r.lng("userID");
		Store.User u = id == 0 ? r.caller : s.users.get(id);
		if (u == null) {
			return fail(id == 0 ? NO_SESSION : NOT_FOUND);
		}
		JSONObject o = ok();
		o.put("user", userPage(follows ? u.follows : u.fans, r, o));
		return o;
	}

	/** 1075: what others did to the caller (follows, collections, kicks), newest first. */
	private JSONObject messages(HttpIO.Req r) {
		Store.User me = r.caller;
		if (me == null) {
			return fail(NO_SESSION);
		}
		List<Long> ids = new ArrayList<Long>();
		for (Store.Msg m : me.msgs) {
			ids.add(m.id);
		}
		int i = Store.after(ids, r.lng("prevID"));
		JSONArray list = new JSONArray();
		for (; i < me.msgs.size() && list.size() < r.count(); i++) {
			Store.Msg m = me.msgs.get(i);
			JSONObject j = new JSONObject();
			j.put("id", m.id);
			j.put("createDt", m.time);
			j.put("msgText", m.text);
			Store.User from = s.users.get(m.from);
			if (from != null) {
				j.put("user", s.brief(from));
			}
			list.add(j);
		}
		JSONObject center = new JSONObject();
		center.put("msg", list);
		center.put("next", i < me.msgs.size() ? 1 : 0);
		JSONObject o = ok();
		o.put("messageCenter", center);
		o.put("next", center.get("next"));
		return o;
	}

	/** 1081: the caller's address book, [{contactName, mobile}]. */
	private JSONObject submitContacts(HttpIO.Req r) {
		if (r.caller == null) {
			return fail(NO_SESSION);
		}
		JSONArray list = parseArray(r.str("content"));
		if (list == null) {
			return fail(BAD_REQUEST);
		}
		JSONArray keep = new JSONArray();
		for (Object o : list) {
			if (o instanceof JSONObject && ((JSONObject) o).getString("mobile") != null) {
				keep.add(o);
			}
		}
		r.caller.contacts = keep;
		return ok();
	}

	static JSONArray parseArray(String text) {
		try {
			return text == null ? null : JSON.parseArray(text);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** 1082: contacts who have an account (join, paged) and the others, to invite by SMS (other). */
	private JSONObject contacts(HttpIO.Req r) {
		Store.User me = r.caller;
		if (me == null) {
			return fail(NO_SESSION);
		}
		List<Long> ids = new ArrayList<Long>();
		List<String> names = new ArrayList<String>();
		JSONArray others = new JSONArray();
		for (Object o : me.contacts) {
			JSONObject c = (JSONObject) o;
			Store.User u = s.byMobile(c.getString("mobile"));
			if (u != null && u != me) {
				if (!ids.contains(u.id)) {
					ids.add(u.id);
					names.add(c.getString("contactName"));
				}
			} else if (u == null) {
				JSONObject j = new JSONObject();
				j.put("contactName", c.getString("contactName"));
				j.put("mobile", c.getString("mobile"));
				others.add(j);
			}
		}
		JSONObject o = ok();
		JSONArray join = userPage(ids, r, o);
		for (Object x : join) {
			JSONObject j = (JSONObject) x;
			j.put("contactName", names.get(ids.indexOf(j.getLong("talsanorID"))));
		}
		JSONObject contact = new JSONObject();
		contact.put("join", list(ids.size(), join));
		contact.put("other", list(others.size(), others));
		o.put("contact", contact);
		return o;
	}

	private static JSONObject list(int count, JSONArray users) {
		JSONObject j = new JSONObject();
		j.put("count", count);
		j.put("user", users);
		return j;
	}

	/** 1089: the share link of the red envelope, for registered users only (status 1). */
	private JSONObject redEnvelope(HttpIO.Req r) {
		if (r.caller == null) {
			return fail(NO_SESSION);
		}
		JSONObject o = ok();
		o.put("status", r.caller.type == 1 ? 1 : 0);
		if (r.caller.type == 1) {
			o.put("url", Store.WWW + "/share/user/" + r.caller.id + "?hongbao=1");
		}
		return o;
	}

	/** 1090 WeChat (115) / 1091 QQ (113): the other users who signed in through that platform. */
	private JSONObject snsFriends(HttpIO.Req r, int type) {
		if (r.caller == null) {
			return fail(NO_SESSION);
		}
		List<Long> ids = new ArrayList<Long>();
		for (Store.User u : s.users.values()) {
			if (u.snsType == type && u.type == 1 && u != r.caller) {
				ids.add(u.id);
			}
		}
		JSONObject o = ok();
		o.put("friends", userPage(ids, r, o));
		return o;
	}

	/** 1013: users with a known position, nearest to (latitude, longitude) first; the caller's position is kept. */
	private JSONObject nearby(HttpIO.Req r) {
		final Double lat = r.dbl("latitude");
		final Double lon = r.dbl("longitude");
		if (lat == null || lon == null) {
			return fail(BAD_REQUEST);
		}
		if (r.caller != null) {
			r.caller.lat = lat;
			r.caller.lon = lon;
		}
		List<Store.User> near = new ArrayList<Store.User>();
		for (Store.User u : s.users.values()) {
			if (u != r.caller && u.lat != null && u.lon != null) {
				near.add(u);
			}
		}
		Collections.sort(near, new Comparator<Store.User>() {
			@Override
			public int compare(Store.User a, Store.User b) {
				return Double.compare(Store.distance(lat, lon, a.lat, a.lon), Store.distance(lat, lon, b.lat, b.lon));
			}
		});
		JSONArray users = new JSONArray();
		for (Store.User u : near) {
			if (users.size() >= r.count()) {
				break;
			}
			JSONObject j = new JSONObject();
			j.put("userID", u.id);
			j.put("nickName", u.nickName);
			j.put("avatar", u.avatar);
			j.put("desc", u.desc);
			j.put("distance", Math.round(Store.distance(lat, lon, u.lat, u.lon)));
			j.put("playTime", u.played.isEmpty() ? 0 : u.playTime.get(u.played.getFirst()));
			JSONArray games = new JSONArray();
			for (Long g : u.played) {
				JSONObject game = s.games.get(g);
				if (game != null && games.size() < 4) {
					games.add(s.game(game, r.caller));
				}
			}
			j.put("games", games);
			users.add(j);
		}
		JSONObject o = ok();
		o.put("users", users);
		return o;
	}
}
