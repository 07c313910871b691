/*
 * Serializable record of a nearby user: id, nickname, avatar reference, signature, last play time
 * and the games played. Numeric fields default to 0 and references to null until set. The games
 * list is stored as given, not copied.
 */
package com.talsanor.browser.entity;

import com.talsanor.browser.entity.game.Game;

import java.io.Serializable;
import java.util.List;

/**
 * 附近的觅友
 */
public class NearbyUser implements Serializable {

	private static final long serialVersionUID = 1L;

	private long userID; // 用户 id
	private String nickName; // 昵称
	private String avatar; // 头像
	private String desc; // 签名
	private long playTime; // 最近玩游戏的时间（毫秒）
	private List<Game> games; // 玩过的游戏

	public long getUserID() {
		return userID;
	}

	public void setUserID(long userID) {
		this.userID = userID;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public long getPlayTime() {
		return playTime;
	}

	public void setPlayTime(long playTime) {
		this.playTime = playTime;
	}

	public List<Game> getGames() {
		return games;
	}

	public void setGames(List<Game> games) {
		this.games = games;
	}
}
