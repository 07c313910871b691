/*
 * Serializable search result for one guide: its title keywords, name and address. All three are
 * plain strings with no checking, so any of them may be null.
 */
package com.talsanor.browser.entity;

import java.io.Serializable;

/**
 * 游戏攻略（搜索结果）
 */
public class GameRaiderses implements Serializable {

	private static final long serialVersionUID = 1L;

	private String keywords; // 标题关键词
	private String name; // 名称
	private String url; // 网址

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
