package backend;

import static backend.HttpIO.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Homes, albums and collected web pages: a user's page (1052), album content (1056), create
 * (1061), delete (1062), store (1063), take out of an album (1064), order (1065/1067), own albums
 * (1068), collect a web page (1073), rename (1077), is a page collected (1078), home games
 * (1087), web page icon (1088).
 * Content is a JSON array of {type, id} (TileUtil.addSingle), type 4 pages also {params:{name, url}}.
 */
final class AlbumHandlers {

	private final Store s;

	AlbumHandlers(Store s) {
		this.s = s;
	}

	/** The reply for one request code of this area, null for other codes. */
	JSONObject handle(String code, HttpIO.Req r) {
		switch (code) {
		case "1052":
			return userPage(r);
		case "1056":
			return album(r);
		case "1061":
			return create(r);
		case "1062":
			return delete(r);
		case "1063":
			return store(r);
		case "1064":
			return takeOut(r);
		case "1065":
		case "1067":
			return reorder(r, "1065".equals(code));
		case "1068":
			return myAlbums(r);
		case "1073":
			return collectWeb(r);
		case "1077":
			return rename(r);
		case "1078":
			return checkUrl(r);
		case "1087":
			return homeGames(r);
		case "1088":
			return webIcon(r);
		default:
			return null;
		}
	}

	/** The album albumID of the caller, or null with the refusal to send instead in refused[0]. */
	private Store.Album ownAlbum(HttpIO.Req r, long albumID, JSONObject[] refused) {
		Store.Album a = s.albums.get(albumID);
		if (a == null) {
			refused[0] = fail(NOT_FOUND);
		} else if (a.owner != r.caller.id) {
			refused[0] = fail(FORBIDDEN);
			a = null;
		}
		return a;
	}

	/** 1052: the home of userID (0: the caller; nobody signed in: the start home) with the user. */
	private JSONObject userPage(HttpIO.Req r) {
		long id = r.lng("userID");
		Store.User u = id == 0 ? r.caller : s.users.get(id);
		if (u == null && id != 0) {
			return fail(NOT_FOUND);
		}
		JSONObject page = new JSONObject();
		if (u == null) {
			page.put("albums", s.tiles(s.defaultHome(), null, null, 0, r.count()));
		} else {
			page.put("albums", s.tiles(u.home, u, r.caller, r.lng("prevID"), r.count()));
			page.put("user", s.userInfo(u, r.caller));
		}
		JSONObject o = ok();
		o.put("userPage", page);
		return o;
	}

	/** 1056: an album with its tiles, its owner and whether the caller has collected it. */
	private JSONObject album(HttpIO.Req r) {
		Store.Album a = s.albums.get(r.lng("albumID"));
		if (a == null) {
			return fail(NOT_FOUND);
		}
		JSONObject o = ok();
		o.put("album", s.tile(Store.entry0(5, a.id), s.users.get(a.owner), r.caller));
		return o;
	}

	private static JSONArray content(HttpIO.Req r) {
		JSONArray a = AccountHandlers.parseArray(r.str("content"));
		if (a != null) {
			for (Object o : a) {
				if (!(o instanceof JSONObject)) {
					return null;
				}
			}
		}
		return a;
	}

	/** The url a type 4 content item names (params.url, else the collected page id). */
	private String urlOf(JSONObject item) {
		JSONObject p = item.getJSONObject("params");
		if (p != null && p.getString("url") != null) {
			return p.getString("url");
		}
		Store.Web w = s.webs.get(item.getIntValue("id"));
		return w == null ? null : w.url;
	}

	private Store.Entry findWeb(List<Store.Entry> list, String url) {
		for (Store.Entry e : list) {
			Store.Web w = e.type == 4 ? s.webs.get((int) e.id) : null;
			if (w != null && w.url.equals(url)) {
				return e;
			}
		}
		return null;
	}

	/**
	 * Adds the content items to a home or album (once each); owners of collected albums, users and
	 * rooms get a message. Returns how many items name something that exists.
	 */
	private int put(Store.User me, List<Store.Entry> into, JSONArray content, long intoAlbum) {
		int n = 0;
		for (Object o : content) {
			JSONObject item = (JSONObject) o;
			int type = item.getIntValue("type");
			long id = item.getLongValue("id");
			if (type == 4) {
				String url = urlOf(item);
				if (url == null) {
					continue;
				}
				n++;
				if (findWeb(into, url) != null) {
					continue;
				}
				Store.Web src = s.webs.get((int) id);
				if (src == null || src.owner != me.id || !src.url.equals(url)) {
					JSONObject p = item.getJSONObject("params");
					String name = p != null && p.getString("name") != null ? p.getString("name") : src != null ? src.name : url;
					Store.Web copy = s.newWeb(me, name, url, src != null ? src.kind : 3, 0);
					copy.icon = src != null ? src.icon : null;
					id = copy.id;
				}
				into.add(s.entry(4, id));
				continue;
			}
			if (type == 0 || !s.exists(type, id) || (type == 5 && id == intoAlbum)) {
				continue;
			}
			n++;
			if (Store.find(into, type, id) == null) {
				into.add(s.entry(type, id));
				tellOwner(me, type, id);
			}
		}
		return n;
	}

