/*
 * One banner of the square page: an image address, an int jump code and a BannerParams with the
 * target ids, all stored as given.
 */
package com.talsanor.browser.entity.game;

import java.io.Serializable;

/**
 * 广场的 banner
 * type：1 游戏，2 用户，3/4/7 网址，5 合辑，6 频道
 */
public class BannerInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String banner; // 图片地址
	/**
	 * Defaults to 0 when never set, which is none of the listed codes.
	 */
	private int type; // 跳转类型
	private BannerParams params; // 跳转参数

	public String getBanner() {
		return banner;
	}

	public void setBanner(String banner) {
		this.banner = banner;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public BannerParams getParams() {
		return params;
	}

	public void setParams(BannerParams params) {
		this.params = params;
	}
}
