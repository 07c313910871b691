/*
 * Base chat-room record with its own id, a separate String voice channel id and two int flags for
 * password and membership; ChatRoomInfo extends it.
 */
package com.talsanor.browser.room;

import java.io.Serializable;

/**
 * 聊天室
 */
public class RoomInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id; // 聊天室 id
	private String name; // 名称
	/**
	 * Not the same as id: id is a long room number, while this is the String used for the voice
	 * channel.
	 */
	private String chatRoomID; // 语音频道 id
	private int needPwd; // 1 需要密码
	private int isJoin; // 1 已加入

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

	public String getChatRoomID() {
		return chatRoomID;
	}

	public void setChatRoomID(String chatRoomID) {
		this.chatRoomID = chatRoomID;
	}

	public int getNeedPwd() {
		return needPwd;
	}

	public void setNeedPwd(int needPwd) {
		this.needPwd = needPwd;
	}

	public int getIsJoin() {
		return isJoin;
	}

	public void setIsJoin(int isJoin) {
		this.isJoin = isJoin;
	}
}
