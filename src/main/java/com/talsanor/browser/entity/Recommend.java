/*
 * Serializable recommendation entry holding only a name and a logo reference, both null until set.
 */
package com.talsanor.browser.entity;

import java.io.Serializable;

/**
 * 推荐项
 */
public class Recommend implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name; // 名称
	private String logo; // logo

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
