/*
 * Response payload for the game named in an authorization request: a logo reference and a display
 * name, both plain settable strings.
 */
package com.talsanor.browser.entity;

/**
 * 授权登录时请求的游戏（应用）信息：图标和名称。
 */
public class AuthGameResp extends BaseResp {

	private static final long serialVersionUID = 1L;

	private String logo; // 图标地址（不带尺寸后缀）
	private String name; // 游戏名称

	public AuthGameResp() {
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
