package backend;

import static backend.HttpIO.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Games: category games (1001), search (1002), device (1004), played games (1005/1006/1047),
 * filters (1007), weather and start page (1012), favourite games (1044/1045), game data
 * (1048/1053), platforms (1054/1055), categories (1070/1072, 1084-1086), discover pages (1093).
 */
final class GameHandlers {

	private final Store s;
	private final long started = System.currentTimeMillis();

	GameHandlers(Store s) {
		this.s = s;
	}

	/** The reply for one request code of this area, null for other codes. */
	JSONObject handle(String code, HttpIO.Req r) {
		switch (code) {
		case "1001":
			return categoryGames(r);
		case "1002":
			return search(r);
		case "1004":
			return device(r);
		case "1005":
			return played(r);
		case "1006":
			return deletePlayed(r);
		case "1007":
			return filters();
		case "1012":
			return home(r);
		case "1044":
			return addFavourite(r);
		case "1045":
			return removeFavourite(r);
		case "1047":
			return play(r);
		case "1048":
			return gameResp(r);
		case "1053":
			return gameInfo(r);
		case "1054":
			return platforms();
		case "1055":
			return platformGames(r);
		case "1070":
		case "1072":
			return categories(r);
		case "1084":
			return categoryChoice(r);
		case "1085":
			return chooseCategories(r);
		case "1086":
			return needsChoice(r);
		case "1093":
			return square(r);
		default:
			return null;
		}
	}

	/** Game ids in the order given, count of them after prevID; puts next into into. */
	private List<Long> page(List<Long> ids, long prevID, int count, JSONObject into) {
		int from = Store.after(ids, prevID);
		int to = Math.min(ids.size(), from + count);
		into.put("next", to < ids.size() ? 1 : 0);
		return ids.subList(from, to);
	}

	private List<Long> gamesWhere(String field, long value) {
		List<Long> ids = new ArrayList<Long>();
		for (JSONObject g : s.games.values()) {
			if (value == 0 || g.getLongValue(field) == value) {
				ids.add(g.getLongValue("id"));
			}
		}
		return ids;
	}

	private JSONArray games(List<Long> ids, HttpIO.Req r) {
		JSONArray list = new JSONArray();
		for (Long id : ids) {
			JSONObject g = s.games.get(id);
			if (g != null) {
				list.add(s.game(g, r.caller));
			}
		}
		return list;
	}

	/** 1001: games of categoryID, paged by the id of the last game. */
	private JSONObject categoryGames(HttpIO.Req r) {
		JSONObject c = s.categories.get(r.lng("categoryID"));
		if (c == null) {
			return fail(NOT_FOUND);
		}
		JSONObject o = ok();
		JSONObject category = s.category(c);
		category.put("games", games(page(gamesWhere("categoryID", c.getLongValue("id")), r.lng("prevID"), r.count(), o), r));
		o.put("category", category);
		return o;
	}

	private static boolean contains(String text, String part) {
		return text != null && text.toLowerCase().contains(part);
	}

	/** 1002: games, guides and users whose names hold the words. */
	private JSONObject search(HttpIO.Req r) {
		String wd = r.str("wd");
		if (wd == null || wd.trim().length() == 0) {
			return fail(BAD_REQUEST);
		}
		String part = wd.trim().toLowerCase();
		int count = r.count();
		JSONArray games = new JSONArray();
		for (JSONObject g : s.games.values()) {
			if (contains(g.getString("name"), part) && games.size() < count) {
				JSONObject j = new JSONObject();
				j.put("id", g.getLongValue("id"));
				j.put("name", g.getString("name"));
				j.put("logo", s.resolve(g.getString("logo")));
				games.add(j);
			}
		}
		JSONArray guides = new JSONArray();
		JSONArray raiders = s.arr("raiders");
		for (int i = 0; i < raiders.size() && guides.size() < count; i++) {
			JSONObject g = raiders.getJSONObject(i);
			if (contains(g.getString("name"), part) || contains(g.getString("keywords"), part)) {
				JSONObject j = new JSONObject();
				j.put("name", g.getString("name"));
				j.put("keywords", g.getString("keywords"));
				j.put("url", Store.WWW + "/raiders/" + i);
				guides.add(j);
			}
		}
		JSONArray users = new JSONArray();
		for (Store.User u : s.users.values()) {
			if (u.type == 1 && contains(u.nickName, part) && users.size() < count) {
				users.add(s.brief(u));
			}
		}
		JSONObject o = ok();
		o.put("gameInfo", games);
		o.put("gameRaiderses", guides);
		o.put("users", users);
		return o;
	}

