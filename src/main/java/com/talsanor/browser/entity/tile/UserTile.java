/*
 * Response for a user's page, holding that user's tile list beside the UserInfo; as a BaseResp
 * subclass it also carries whatever that base type defines.
 */
package com.talsanor.browser.entity.tile;

import com.talsanor.browser.entity.BaseResp;
import com.talsanor.browser.entity.user.UserInfo;

import java.util.List;

/**
 * 用户主页：合辑列表和用户信息
 */
public class UserTile extends BaseResp {

	private static final long serialVersionUID = 1L;

	private List<TileInfo> albums; // 用户的磁贴/合辑
	private UserInfo user; // 用户信息

	public List<TileInfo> getAlbums() {
		return albums;
	}

	public void setAlbums(List<TileInfo> albums) {
		this.albums = albums;
	}

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}
}
