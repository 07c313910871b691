/*
 * Jump target for a banner, with a separate slot for each kind of destination: game, user,
 * address, album, voice channel and chat room. Numeric ids are primitives, so an unset id reads as
 * 0 rather than null.
 */
package com.talsanor.browser.entity.game;

import java.io.Serializable;

/**
 * banner 的跳转参数
 */
public class BannerParams implements Serializable {

	private static final long serialVersionUID = 1L;

	private long gameID; // 游戏 id
	private long userID; // 用户 id
	private String url; // 网址
	private long albumID; // 合辑 id
	/**
	 * Kept as a String, unlike the long chatRoomID below; the two are separate ids and must not be
	 * swapped.
	 */
	private String channelID; // 聊天频道 id
	private long chatRoomID; // 聊天室 id

	public long getGameID() {
		return gameID;
	}

	public void setGameID(long gameID) {
		this.gameID = gameID;
	}

	public long getUserID() {
		return userID;
	}

	public void setUserID(long userID) {
		this.userID = userID;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getAlbumID() {
		return albumID;
	}

	public void setAlbumID(long albumID) {
		this.albumID = albumID;
	}

	public String getChannelID() {
		return channelID;
	}

	public void setChannelID(String channelID) {
		this.channelID = channelID;
	}

	public long getChatRoomID() {
		return chatRoomID;
	}

	public void setChatRoomID(long chatRoomID) {
		this.chatRoomID = chatRoomID;
	}
}
