/*
 * Serializable search result for one game: a numeric id, a name and a logo reference. The id is 0
 * until it is set.
 */
package com.talsanor.browser.entity;

import java.io.Serializable;

/**
 * 搜索到的游戏
 */
public class GameInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id; // 游戏 id
	private String name; // 名称
	private String logo; // logo

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}
}
