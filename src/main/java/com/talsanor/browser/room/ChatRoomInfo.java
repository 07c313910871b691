/*
 * Room detail that extends RoomInfo, so it also holds the base id, name, voice channel id and
 * flags, and adds member, creator, favorite and share data.
 */
package com.talsanor.browser.room;

import com.talsanor.browser.entity.user.UserInfo;

import java.util.List;

/**
 * 聊天室详情（1020 getRoomInfo 的 chatRoom）：RoomInfo 的字段加上成员、创建者、收藏状态和分享链接。
 */
public class ChatRoomInfo extends RoomInfo {

	private static final long serialVersionUID = 1L;

	private List<UserInfo> users; // 房间成员
	private long userID;          // 创建者
	/**
	 * An int flag, so checks should compare with the listed values rather than treat it as a
	 * boolean.
	 */
	private int favorite;         // 0 未收藏，1 已收藏
	private String shareUrl;      // 分享链接

	public ChatRoomInfo() {
	}

	public List<UserInfo> getUsers() {
		return users;
	}

	public void setUsers(List<UserInfo> users) {
		this.users = users;
	}

	public long getUserID() {
		return userID;
	}

	public void setUserID(long userID) {
		this.userID = userID;
	}

	public int getFavorite() {
		return favorite;
	}

	public void setFavorite(int favorite) {
		this.favorite = favorite;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

}
