/*
 * Search response payload grouping three result lists: games, guides and users. Each list stays
 * null when the response omits it, so callers must check before iterating.
 */
package com.talsanor.browser.entity;

import com.talsanor.browser.entity.user.UserInfo;

import java.util.List;

/**
 * 搜索的返回格式
 */
public class SearchResp extends BaseResp {

	private static final long serialVersionUID = 1L;

	private List<GameInfo> gameInfo; // 游戏
	private List<GameRaiderses> gameRaiderses; // 攻略
	private List<UserInfo> users; // 用户

	public List<GameInfo> getGameInfo() {
		return gameInfo;
	}

	public void setGameInfo(List<GameInfo> gameInfo) {
		this.gameInfo = gameInfo;
	}

	public List<GameRaiderses> getGameRaiderses() {
		return gameRaiderses;
	}

	public void setGameRaiderses(List<GameRaiderses> gameRaiderses) {
		this.gameRaiderses = gameRaiderses;
	}

	public List<UserInfo> getUsers() {
		return users;
	}

	public void setUsers(List<UserInfo> users) {
		this.users = users;
	}
}
