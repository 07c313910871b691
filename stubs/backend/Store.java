package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The data of the backend replacement, all in memory: the catalogue and the start state read from
 * stubs/backend/seed.json, and everything requests store afterwards (users and sessions, follows,
 * homes, albums and collected web pages, rooms, messages, verification codes, uploads, orders,
 * JS-SDK tokens). Also the JSON shapes shared by the handlers (UserInfo, Game, TileInfo, RoomInfo).
 * Not thread-safe: BackendServer lets one request at a time read or change it.
 */
final class Store {

	static final String HOST = "http://app.sample-host.example";
	static final String WWW = "http://www.sample-host.example";

	/** A user (type 0 visitor, 1 registered). */
	static final class User {
		long id;
		int type;
		String mobile;
		String password; // md5, lowercase hex
		String nickName;
		String avatar;
		String cover;
		String desc;
		String birthday; // yyyy-MM-dd
		int sex;
		String session;
		String uniquecode; // device of a visitor
		Double lat;
		Double lon;
		int snsType;
		String snsKey;
		String unionid;
		String snsName;
		JSONObject device;
		final LinkedList<Long> follows = new LinkedList<Long>(); // newest first
		final LinkedList<Long> fans = new LinkedList<Long>(); // newest first
		final LinkedList<Long> played = new LinkedList<Long>(); // newest first
		final Map<Long, Long> playTime = new HashMap<Long, Long>();
		final List<Entry> home = new ArrayList<Entry>();
		final LinkedList<Msg> msgs = new LinkedList<Msg>(); // newest first
		final List<Long> categories = new ArrayList<Long>(); // chosen game categories (1085)
		JSONArray contacts = new JSONArray(); // [{contactName, mobile}] (1081)
	}

	/** One tile of a home or an album: type (TileType 0..6) and the id of what it shows. */
	static final class Entry {
		long sortID;
		int type;
		long id;
	}

	static final class Album {
		long id;
		long owner;
		String name;
		final List<Entry> items = new ArrayList<Entry>();
	}

	/** A collected web page (tile type 4); kind is the tab chosen when collecting (1 game, 3 web, 4 article). */
	static final class Web {
		int id;
		long owner;
		String name;
		String url;
		String icon;
		int kind;
	}

	static final class Room {
		long id;
		String name;
		long owner;
		String password; // md5, null when open
		Double lat;
		Double lon;
		final LinkedHashSet<Long> members = new LinkedHashSet<Long>();
	}

	static final class Msg {
		long id;
		long time;
		long from;
		String text;
	}

	static final class Code {
		String code;
		int type;
		long time;
	}

	static final class Order {
		String id;
		long user;
		long product;
		long count;
		long amount;
		int status; // 0 unpaid
		long time;
	}

	/** An uploaded file, served back at HOST + "/" + its path. */
	static final class Stored {
		String contentType;
		byte[] data;
	}

	private final SecureRandom random = new SecureRandom();

	final Map<Long, JSONObject> games = new LinkedHashMap<Long, JSONObject>();
	final Map<Long, JSONObject> categories = new LinkedHashMap<Long, JSONObject>();
	final Map<Long, JSONObject> platforms = new LinkedHashMap<Long, JSONObject>();
	final JSONObject seed;

	final Map<Long, User> users = new LinkedHashMap<Long, User>();
	final Map<String, User> sessions = new HashMap<String, User>();
	final Map<Long, Album> albums = new LinkedHashMap<Long, Album>();
	final Map<Integer, Web> webs = new LinkedHashMap<Integer, Web>();
	final Map<Long, Room> rooms = new LinkedHashMap<Long, Room>();
	final Map<String, Code> codes = new HashMap<String, Code>();
	final Map<String, Stored> uploads = new HashMap<String, Stored>();
	final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	final Map<String, JSONObject> tokens = new HashMap<String, JSONObject>();

	long nextUser = 20001;
	long nextAlbum = 60001;
	long nextRoom = 901;
	int nextWeb = 101;
	long nextSort = 1;
	long nextMsg = 1;
	long nextUpload = 1;
	long nextOrder = 1;

