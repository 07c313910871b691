/*
 * Adds a single TileInfo, stored as album, to the common response fields.
 */
package com.talsanor.browser.entity.tile;

import com.talsanor.browser.entity.BaseResp;

public class CollectionInfoResp extends BaseResp{
	
	private static final long serialVersionUID = 1L;
	
	private TileInfo album;

	public TileInfo getAlbum() {
		return album;
	}

	public void setAlbum(TileInfo album) {
		this.album = album;
	}

	

}
