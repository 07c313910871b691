/*
 * Response payload for game and home-page requests. It bundles the game list, the collected games,
 * the weather and the home-page html version, and any part missing from a response stays null.
 */
package com.talsanor.browser.entity;

import com.talsanor.browser.entity.game.Game;

import java.util.List;

/**
 * 游戏和首页数据的返回格式
 */
public class GameResp extends BaseResp {

	private static final long serialVersionUID = 1L;

	private List<Game> games; // 游戏
	private List<Game> collectGames; // 收藏的游戏
	private Weather weather; // 天气
	private HtmlData html; // 首页 html 版本

	public List<Game> getGames() {
		return games;
	}

	public void setGames(List<Game> games) {
		this.games = games;
	}

	public List<Game> getCollectGames() {
		return collectGames;
	}

	public void setCollectGames(List<Game> collectGames) {
		this.collectGames = collectGames;
	}

	public Weather getWeather() {
		return weather;
	}

	public void setWeather(Weather weather) {
		this.weather = weather;
	}

	public HtmlData getHtml() {
		return html;
	}

	public void setHtml(HtmlData html) {
		this.html = html;
	}
}