	/** 1004: the device the caller uses (kept with the account). */
	private JSONObject device(HttpIO.Req r) {
		if (r.caller != null) {
			JSONObject d = new JSONObject();
			for (String k : new String[] { "isMobile", "manufacturer", "model", "os", "version_os", "uniquecode", "channel", "version_pro" }) {
				d.put(k, r.str(k));
			}
			r.caller.device = d;
		}
		return ok();
	}

	/** 1005: games the caller played, last played first; collectGames are the games he collected. */
	private JSONObject played(HttpIO.Req r) {
		Store.User me = r.caller;
		if (me == null) {
			return fail(NO_SESSION);
		}
		JSONObject o = ok();
		o.put("games", games(page(me.played, r.lng("prevID"), r.count(), o), r));
		List<Long> collected = new ArrayList<Long>();
		for (List<Store.Entry> list : s.collections(me)) {
			for (Store.Entry e : list) {
				if (e.type == 1 && !collected.contains(e.id)) {
					collected.add(e.id);
				}
			}
		}
		o.put("collectGames", games(collected, r));
		return o;
	}

	/** 1006: takes a game off the caller's played list. */
	private JSONObject deletePlayed(HttpIO.Req r) {
		Store.User me = r.caller;
		if (me == null) {
			return fail(NO_SESSION);
		}
		Long id = r.lng("gameID");
		if (!me.played.remove(id)) {
			return fail(NOT_FOUND);
		}
		me.playTime.remove(id);
		return ok();
	}

	/** 1007: the seed's URL and share filters. */
	private JSONObject filters() {
		JSONObject f = s.seed.getJSONObject("filters");
		JSONObject o = ok();
		o.put("urlFilter", f == null ? new JSONArray() : f.getJSONArray("urlFilter"));
		o.put("shareFilter", f == null ? new JSONArray() : f.getJSONArray("shareFilter"));
		return o;
	}

