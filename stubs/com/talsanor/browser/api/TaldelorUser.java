/*
 * Stand-in for a type of the Taldelor chat SDK (its library and server can't be had here), written
 * from the app's callers; the replacement itself is com.taldelor.api.TaldelorAPI.
 */
package com.talsanor.browser.api;

/**
 * 聊天用户：name 是用户的 talsanorID（十进制字符串），另有昵称和头像。
 */
public class TaldelorUser extends TaldelorChatTarget {

	private static final long serialVersionUID = 1L;

	private String nickname;
	private String avatar;

	public TaldelorUser() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	@Override
	public String toString() {
		return "TaldelorUser [name=" + name + ", nickname=" + nickname + ", avatar=" + avatar + "]";
	}
}
