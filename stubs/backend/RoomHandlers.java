package backend;

import static backend.HttpIO.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Voice chat rooms: lists (1015), search (1016), create (1017), join (1018), detail (1020), leave
 * (1027), kick (1029), delete (1030), change (1031). chatRoomID in requests is the room's id; its
 * voice channel id (RoomInfo.chatRoomID) is the same number as text. Passwords come as md5.
 */
final class RoomHandlers {

	private final Store s;

	RoomHandlers(Store s) {
		this.s = s;
	}

	/** The reply for one request code of this area, null for other codes. */
	JSONObject handle(String code, HttpIO.Req r) {
		switch (code) {
		case "1015":
			return list(r);
		case "1016":
			return search(r);
		case "1017":
			return create(r);
		case "1018":
			return join(r);
		case "1020":
			return detail(r);
		case "1027":
			return leave(r);
		case "1029":
			return kick(r);
		case "1030":
			return delete(r);
		case "1031":
			return change(r);
		default:
			return null;
		}
	}

	private JSONArray infos(List<Store.Room> rooms, HttpIO.Req r, int from, int count, JSONObject next) {
		JSONArray list = new JSONArray();
		int i = from;
		for (; i < rooms.size() && list.size() < count; i++) {
			list.add(s.roomInfo(rooms.get(i), r.caller));
		}
		if (next != null) {
			next.put("next", i < rooms.size() ? 1 : 0);
		}
		return list;
	}

	/** Rooms in the order given, count of them after the room whose id is prevID; sets next. */
	private JSONArray page(List<Store.Room> rooms, HttpIO.Req r, JSONObject into) {
		List<Long> ids = new ArrayList<Long>();
		for (Store.Room room : rooms) {
			ids.add(room.id);
		}
		return infos(rooms, r, Store.after(ids, r.lng("prevID")), r.count(), into);
	}

	/**
	 * 1015: type 0 the caller's rooms (created / joined), 1 nearby (nearest to the caller's last
	 * position first), 2 recommended (most members first).
	 */
	private JSONObject list(HttpIO.Req r) {
		int type = r.num("type");
		final Store.User me = r.caller;
		JSONObject o = ok();
		if (type == 0) {
			if (me == null) {
				return fail(NO_SESSION);
			}
			List<Store.Room> created = new ArrayList<Store.Room>();
			List<Store.Room> joined = new ArrayList<Store.Room>();
			for (Store.Room room : s.rooms.values()) {
				if (room.owner == me.id) {
					created.add(room);
				} else if (room.members.contains(me.id)) {
					joined.add(room);
				}
			}
			o.put("created", infos(created, r, 0, r.count(), null));
			o.put("joined", infos(joined, r, 0, r.count(), null));
		} else if (type == 1) {
			List<Store.Room> rooms = new ArrayList<Store.Room>();
			for (Store.Room room : s.rooms.values()) {
				if (room.lat != null && room.lon != null) {
					rooms.add(room);
				}
			}
			if (me != null && me.lat != null && me.lon != null) {
				Collections.sort(rooms, new Comparator<Store.Room>() {
					@Override
					public int compare(Store.Room a, Store.Room b) {
						return Double.compare(Store.distance(me.lat, me.lon, a.lat, a.lon), Store.distance(me.lat, me.lon, b.lat, b.lon));
					}
				});
			}
			o.put("nearBy", page(rooms, r, o));
		} else if (type == 2) {
			List<Store.Room> rooms = new ArrayList<Store.Room>(s.rooms.values());
			Collections.sort(rooms, new Comparator<Store.Room>() {
				@Override
				public int compare(Store.Room a, Store.Room b) {
					int c = Integer.compare(b.members.size(), a.members.size());
					return c != 0 ? c : Long.compare(a.id, b.id);
				}
			});
			o.put("recommend", page(rooms, r, o));
		} else {
			return fail(BAD_REQUEST);
		}
		return o;
	}

	/** 1016: rooms whose name holds the words, or whose id they are. */
	private JSONObject search(HttpIO.Req r) {
		String key = r.str("name");
		if (key == null || key.trim().length() == 0) {
			return fail(BAD_REQUEST);
		}
		key = key.trim().toLowerCase();
		List<Store.Room> found = new ArrayList<Store.Room>();
		for (Store.Room room : s.rooms.values()) {
			if (room.name.toLowerCase().contains(key) || String.valueOf(room.id).equals(key)) {
				found.add(room);
			}
		}
		JSONObject o = ok();
		o.put("chatRooms", page(found, r, o));
		return o;
	}

