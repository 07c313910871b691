/*
 * A single BaseResp subclass reused for two kinds of request, so fields a response does not use
 * stay at their defaults: friends null, status 0, url null.
 */
package com.talsanor.browser.entity.user;

import com.talsanor.browser.entity.BaseResp;

import java.util.List;

/**
 * 微信 / QQ 好友和微信红包的返回格式。
 * The friend requests fill friends; the red-packet request fills status (1 = ok) and url.
 */
public class WeixinResp extends BaseResp {

	private static final long serialVersionUID = 1L;

	private List<UserInfo> friends; // 好友列表
	/**
	 * 0 when unset, so a response without a status reads as not usable.
	 */
	private int status;             // 1 表示红包可用
	private String url;             // 红包链接

	public WeixinResp() {
	}

	public List<UserInfo> getFriends() {
		return friends;
	}

	public void setFriends(List<UserInfo> friends) {
		this.friends = friends;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