	private void tellOwner(Store.User me, int type, long id) {
		if (type == 2) {
			s.message(s.users.get(id), me, "收藏了你");
		} else if (type == 5) {
			Store.Album a = s.albums.get(id);
			s.message(s.users.get(a.owner), me, "收藏了你的合辑《" + a.name + "》");
		} else if (type == 6) {
			Store.Room room = s.rooms.get(id);
			s.message(s.users.get(room.owner), me, "收藏了你的房间「" + room.name + "」");
		}
	}

	private boolean nameTaken(Store.User me, String name, Store.Album except) {
		for (Store.Album a : s.albumsOf(me)) {
			if (a != except && a.name.equals(name)) {
				return true;
			}
		}
		return false;
	}

	/** 1061: a new album of the caller (names are unique per user: 420), put on his home. */
	private JSONObject create(HttpIO.Req r) {
		if (r.caller == null) {
			return fail(NO_SESSION);
		}
		String name = r.str("name");
		if (name == null || name.trim().length() == 0) {
			return fail(BAD_REQUEST);
		}
		name = name.trim();
		if (nameTaken(r.caller, name, null)) {
			return fail(NAME_TAKEN);
		}
		JSONArray content = r.has("content") ? content(r) : new JSONArray();
		if (content == null) {
			return fail(BAD_REQUEST);
		}
		Store.Album a = s.newAlbum(r.caller, name, 0);
		put(r.caller, a.items, content, a.id);
		r.caller.home.add(s.entry(5, a.id));
		JSONObject o = ok();
		o.put("albumID", a.id);
		return o;
	}

	/**
	 * 1062: takes the items out of the caller's home and albums; an own album named here is
	 * deleted (and leaves every home).
	 */
	private JSONObject delete(HttpIO.Req r) {
		if (r.caller == null) {
			return fail(NO_SESSION);
		}
		JSONArray content = content(r);
		if (content == null) {
			return fail(BAD_REQUEST);
		}
		int n = 0;
		for (Object o : content) {
			JSONObject item = (JSONObject) o;
			int type = item.getIntValue("type");
			long id = item.getLongValue("id");
			Store.Album own = type == 5 ? s.albums.get(id) : null;
			if (own != null && own.owner == r.caller.id) {
				s.albums.remove(id);
				s.forget(5, id);
				n++;
				continue;
			}
			for (List<Store.Entry> list : s.collections(r.caller)) {
				n += removeItem(list, item);
			}
		}
		return n > 0 ? ok() : fail(NOT_FOUND);
	}

	/** Removes one content item from a list (type 4 by id or by url). */
	private int removeItem(List<Store.Entry> list, JSONObject item) {
		int type = item.getIntValue("type");
		if (type != 4) {
			return Store.remove(list, type, item.getLongValue("id"));
		}
		int n = Store.remove(list, 4, item.getLongValue("id"));
		String url = urlOf(item);
		Store.Entry e;
		while (url != null && (e = findWeb(list, url)) != null) {
			list.remove(e);
			n++;
		}
		return n;
	}

	/** 1063: into the caller's home (albumID 0) or one of his albums; compilationsID names the album the tiles come from. */
	private JSONObject store(HttpIO.Req r) {
		if (r.caller == null) {
			return fail(NO_SESSION);
		}
		JSONArray content = content(r);
		if (content == null) {
			return fail(BAD_REQUEST);
		}
		long albumID = r.lng("albumID");
		List<Store.Entry> into = r.caller.home;
		if (albumID != 0) {
			JSONObject[] refused = new JSONObject[1];
			Store.Album a = ownAlbum(r, albumID, refused);
			if (a == null) {
				return refused[0];
			}
			into = a.items;
		}
		long from = r.lng("compilationsID");
		if (from != 0 && !s.albums.containsKey(from)) {
			return fail(NOT_FOUND);
		}
		return put(r.caller, into, content, albumID) > 0 ? ok() : fail(NOT_FOUND);
	}

	/** 1064: takes the items out of one album of the caller. */
	private JSONObject takeOut(HttpIO.Req r) {
		if (r.caller == null) {
			return fail(NO_SESSION);
		}
		JSONObject[] refused = new JSONObject[1];
		Store.Album a = ownAlbum(r, r.lng("albumID"), refused);
		if (a == null) {
			return refused[0];
		}
		JSONArray content = content(r);
		if (content == null) {
			return fail(BAD_REQUEST);
		}
		int n = 0;
		for (Object o : content) {
			n += removeItem(a.items, (JSONObject) o);
		}
		return n > 0 ? ok() : fail(NOT_FOUND);
	}

	/** 1065 (an album, albumID) / 1067 (the home): the new order, content = JSON array of sortIDs. */
	private JSONObject reorder(HttpIO.Req r, boolean album) {
		if (r.caller == null) {
			return fail(NO_SESSION);
		}
		JSONArray ids = AccountHandlers.parseArray(r.str("content"));
		if (ids == null) {
			return fail(BAD_REQUEST);
		}
		for (Object o : ids) {
			if (!(o instanceof Number)) {
				return fail(BAD_REQUEST);
			}
		}
		List<Store.Entry> list = r.caller.home;
		if (album) {
			JSONObject[] refused = new JSONObject[1];
			Store.Album a = ownAlbum(r, r.lng("albumID"), refused);
			if (a == null) {
				return refused[0];
			}
			list = a.items;
		}
		Store.reorder(list, ids);
		return ok();
	}

