/*
 * One module cell of the game detail page: a name, an icon address and a voidType marker.
 */
package com.talsanor.browser.entity.game;

import java.io.Serializable;

/**
 * 游戏详情页的功能模块
 */
public class GameModule implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name; // 名称
	private String logo; // 图标
	/**
	 * Defaults to 0, so any module built from server data counts as a real cell unless code sets
	 * it to 1.
	 */
	private int voidType; // 1 为补位的空格子（客户端标记）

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

	public int getVoidType() {
		return voidType;
	}

	public void setVoidType(int voidType) {
		this.voidType = voidType;
	}
}
