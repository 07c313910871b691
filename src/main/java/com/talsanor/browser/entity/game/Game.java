/*
 * One game as parsed from JSON: id, display texts, image addresses, the address that opens the
 * game and an int favorite flag. Only gUrl needs an explicit JSON key mapping; every other
 * property follows its getter and setter names.
 */
package com.talsanor.browser.entity.game;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 游戏
 */
public class Game implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id; // 游戏 id
	private String name; // 名称
	private String logo; // logo
	private String gUrl; // 游戏地址
	/**
	 * Array of image addresses kept as given; null when never set.
	 */
	private String[] photos; // 截图
	private String description; // 介绍（html）
	private String subTitle; // 副标题
	private int favorite; // 0 未收藏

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

	/**
	 * Without the annotation fastjson would derive the key from the method name getGUrl, which
	 * does not match the gUrl key, so the value would never be read or written under that name.
	 */
	@JSONField(name = "gUrl")
	public String getGUrl() {
		return gUrl;
	}

	@JSONField(name = "gUrl")
	public void setGUrl(String gUrl) {
		this.gUrl = gUrl;
	}

	public String[] getPhotos() {
		return photos;
	}

	public void setPhotos(String[] photos) {
		this.photos = photos;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public int getFavorite() {
		return favorite;
	}

	public void setFavorite(int favorite) {
		this.favorite = favorite;
	}
}
