/*
 * Whole response of the square page: banners, two tile lists, the category list and paging state.
 * Paging uses next as the more-pages flag and lastContentID as the cursor to send when asking for
 * the following page.
 */
package com.talsanor.browser.entity.game;

import com.talsanor.browser.entity.tile.TileInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 广场页：banner、推荐、热门和游戏分类
 */
public class RecommendPage implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<BannerInfo> banners; // banner
	private List<TileInfo> recommend; // 推荐
	private List<TileInfo> popular; // 热门
	private List<Category> gameCategory; // 游戏分类
	/**
	 * An int flag, not a boolean; defaults to 0 when missing.
	 */
	private int next; // 是否有下一页
	/**
	 * Primitive long, so it reads as 0 when the response omits it, and callers cannot tell that
	 * apart from a real id of 0.
	 */
	private long lastContentID; // 最后一条的 id，下一页从这里取

	public List<BannerInfo> getBanners() {
		return banners;
	}

	public void setBanners(List<BannerInfo> banners) {
		this.banners = banners;
	}

	public List<TileInfo> getRecommend() {
		return recommend;
	}

	public void setRecommend(List<TileInfo> recommend) {
		this.recommend = recommend;
	}

	public List<TileInfo> getPopular() {
		return popular;
	}

	public void setPopular(List<TileInfo> popular) {
		this.popular = popular;
	}

	public List<Category> getGameCategory() {
		return gameCategory;
	}

	public void setGameCategory(List<Category> gameCategory) {
		this.gameCategory = gameCategory;
	}

	public int getNext() {
		return next;
	}

	public void setNext(int next) {
		this.next = next;
	}

	public long getLastContentID() {
		return lastContentID;
	}

	public void setLastContentID(long lastContentID) {
		this.lastContentID = lastContentID;
	}
}
