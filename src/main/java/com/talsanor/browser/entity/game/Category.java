/*
 * A game category holding its own list of Game entries and a boolean selection flag that stays
 * false until set.
 */
package com.talsanor.browser.entity.game;

import java.io.Serializable;
import java.util.List;

/**
 * 游戏分类
 */
public class Category implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id; // 分类 id
	private String name; // 名称
	private String icon; // 图标
	/**
	 * Stays null when never set, so callers must check before iterating.
	 */
	private List<Game> games; // 分类下的游戏
	private boolean selected; // 是否选中（客户端标记）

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

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public List<Game> getGames() {
		return games;
	}

	public void setGames(List<Game> games) {
		this.games = games;
	}

	/**
	 * The boolean getter uses the is prefix, so bean-style tools see the property as selected.
	 */
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