	/** 1017: a room of the caller (type 1 with a password), at the position sent or his last one. */
	private JSONObject create(HttpIO.Req r) {
		Store.User me = r.caller;
		if (me == null) {
			return fail(NO_SESSION);
		}
		String name = r.str("name");
		if (name == null || name.trim().length() == 0) {
			return fail(BAD_REQUEST);
		}
		int type = r.num("type");
		String password = r.str("password");
		if (type == 1 && password == null) {
			return fail(BAD_REQUEST);
		}
		Store.Room room = new Store.Room();
		room.id = s.nextRoom++;
		room.name = name.trim();
		room.owner = me.id;
		room.password = type == 1 ? password.toLowerCase() : null;
		Double lat = r.dbl("latitude");
		Double lon = r.dbl("longitude");
		if (lat != null && lon != null) {
			me.lat = lat;
			me.lon = lon;
		}
		room.lat = me.lat;
		room.lon = me.lon;
		room.members.add(me.id);
		s.rooms.put(room.id, room);
		JSONObject o = ok();
		o.put("chatRoom", s.roomInfo(room, me));
		return o;
	}

	private Store.Room room(HttpIO.Req r) {
		return s.rooms.get(r.lng("chatRoomID"));
	}

	/** 1018: members come in freely; others need the password of a locked room (415). */
	private JSONObject join(HttpIO.Req r) {
		if (r.caller == null) {
			return fail(NO_SESSION);
		}
		Store.Room room = room(r);
		if (room == null) {
			return fail(NOT_FOUND);
		}
		if (room.members.contains(r.caller.id) || room.owner == r.caller.id) {
			room.members.add(r.caller.id);
			return ok();
		}
		String password = r.str("password");
		if (room.password != null && (password == null || !password.equalsIgnoreCase(room.password))) {
			return fail(WRONG_ROOM_PASSWORD);
		}
		room.members.add(r.caller.id);
		return ok();
	}

	/**
	 * 1020: the room with its members (count of them, the creator first). Who is online is the
	 * voice channel's business (AcRoomChat marks the members it reports), so no "online" is sent.
	 */
	private JSONObject detail(HttpIO.Req r) {
		Store.Room room = room(r);
		if (room == null) {
			return fail(NOT_FOUND);
		}
		JSONObject info = s.roomInfo(room, r.caller);
		JSONArray users = new JSONArray();
		List<Long> order = new ArrayList<Long>(room.members);
		if (order.remove(Long.valueOf(room.owner))) {
			order.add(0, room.owner);
		}
		for (Long id : order) {
			Store.User u = s.users.get(id);
			if (u != null && users.size() < r.count()) {
				JSONObject j = s.brief(u);
				j.put("creator", u.id == room.owner);
				j.put("followStatus", s.followStatus(r.caller, u));
				users.add(j);
			}
		}
		info.put("users", users);
		info.put("userID", room.owner);
		info.put("favorite", s.collected(r.caller, 6, room.id) ? 1 : 0);
		info.put("shareUrl", Store.WWW + "/share/room/" + room.id);
		JSONObject o = ok();
		o.put("chatRoom", info);
		return o;
	}

	/** 1027: the caller leaves the room (its creator stays its owner). */
	private JSONObject leave(HttpIO.Req r) {
		if (r.caller == null) {
			return fail(NO_SESSION);
		}
		Store.Room room = room(r);
		if (room == null || !room.members.remove(r.caller.id)) {
			return fail(NOT_FOUND);
		}
		return ok();
	}

	/** The room named by chatRoomID when the caller created it, else null with the refusal in refused[0]. */
	private Store.Room ownRoom(HttpIO.Req r, JSONObject[] refused) {
		if (r.caller == null) {
			refused[0] = fail(NO_SESSION);
			return null;
		}
		Store.Room room = room(r);
		if (room == null) {
			refused[0] = fail(NOT_FOUND);
		} else if (room.owner != r.caller.id) {
			refused[0] = fail(FORBIDDEN);
			room = null;
		}
		return room;
	}

	/** 1029: the creator puts a member out. */
	private JSONObject kick(HttpIO.Req r) {
		JSONObject[] refused = new JSONObject[1];
		Store.Room room = ownRoom(r, refused);
		if (room == null) {
			return refused[0];
		}
		long id = r.lng("userID");
		if (id == room.owner) {
			return fail(BAD_REQUEST);
		}
		if (!room.members.remove(id)) {
			return fail(NOT_FOUND);
		}
		s.message(s.users.get(id), r.caller, "将你移出了房间「" + room.name + "」");
		return ok();
	}

	/** 1030: the creator deletes the room; it leaves every home and album. */
	private JSONObject delete(HttpIO.Req r) {
		JSONObject[] refused = new JSONObject[1];
		Store.Room room = ownRoom(r, refused);
		if (room == null) {
			return refused[0];
		}
		s.rooms.remove(room.id);
		s.forget(6, room.id);
		return ok();
	}

	/**
	 * 1031: new name; type 0 opens the room, type 1 with a password locks it with that one, type 1
	 * without a password (the rename-only call) keeps the lock as it is.
	 */
	private JSONObject change(HttpIO.Req r) {
		JSONObject[] refused = new JSONObject[1];
		Store.Room room = ownRoom(r, refused);
		if (room == null) {
			return refused[0];
		}
		String name = r.str("name");
		if (name != null && name.trim().length() > 0) {
			room.name = name.trim();
		}
		if (r.has("type") && r.num("type") == 0) {
			room.password = null;
		} else if (r.has("password")) {
			room.password = r.str("password").toLowerCase();
		}
		return ok();
	}
}