	Store(JSONObject seed) {
		this.seed = seed;
		index(arr("games"), games);
		index(arr("categories"), categories);
		index(arr("platforms"), platforms);
		long now = System.currentTimeMillis();
		for (Object o : arr("users")) {
			JSONObject s = (JSONObject) o;
			User u = new User();
			u.id = s.getLongValue("id");
			u.type = 1;
			u.mobile = s.getString("mobile");
			u.password = s.getString("password");
			u.nickName = s.getString("nickName");
			u.avatar = resolve(s.getString("avatar"));
			u.cover = resolve(s.getString("cover"));
			u.desc = s.getString("desc");
			u.sex = s.getIntValue("sex");
			u.birthday = s.getString("birthday");
			u.lat = s.getDouble("lat");
			u.lon = s.getDouble("lon");
			JSONObject sns = s.getJSONObject("sns");
			if (sns != null) {
				u.snsType = sns.getIntValue("type");
				u.snsKey = sns.getString("key");
				u.unionid = sns.getString("unionid");
				u.snsName = sns.getString("name");
			}
			users.put(u.id, u);
			nextUser = Math.max(nextUser, u.id + 1);
		}
		for (Object o : arr("users")) {
			JSONObject s = (JSONObject) o;
			User u = users.get(s.getLong("id"));
			JSONArray played = s.getJSONArray("played");
			for (int i = 0; played != null && i < played.size(); i++) {
				u.played.add(played.getLong(i));
				u.playTime.put(played.getLong(i), now - (i + 1) * 3600000L);
			}
			for (Object w : list(s.getJSONArray("webs"))) {
				JSONObject j = (JSONObject) w;
				Web web = newWeb(u, j.getString("name"), j.getString("url"), j.getIntValue("kind"), j.getIntValue("id"));
				web.icon = resolve(j.getString("icon"));
			}
			for (Object a : list(s.getJSONArray("albums"))) {
				JSONObject j = (JSONObject) a;
				Album album = newAlbum(u, j.getString("name"), j.getLongValue("id"));
				entries(j.getJSONArray("items"), album.items);
			}
			if (s.containsKey("home")) {
				entries(s.getJSONArray("home"), u.home);
			} else {
				startHome(u);
			}
		}
		for (Object o : arr("follows")) {
			JSONArray pair = (JSONArray) o;
			follow(users.get(pair.getLong(0)), users.get(pair.getLong(1)));
		}
		for (Object o : arr("rooms")) {
			JSONObject j = (JSONObject) o;
			Room r = new Room();
			r.id = j.getLongValue("id");
			r.name = j.getString("name");
			r.owner = j.getLongValue("owner");
			r.password = j.getString("password");
			r.lat = j.getDouble("lat");
			r.lon = j.getDouble("lon");
			for (Object m : list(j.getJSONArray("members"))) {
				r.members.add(((Number) m).longValue());
			}
			rooms.put(r.id, r);
			nextRoom = Math.max(nextRoom, r.id + 1);
		}
	}

	JSONArray arr(String name) {
		JSONArray a = seed.getJSONArray(name);
		return a == null ? new JSONArray() : a;
	}

	private static List<Object> list(JSONArray a) {
		return a == null ? new ArrayList<Object>() : a;
	}

	private static void index(JSONArray from, Map<Long, JSONObject> into) {
		for (Object o : from) {
			JSONObject j = (JSONObject) o;
			into.put(j.getLong("id"), j);
		}
	}

	private void entries(JSONArray from, List<Entry> into) {
		for (Object o : list(from)) {
			JSONObject j = (JSONObject) o;
			into.add(entry(j.getIntValue("type"), j.getLongValue("id")));
		}
	}

	/** /img/x.png → full URL; an upload path → its URL; full URLs stay. */
	String resolve(String v) {
		if (v == null || v.length() == 0 || v.startsWith("http")) {
			return v;
		}
		String p = v.startsWith("/") ? v.substring(1) : v;
		return HOST + "/" + p;
	}