	/** 1012: the weather of city (the caller's nearest city when none is named) and the start page version. */
	private JSONObject home(HttpIO.Req r) {
		JSONArray cities = s.arr("weather");
		JSONObject w = null;
		String city = r.str("city");
		for (int i = 0; i < cities.size(); i++) {
			if (city != null && city.equals(cities.getJSONObject(i).getString("city"))) {
				w = cities.getJSONObject(i);
			}
		}
		if (w == null && r.caller != null && r.caller.lat != null) {
			double best = Double.MAX_VALUE;
			for (int i = 0; i < cities.size(); i++) {
				JSONObject c = cities.getJSONObject(i);
				double d = Store.distance(r.caller.lat, r.caller.lon, c.getDoubleValue("lat"), c.getDoubleValue("lon"));
				if (d < best) {
					best = d;
					w = c;
				}
			}
		}
		if (w == null && cities.size() > 0) {
			w = cities.getJSONObject(0);
		}
		JSONObject o = ok();
		if (w != null) {
			JSONObject day = new JSONObject();
			day.put("city", w.getString("city"));
			day.put("weather", w.getString("weather"));
			day.put("temperature", w.getString("temperature"));
			day.put("img", s.resolve(w.getString("img")));
			JSONObject weather = new JSONObject();
			weather.put("city", w.getString("city"));
			try {
				weather.put("url", Store.WWW + "/weather?city=" + URLEncoder.encode(w.getString("city"), "UTF-8"));
			} catch (java.io.UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
			JSONArray days = new JSONArray();
			days.add(day);
			weather.put("weathers", days);
			o.put("weather", weather);
		}
		JSONObject page = s.seed.getJSONObject("startPage");
		if (page != null) {
			JSONObject html = new JSONObject();
			html.put("new_version", page.getIntValue("version"));
			html.put("client_version", r.num("web_version"));
			html.put("html", Store.HOST + "/startpage.zip");
			html.put("updateDt", started);
			o.put("html", html);
		}
		return o;
	}

	/** 1044: puts the game on the caller's home unless he has collected it already. */
	private JSONObject addFavourite(HttpIO.Req r) {
		Store.User me = r.caller;
		if (me == null) {
			return fail(NO_SESSION);
		}
		long id = r.lng("gameID");
		if (!s.games.containsKey(id)) {
			return fail(NOT_FOUND);
		}
		if (!s.collected(me, 1, id)) {
			me.home.add(s.entry(1, id));
		}
		return ok();
	}

	/** 1045: takes the game out of the caller's home and albums. */
	private JSONObject removeFavourite(HttpIO.Req r) {
		Store.User me = r.caller;
		if (me == null) {
			return fail(NO_SESSION);
		}
		int n = 0;
		for (List<Store.Entry> list : s.collections(me)) {
			n += Store.remove(list, 1, r.lng("gameID"));
		}
		return n > 0 ? ok() : fail(NOT_FOUND);
	}

	/** 1047: one more play of the game, and the caller's last played game. */
	private JSONObject play(HttpIO.Req r) {
		long id = r.lng("gameID");
		JSONObject g = s.games.get(id);
		if (g == null) {
			return fail(NOT_FOUND);
		}
		g.put("plays", g.getIntValue("plays") + 1);
		if (r.caller != null) {
			r.caller.played.remove(Long.valueOf(id));
			r.caller.played.addFirst(id);
			r.caller.playTime.put(id, System.currentTimeMillis());
		}
		return ok();
	}

	/** 1048: GameResp with the one game. */
	private JSONObject gameResp(HttpIO.Req r) {
		JSONObject g = s.games.get(r.lng("gameID"));
		if (g == null) {
			return fail(NOT_FOUND);
		}
		JSONArray list = new JSONArray();
		list.add(s.game(g, r.caller));
		JSONObject o = ok();
		o.put("games", list);
		return o;
	}

	/** 1053: the game page: game, its modules (items) and its category. */
	private JSONObject gameInfo(HttpIO.Req r) {
		JSONObject g = s.games.get(r.lng("gameID"));
		if (g == null) {
			return fail(NOT_FOUND);
		}
		JSONObject info = new JSONObject();
		info.put("game", s.game(g, r.caller));
		JSONArray items = new JSONArray();
		JSONArray modules = g.getJSONArray("modules");
		for (int i = 0; modules != null && i < modules.size(); i++) {
			JSONObject m = new JSONObject();
			m.put("name", modules.getJSONObject(i).getString("name"));
			m.put("logo", s.resolve(modules.getJSONObject(i).getString("logo")));
			items.add(m);
		}
		info.put("items", items);
		JSONObject c = s.categories.get(g.getLongValue("categoryID"));
		if (c != null) {
			JSONObject category = new JSONObject();
			category.put("id", c.getLongValue("id"));
			category.put("name", c.getString("name"));
			category.put("logo", s.resolve(c.getString("icon")));
			info.put("category", category);
		}
		JSONObject o = ok();
		o.put("game_info", info);
		o.put("shareUrl", Store.WWW + "/share/game/" + g.getLongValue("id"));
		return o;
	}

	private JSONArray platformList() {
		JSONArray list = new JSONArray();
		for (JSONObject p : s.platforms.values()) {
			list.add(s.platform(p));
		}
		return list;
	}

	/** 1054: all platforms. */
	private JSONObject platforms() {
		JSONObject o = ok();
		o.put("platformList", platformList());
		return o;
	}

	/** 1055: games of platformID, paged by the id of the last game (sent as gameID). */
	private JSONObject platformGames(HttpIO.Req r) {
		JSONObject p = s.platforms.get(r.lng("platformID"));
		if (p == null) {
			return fail(NOT_FOUND);
		}
		JSONObject o = ok();
		o.put("gameList", games(page(gamesWhere("platformID", p.getLongValue("id")), r.lng("gameID"), r.count(), o), r));
		o.put("platform", s.platform(p));
		o.put("platformList", platformList());
		return o;
	}

	private JSONArray categoryList(List<Long> ids) {
		JSONArray list = new JSONArray();
		for (Long id : ids) {
			list.add(s.category(s.categories.get(id)));
		}
		return list;
	}

	/** 1070 (all) / 1072 (paged by the id of the last category): the game categories. */
	private JSONObject categories(HttpIO.Req r) {
		JSONObject o = ok();
		JSONObject square = new JSONObject();
		List<Long> ids = new ArrayList<Long>(s.categories.keySet());
		List<Long> shown = r.has("count") ? page(ids, r.lng("prevID"), r.count(), square) : ids;
		square.put("gameCategory", categoryList(shown));
		o.put("square", square);
		o.put("next", square.getIntValue("next"));
		return o;
	}

	/** 1084: the categories a new user picks from, and those he picked. */
	private JSONObject categoryChoice(HttpIO.Req r) {
		JSONObject o = ok();
		o.put("gameCategory", categoryList(new ArrayList<Long>(s.categories.keySet())));
		o.put("selected", r.caller == null ? new ArrayList<Long>() : r.caller.categories);
		return o;
	}

	/** 1085: the categories the caller picked, content = JSON array of category ids. */
	private JSONObject chooseCategories(HttpIO.Req r) {
		if (r.caller == null) {
			return fail(NO_SESSION);
		}
		JSONArray ids = AccountHandlers.parseArray(r.str("content"));
		if (ids == null) {
			return fail(BAD_REQUEST);
		}
		List<Long> chosen = new ArrayList<Long>();
		for (Object o : ids) {
			Long id = o instanceof Number ? Long.valueOf(((Number) o).longValue())
					: o instanceof JSONObject ? ((JSONObject) o).getLong("id") : null;
			if (id != null && s.categories.containsKey(id) && !chosen.contains(id)) {
				chosen.add(id);
			}
		}
		if (chosen.isEmpty() && !ids.isEmpty()) {
			return fail(NOT_FOUND);
		}
		r.caller.categories.clear();
		r.caller.categories.addAll(chosen);
		return ok();
	}

	/** 1086: status 1 while the caller has not picked his categories. */
	private JSONObject needsChoice(HttpIO.Req r) {
		JSONObject o = ok();
		o.put("status", r.caller == null || r.caller.categories.isEmpty() ? 1 : 0);
		return o;
	}

	/** A discover tile (TileInfo) for a game. */
	private JSONObject gameTile(JSONObject g, HttpIO.Req r) {
		long id = g.getLongValue("id");
		JSONObject t = new JSONObject();
		t.put("id", id);
		t.put("type", 1);
		t.put("name", g.getString("name"));
		t.put("title", g.getString("name"));
		t.put("logo", s.resolve(g.getString("logo")));
		t.put("icon", s.resolve(g.getString("logo")));
		t.put("gameUrl", s.gameUrl(id));
		String desc = g.getString("description");
		t.put("description", desc == null ? null : desc.replaceAll("<[^>]*>", ""));
		t.put("favorite", s.collected(r.caller, 1, id) ? 1 : 0);
		return t;
	}

	/**
	 * 1093: type 0 banners and the recommended games, 1 popular games (most played first), 2 the
	 * categories; pages end at lastContentID, the id of their last game.
	 */
	private JSONObject square(HttpIO.Req r) {
		int type = r.num("type");
		JSONObject o = ok();
		JSONObject square = new JSONObject();
		if (type == 0 || type == 1) {
			List<Long> ids = new ArrayList<Long>();
			if (type == 0) {
				for (Object id : s.arr("recommend")) {
					ids.add(((Number) id).longValue());
				}
			} else {
				List<JSONObject> sorted = new ArrayList<JSONObject>(s.games.values());
				Collections.sort(sorted, new Comparator<JSONObject>() {
					@Override
					public int compare(JSONObject a, JSONObject b) {
						int c = Integer.compare(b.getIntValue("plays"), a.getIntValue("plays"));
						return c != 0 ? c : Long.compare(a.getLongValue("id"), b.getLongValue("id"));
					}
				});
				for (JSONObject g : sorted) {
					ids.add(g.getLongValue("id"));
				}
			}
			List<Long> shown = page(ids, r.lng("prevID"), r.count(), square);
			JSONArray tiles = new JSONArray();
			for (Long id : shown) {
				JSONObject g = s.games.get(id);
				if (g != null) {
					tiles.add(gameTile(g, r));
				}
			}
			square.put(type == 0 ? "recommend" : "popular", tiles);
			square.put("lastContentID", shown.isEmpty() ? r.lng("prevID") : shown.get(shown.size() - 1));
			if (type == 0) {
				square.put("banners", banners());
			}
		} else if (type == 2) {
			List<Long> ids = new ArrayList<Long>(s.categories.keySet());
			List<Long> shown = page(ids, r.lng("prevID"), r.count(), square);
			square.put("gameCategory", categoryList(shown));
			square.put("lastContentID", shown.isEmpty() ? r.lng("prevID") : shown.get(shown.size() - 1));
		} else {
			return fail(BAD_REQUEST);
		}
		o.put("square", square);
		o.put("next", square.getIntValue("next"));
		o.put("shareUrl", Store.WWW + "/share/square/" + type);
		return o;
	}

	/** The seed's banners whose target still exists. */
	private JSONArray banners() {
		JSONArray list = new JSONArray();
		for (Object o : s.arr("banners")) {
			JSONObject b = (JSONObject) o;
			JSONObject p = b.getJSONObject("params");
			int type = b.getIntValue("type");
			if (p != null && ((type == 1 && !s.games.containsKey(p.getLong("gameID")))
					|| (type == 5 && !s.albums.containsKey(p.getLong("albumID")))
					|| (type == 2 && !s.users.containsKey(p.getLong("userID"))))) {
				continue;
			}
			JSONObject j = new JSONObject();
			j.put("banner", s.resolve(b.getString("banner")));
			j.put("type", type);
			j.put("params", p);
			list.add(j);
		}
		return list;
	}
}