	/** 1068: the caller's albums (but albumID, the one the tiles come from). */
	private JSONObject myAlbums(HttpIO.Req r) {
		if (r.caller == null) {
			return fail(NO_SESSION);
		}
		JSONArray list = new JSONArray();
		for (Store.Album a : s.albumsOf(r.caller)) {
			if (a.id != r.lng("albumID") && list.size() < r.count()) {
				list.add(s.tile(Store.entry0(5, a.id), r.caller, r.caller));
			}
		}
		JSONObject o = ok();
		o.put("albums", list);
		o.put("user", s.userInfo(r.caller, r.caller));
		return o;
	}

	/** 1073: collects a web page (title, url, type = the tab: 1 game, 3 web, 4 article) into the home or an album. */
	private JSONObject collectWeb(HttpIO.Req r) {
		if (r.caller == null) {
			return fail(NO_SESSION);
		}
		String url = r.str("url");
		if (url == null) {
			return fail(BAD_REQUEST);
		}
		long albumID = r.lng("albumID");
		List<Store.Entry> into = r.caller.home;
		if (albumID != 0) {
			JSONObject[] refused = new JSONObject[1];
			Store.Album a = ownAlbum(r, albumID, refused);
			if (a == null) {
				return refused[0];
			}
			into = a.items;
		}
		String title = r.str("title", url).trim();
		Store.Entry e = findWeb(into, url);
		Store.Web w;
		if (e != null) {
			w = s.webs.get((int) e.id);
			if (w.owner == r.caller.id) {
				w.name = title;
				w.kind = r.num("type");
			}
		} else {
			w = s.newWeb(r.caller, title, url, r.num("type"), 0);
			into.add(s.entry(4, w.id));
		}
		JSONObject o = ok();
		o.put("urlID", w.id);
		o.put("albumID", albumID);
		return o;
	}

	/** 1077: renames an album of the caller. */
	private JSONObject rename(HttpIO.Req r) {
		if (r.caller == null) {
			return fail(NO_SESSION);
		}
		JSONObject[] refused = new JSONObject[1];
		Store.Album a = ownAlbum(r, r.lng("albumID"), refused);
		if (a == null) {
			return refused[0];
		}
		String name = r.str("name");
		if (name == null || name.trim().length() == 0) {
			return fail(BAD_REQUEST);
		}
		if (nameTaken(r.caller, name.trim(), a)) {
			return fail(NAME_TAKEN);
		}
		a.name = name.trim();
		return ok();
	}

	/** 1078: urlID (and albumID, 0 = home) of the page when the caller has collected it, else urlID 0. */
	private JSONObject checkUrl(HttpIO.Req r) {
		String url = r.str("url");
		if (url == null) {
			return fail(BAD_REQUEST);
		}
		JSONObject o = ok();
		o.put("urlID", 0);
		o.put("favorite", 0);
		if (r.caller != null) {
			List<Store.Album> own = s.albumsOf(r.caller);
			List<List<Store.Entry>> lists = s.collections(r.caller);
			for (int i = lists.size() - 1; i >= 0; i--) {
				Store.Entry e = findWeb(lists.get(i), url);
				if (e != null) {
					o.put("urlID", e.id);
					o.put("albumID", i == 0 ? 0 : own.get(i - 1).id);
					o.put("favorite", 1);
				}
			}
		}
		return o;
	}

	/** 1087: the game tiles of the caller's home (of the start home when nobody is signed in). */
	private JSONObject homeGames(HttpIO.Req r) {
		List<Store.Entry> games = new ArrayList<Store.Entry>();
		for (Store.Entry e : r.caller == null ? s.defaultHome() : r.caller.home) {
			if (e.type == 1) {
				games.add(e);
			}
		}
		JSONObject page = new JSONObject();
		page.put("albums", s.tiles(games, r.caller, r.caller, r.lng("prevID"), r.count()));
		JSONObject o = ok();
		o.put("userPage", page);
		return o;
	}

	/** 1088: the icon of a collected web page (urlID), multipart "file". */
	private JSONObject webIcon(HttpIO.Req r) {
		if (r.caller == null) {
			return fail(NO_SESSION);
		}
		Store.Web w = s.webs.get(r.num("urlID"));
		if (w == null) {
			return fail(NOT_FOUND);
		}
		if (w.owner != r.caller.id) {
			return fail(FORBIDDEN);
		}
		HttpIO.Upload f = r.file("file");
		if (f == null || f.data.length == 0) {
			return fail(BAD_REQUEST);
		}
		w.icon = s.resolve(s.saveUpload(f, r.str("fileName")));
		JSONObject o = ok();
		o.put("urlID", w.id);
		o.put("imageURL", w.icon);
		return o;
	}
}