	String randomHex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}

	int randomInt(int bound) {
		return random.nextInt(bound);
	}

	/** MD5 as the app's Utils.getMd5Hash writes it: lowercase hex of the UTF-8 bytes. */
	static String md5(String input) {
		try {
			byte[] d = java.security.MessageDigest.getInstance("MD5").digest(input.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte x : d) {
				sb.append(String.format("%02x", x & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Keeps an uploaded file; returns its path (served at HOST + "/" + path). */
	String saveUpload(HttpIO.Upload f, String fileName) {
		String name = fileName == null || fileName.trim().length() == 0 ? f.fileName : fileName.trim();
		name = name == null ? "file" : name.replaceAll("[^A-Za-z0-9._-]", "_");
		if (name.indexOf('.') < 0 && f.fileName != null && f.fileName.lastIndexOf('.') > 0) {
			// 没有扩展名时沿用上传文件的扩展名
			name += f.fileName.substring(f.fileName.lastIndexOf('.')).replaceAll("[^A-Za-z0-9.]", "_");
		}
		String type = f.contentType;
		if (f.data.length > 3 && (f.data[0] & 0xff) == 0x89 && f.data[1] == 'P') {
			type = "image/png";
		} else if (f.data.length > 3 && (f.data[0] & 0xff) == 0xff && (f.data[1] & 0xff) == 0xd8) {
			type = "image/jpeg";
		} else if (f.data.length > 3 && f.data[0] == 'G' && f.data[1] == 'I' && f.data[2] == 'F') {
			type = "image/gif";
		}
		Stored st = new Stored();
		st.contentType = type;
		st.data = f.data;
		String path = "upload/" + (nextUpload++) + "/" + name;
		uploads.put(path, st);
		return path;
	}

	/** The start home of a new account (sortIDs 0): what a home shows before anyone signs in. */
	List<Entry> defaultHome() {
		List<Entry> list = new ArrayList<Entry>();
		for (Object o : arr("defaultHome")) {
			JSONObject j = (JSONObject) o;
			list.add(entry0(j.getIntValue("type"), j.getLongValue("id")));
		}
		return list;
	}

	// ---- users and sessions ----

	Entry entry(int type, long id) {
		Entry e = new Entry();
		e.sortID = nextSort++;
		e.type = type;
		e.id = id;
		return e;
	}

	/** A new account starts with the seed's default home. */
	void startHome(User u) {
		entries(arr("defaultHome"), u.home);
	}

	User newUser(int type) {
		User u = new User();
		u.id = nextUser++;
		u.type = type;
		startHome(u);
		users.put(u.id, u);
		return u;
	}

	/** Issues a new session for u; an older one ends. */
	String login(User u) {
		if (u.session != null) {
			sessions.remove(u.session);
		}
		u.session = randomHex(16);
		sessions.put(u.session, u);
		return u.session;
	}

	void logout(User u) {
		if (u.session != null) {
			sessions.remove(u.session);
		}
		u.session = null;
	}

	/** The user that talsanorID + sessionID name, or null. */
	User caller(String talsanorID, String sessionID) {
		User u = sessionID == null ? null : sessions.get(sessionID);
		return u != null && String.valueOf(u.id).equals(talsanorID) ? u : null;
	}

	User byMobile(String mobile) {
		for (User u : users.values()) {
			if (mobile != null && mobile.equals(u.mobile) && u.type == 1) {
				return u;
			}
		}
		return null;
	}

	User byName(String nickName) {
		for (User u : users.values()) {
			if (nickName != null && nickName.equals(u.nickName)) {
				return u;
			}
		}
		return null;
	}

	/** nickName, or nickName + a number when another user holds it. */
	String freeName(String nickName, User self) {
		String name = nickName;
		for (int i = 2; byName(name) != null && byName(name) != self; i++) {
			name = nickName + i;
		}
		return name;
	}

	boolean follow(User a, User b) {
		if (a == null || b == null || a == b || a.follows.contains(b.id)) {
			return false;
		}
		a.follows.addFirst(b.id);
		b.fans.addFirst(a.id);
		message(b, a, "关注了你");
		return true;
	}

	boolean unfollow(User a, User b) {
		if (a == null || b == null || !a.follows.remove(b.id)) {
			return false;
		}
		b.fans.remove(a.id);
		return true;
	}

	/** 0 none, 1 viewer follows u, 2 u is the viewer, 3 both, 4 u follows the viewer (UserInfo.followStatus). */
	int followStatus(User viewer, User u) {
		if (viewer == null) {
			return 0;
		}
		if (viewer == u) {
			return 2;
		}
		boolean a = viewer.follows.contains(u.id);
		boolean b = u.follows.contains(viewer.id);
		return a && b ? 3 : a ? 1 : b ? 4 : 0;
	}

	void message(User to, User from, String text) {
		if (to == null || from == null || to == from) {
			return;
		}
		Msg m = new Msg();
		m.id = nextMsg++;
		m.time = System.currentTimeMillis();
		m.from = from.id;
		m.text = text;
		to.msgs.addFirst(m);
	}

	// ---- collections ----

	Album newAlbum(User owner, String name, long id) {
		Album a = new Album();
		a.id = id != 0 ? id : nextAlbum;
		nextAlbum = Math.max(nextAlbum, a.id + 1);
		a.owner = owner.id;
		a.name = name;
		albums.put(a.id, a);
		return a;
	}

	Web newWeb(User owner, String name, String url, int kind, int id) {
		Web w = new Web();
		w.id = id != 0 ? id : nextWeb;
		nextWeb = Math.max(nextWeb, w.id + 1);
		w.owner = owner.id;
		w.name = name;
		w.url = url;
		w.kind = kind;
		webs.put(w.id, w);
		return w;
	}

	List<Album> albumsOf(User u) {
		List<Album> list = new ArrayList<Album>();
		for (Album a : albums.values()) {
			if (u != null && a.owner == u.id) {
				list.add(a);
			}
		}
		return list;
	}

	/** The home of u and the items of every album u made: where u's collected things are. */
	List<List<Entry>> collections(User u) {
		List<List<Entry>> all = new ArrayList<List<Entry>>();
		all.add(u.home);
		for (Album a : albumsOf(u)) {
			all.add(a.items);
		}
		return all;
	}

	/** Whether viewer has collected the thing (an own album counts as collected). */
	boolean collected(User viewer, int type, long id) {
		if (viewer == null) {
			return false;
		}
		if (type == 5) {
			Album a = albums.get(id);
			if (a != null && a.owner == viewer.id) {
				return true;
			}
		}
		for (List<Entry> list : collections(viewer)) {
			if (find(list, type, id) != null) {
				return true;
			}
		}
		return false;
	}

	static Entry find(List<Entry> list, int type, long id) {
		for (Entry e : list) {
			if (e.type == type && e.id == id) {
				return e;
			}
		}
		return null;
	}

	boolean exists(int type, long id) {
		switch (type) {
		case 0:
			return true;
		case 1:
			return games.containsKey(id);
		case 2:
			return users.containsKey(id);
		case 3:
			return platforms.containsKey(id);
		case 4:
			return webs.containsKey((int) id);
		case 5:
			return albums.containsKey(id);
		case 6:
			return rooms.containsKey(id);
		default:
			return false;
		}
	}

	/** Drops every tile showing (type, id) from all homes and albums (the thing is gone). */
	void forget(int type, long id) {
		for (User u : users.values()) {
			remove(u.home, type, id);
		}
		for (Album a : albums.values()) {
			remove(a.items, type, id);
		}
	}

	static int remove(List<Entry> list, int type, long id) {
		int n = 0;
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i).type == type && list.get(i).id == id) {
				list.remove(i);
				n++;
			}
		}
		return n;
	}

	/** Puts the tiles whose sortIDs are listed first, in that order; the others keep their order after them. */
	static void reorder(List<Entry> list, JSONArray sortIDs) {
		List<Entry> sorted = new ArrayList<Entry>();
		for (Object o : sortIDs) {
			long sid = ((Number) o).longValue();
			for (Entry e : list) {
				if (e.sortID == sid && !sorted.contains(e)) {
					sorted.add(e);
				}
			}
		}
		for (Entry e : list) {
			if (!sorted.contains(e)) {
				sorted.add(e);
			}
		}
		list.clear();
		list.addAll(sorted);
	}

	// ---- places ----

	/** Distance in metres between two positions. */
	static double distance(double lat1, double lon1, double lat2, double lon2) {
		double p1 = Math.toRadians(lat1);
		double p2 = Math.toRadians(lat2);
		double dp = p2 - p1;
		double dl = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	// ---- JSON shapes ----

	/** entity.user.UserInfo as viewer sees u; the own record also carries sessionID and mobile. */
	JSONObject userInfo(User u, User viewer) {
		JSONObject o = brief(u);
		o.put("cover", u.cover);
		o.put("desc", u.desc);
		o.put("sex", u.sex);
		o.put("birthday", u.birthday);
		o.put("type", u.type);
		o.put("followStatus", followStatus(viewer, u));
		o.put("followCount", u.follows.size());
		o.put("fansCount", u.fans.size());
		o.put("favorite", collected(viewer, 2, u.id) ? 1 : 0);
		o.put("shareUrl", WWW + "/share/user/" + u.id);
		o.put("snsName", u.snsName);
		if (viewer == u) {
			o.put("sessionID", u.session);
			o.put("mobile", u.mobile);
		}
		return o;
	}

	/** talsanorID (= userID, the voice chat id), nickName, avatar. */
	JSONObject brief(User u) {
		JSONObject o = new JSONObject();
		o.put("talsanorID", u.id);
		o.put("userID", u.id);
		o.put("nickName", u.nickName);
		o.put("avatar", u.avatar);
		return o;
	}

	String gameUrl(long id) {
		return WWW + "/play/" + id;
	}

	int plays(JSONObject g) {
		return g.getIntValue("plays");
	}

	/** entity.game.Game. */
	JSONObject game(JSONObject g, User viewer) {
		JSONObject o = new JSONObject();
		long id = g.getLongValue("id");
		o.put("id", id);
		o.put("name", g.getString("name"));
		o.put("logo", resolve(g.getString("logo")));
		o.put("gUrl", gameUrl(id));
		JSONArray photos = new JSONArray();
		for (Object p : list(g.getJSONArray("photos"))) {
			photos.add(resolve((String) p));
		}
		o.put("photos", photos);
		o.put("description", g.getString("description"));
		o.put("subTitle", plays(g) + "人在玩");
		o.put("favorite", collected(viewer, 1, id) ? 1 : 0);
		return o;
	}

	/** entity.game.Category (without its games). */
	JSONObject category(JSONObject c) {
		JSONObject o = new JSONObject();
		o.put("id", c.getLongValue("id"));
		o.put("name", c.getString("name"));
		o.put("icon", resolve(c.getString("icon")));
		return o;
	}

	JSONObject platform(JSONObject p) {
		JSONObject o = new JSONObject();
		o.put("id", p.getLongValue("id"));
		o.put("name", p.getString("name"));
		o.put("logo", resolve(p.getString("logo")));
		return o;
	}

	/** room.RoomInfo. */
	JSONObject roomInfo(Room r, User viewer) {
		JSONObject o = new JSONObject();
		o.put("id", r.id);
		o.put("name", r.name);
		o.put("chatRoomID", String.valueOf(r.id));
		o.put("needPwd", r.password != null ? 1 : 0);
		o.put("isJoin", viewer != null && r.members.contains(viewer.id) ? 1 : 0);
		return o;
	}

	/**
	 * A TileInfo without children, as it sits in a home or an album (null when what it shows is
	 * gone). owner is the user whose home or album holds it.
	 */
	JSONObject flat(Entry e, User owner, User viewer) {
		JSONObject o = new JSONObject();
		o.put("id", e.id);
		o.put("type", e.type);
		o.put("sortID", e.sortID);
		String name;
		switch (e.type) {
		case 0: {
			name = "我的游戏";
			JSONObject last = owner == null || owner.played.isEmpty() ? null : games.get(owner.played.getFirst());
			o.put("icon", last == null ? null : resolve(last.getString("logo")));
			break;
		}
		case 1: {
			JSONObject g = games.get(e.id);
			if (g == null) {
				return null;
			}
			name = g.getString("name");
			o.put("icon", resolve(g.getString("logo")));
			o.put("logo", resolve(g.getString("logo")));
			o.put("gameUrl", gameUrl(e.id));
			o.put("url", gameUrl(e.id));
			o.put("description", plays(g) + "人在玩");
			break;
		}
		case 2: {
			User u = users.get(e.id);
			if (u == null) {
				return null;
			}
			name = u.nickName;
			o.put("icon", u.avatar);
			o.put("talsanorID", u.id);
			o.put("description", u.desc);
			break;
		}
		case 3: {
			JSONObject p = platforms.get(e.id);
			if (p == null) {
				return null;
			}
			name = p.getString("name");
			o.put("icon", resolve(p.getString("logo")));
			o.put("logo", resolve(p.getString("logo")));
			o.put("url", WWW + "/share/platform/" + e.id);
			break;
		}
		case 4: {
			Web w = webs.get((int) e.id);
			if (w == null) {
				return null;
			}
			name = w.name;
			o.put("icon", w.icon);
			o.put("url", w.url);
			o.put("talsanorID", w.owner);
			if (w.kind == 1) {
				o.put("smallIcon", HOST + "/img/badge_game.png");
			} else if (w.kind == 4) {
				o.put("smallIcon", HOST + "/img/badge_article.png");
			}
			break;
		}
		case 5: {
			Album a = albums.get(e.id);
			if (a == null) {
				return null;
			}
			name = a.name;
			o.put("talsanorID", a.owner);
			o.put("shareUrl", WWW + "/share/album/" + a.id);
			for (Entry child : a.items) {
				if (child.type == 5) {
					continue;
				}
				JSONObject c = flat(child, users.get(a.owner), viewer);
				if (c != null && c.getString("icon") != null) {
					o.put("icon", c.getString("icon"));
					break;
				}
			}
			break;
		}
		case 6: {
			Room r = rooms.get(e.id);
			if (r == null) {
				return null;
			}
			name = r.name;
			o.put("chatRoomID", String.valueOf(r.id));
			User creator = users.get(r.owner);
			o.put("icon", creator == null ? null : creator.avatar);
			o.put("talsanorID", r.owner);
			break;
		}
		default:
			return null;
		}
		o.put("title", name);
		o.put("name", name);
		if (e.type != 0) {
			o.put("favorite", collected(viewer, e.type, e.id) ? 1 : 0);
		}
		return o;
	}

	/** A TileInfo with its children (items): what a home shows for the tile. */
	JSONObject tile(Entry e, User owner, User viewer) {
		JSONObject o = flat(e, owner, viewer);
		if (o == null) {
			return null;
		}
		JSONArray items = new JSONArray();
		switch (e.type) {
		case 0:
			for (int i = 0; owner != null && i < owner.played.size() && items.size() < 4; i++) {
				JSONObject c = flat(entry0(1, owner.played.get(i)), owner, viewer);
				if (c != null) {
					items.add(c);
				}
			}
			break;
		case 5: {
			Album a = albums.get(e.id);
			User albumOwner = users.get(a.owner);
			for (Entry child : a.items) {
				JSONObject c = flat(child, albumOwner, viewer);
				if (c != null) {
					items.add(c);
				}
			}
			if (albumOwner != null) {
				o.put("user", brief(albumOwner));
			}
			break;
		}
		case 6:
			for (Long m : rooms.get(e.id).members) {
				User u = users.get(m);
				if (u != null) {
					JSONObject c = new JSONObject();
					c.put("id", u.id);
					c.put("type", 2);
					c.put("name", u.nickName);
					c.put("title", u.nickName);
					c.put("icon", u.avatar);
					items.add(c);
				}
			}
			break;
		default:
			JSONObject self = new JSONObject(new LinkedHashMap<String, Object>(o));
			items.add(self);
			break;
		}
		o.put("items", items);
		return o;
	}

	/** An entry that belongs to no list (sortID 0). */
	static Entry entry0(int type, long id) {
		Entry e = new Entry();
		e.type = type;
		e.id = id;
		return e;
	}

	/** Tiles of a list, count of them after the tile whose sortID is prevID. */
	JSONArray tiles(List<Entry> list, User owner, User viewer, long prevID, int count) {
		List<Long> ids = new ArrayList<Long>();
		for (Entry e : list) {
			ids.add(e.sortID);
		}
		JSONArray out = new JSONArray();
		for (int i = after(ids, prevID); i < list.size() && out.size() < count; i++) {
			JSONObject t = tile(list.get(i), owner, viewer);
			if (t != null) {
				out.add(t);
			}
		}
		return out;
	}

	/**
	 * Cursor paging: the index of the first item after the one whose id is prevID (0 for prevID
	 * 0; the end when that item is gone, so a page is never repeated).
	 */
	static int after(List<Long> ids, long prevID) {
		if (prevID == 0) {
			return 0;
		}
		int i = ids.indexOf(prevID);
		return i < 0 ? ids.size() : i + 1;
	}
}
