/*
 * Response bean for game screens. On top of the common response fields it can carry a category, a
 * game_info block, a platform, lists of games and platforms, a share URL, an int array named sort
 * and a RecommendPage named square. Each field has only a plain getter and setter, so any of them
 * is null when the reply leaves it out.
 */
package com.talsanor.browser.entity.game;

import com.talsanor.browser.entity.BaseResp;

import java.util.List;

public class NGameResp extends BaseResp{

	private static final long serialVersionUID = 1L;
	
	private Category category;
	
	private GameInfo game_info;
	
	private GamePlatform platform;
	
	private List<Game> gameList;
	
	private List<GamePlatform> platformList;
	
	private String shareUrl;
	
	private int[] sort;

	private RecommendPage square;

	public RecommendPage getSquare() {
		return square;
	}

	public void setSquare(RecommendPage square) {
		this.square = square;
	}

	public Category getCategory() {
		return category;
	}

	public void setCategory(Category category) {
		this.category = category;
	}

	public GameInfo getGame_info() {
		return game_info;
	}

	public void setGame_info(GameInfo game_info) {
		this.game_info = game_info;
	}

	public GamePlatform getPlatform() {
		return platform;
	}

	public void setPlatform(GamePlatform platform) {
		this.platform = platform;
	}

	public List<Game> getGameList() {
		return gameList;
	}

	public void setGameList(List<Game> gameList) {
		this.gameList = gameList;
	}

	public List<GamePlatform> getPlatformList() {
		return platformList;
	}

	public void setPlatformList(List<GamePlatform> platformList) {
		this.platformList = platformList;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	
	/**
	 * Returns the stored array itself, so changes a caller makes to its elements show in this
	 * object.
	 */
	public int[] getSort() {
		return sort;
	}

	public void setSort(int[] sort) {
		this.sort = sort;
	}
}
