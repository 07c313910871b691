/*
 * Token payload from an authorization request, with fields named after the server's keys. Every
 * value, even the lifetime, is held as a String.
 */
package com.talsanor.browser.entity;

/**
 * 授权登录的返回格式（OAuth 令牌）。Field names follow the server's JSON keys; all are kept as
 * strings because they are only handed on as result extras.
 */
public class AuthorizeResp extends BaseResp {

	private static final long serialVersionUID = 1L;

	private String openid;
	/**
	 * Kept as text, for example "7200", so a caller that needs a number must parse it.
	 */
	private String expires_in;    // 有效期（秒）
	private String refresh_token;
	private String access_token;

	public AuthorizeResp() {
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getExpires_in() {
		return expires_in;
	}

	public void setExpires_in(String expires_in) {
		this.expires_in = expires_in;
	}

	public String getRefresh_token() {
		return refresh_token;
	}

	public void setRefresh_token(String refresh_token) {
		this.refresh_token = refresh_token;
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

}
