/*
 * A game platform reduced to its id, name and logo address, stored as given with no checks; the id
 * is a primitive long, so an unset id reads as 0.
 */
package com.talsanor.browser.entity.game;

import java.io.Serializable;

/**
 * 游戏平台
 */
public class GamePlatform implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id; // 平台 id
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
