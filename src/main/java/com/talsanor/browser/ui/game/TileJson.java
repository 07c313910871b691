/*
 * Builds small fastjson objects holding two entries each: a caller-named id and size, a type and
 * id, or a name and URL.
 */
package com.talsanor.browser.ui.game;

import com.alibaba.fastjson.JSONObject;

public class TileJson extends JSONObject {
	private static final long serialVersionUID = 1L;

	public TileJson(String idKey, int id, String sizeKey, int size) {
		this.put(idKey, id);
		this.put(sizeKey, size);
	}

	public TileJson(int type, long id) {
		this.put("type", type);
		this.put("id", id);
	}

	public TileJson(String name, String url) {
		this.put("name", name);
		this.put("url", url);
	}

}
