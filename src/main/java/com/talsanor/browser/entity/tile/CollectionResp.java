/*
 * Pairs a UserTile page with a TileInfo tile, alongside the common response fields, each read and
 * set through plain accessors.
 */
package com.talsanor.browser.entity.tile;

import com.talsanor.browser.entity.BaseResp;

/**
 * 获取专辑
 *
 */
public class CollectionResp extends BaseResp{

	private static final long serialVersionUID = 1L;
	
	private UserTile userPage;
	private TileInfo tile;
	public UserTile getUserPage() {
		return userPage;
	}
	public void setUserPage(UserTile userPage) {
		this.userPage = userPage;
	}
	public TileInfo getTile() {
		return tile;
	}
	public void setTile(TileInfo tile) {
		this.tile = tile;
	}
	

}
