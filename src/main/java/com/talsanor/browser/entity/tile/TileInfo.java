/*
 * One tile, used alike for home grid cells, albums and their contents, and square recommendations,
 * which is why it carries fields for every kind: game addresses, web addresses, user data and
 * chat-room ids. Which fields matter depends on type; every field left unset stays null, 0 or
 * false. Tiles nest through items, so an album tile holds its content tiles as TileInfo children.
 */
package com.talsanor.browser.entity.tile;

import com.talsanor.browser.entity.user.UserInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 磁贴（主页格子、合辑及其内容、广场推荐）
 * type：0 我的游戏，1 游戏，2 用户，3/4 网页，5 合辑，6 聊天室；子内容在 items 中。
 */
public class TileInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The same slot holds ids from different tables, so comparing ids across tiles only means
	 * something when their types match.
	 */
	private long id; // 磁贴 id（按 type 为合辑、游戏或用户 id）
	private int type; // 磁贴类型
	private String title; // 标题
	private String name; // 名称
	private String icon; // 图标
	private String smallIcon; // 角标小图
	private String logo; // logo
	private String url; // 网址
	private String gameUrl; // 游戏地址
	private String description; // 描述
	private String shareUrl; // 分享链接
	private int favorite; // 0 未收藏
	private int voidType; // 0 显示收藏按钮
	private long sortID; // 排序 id，调整顺序时按此上传
	/**
	 * Owner id as a bare number; user may also carry the owner, and nothing here keeps the two in
	 * step.
	 */
	private long talsanorID; // 所属用户 id
	/**
	 * A String here, while BannerParams keeps its chat-room id as a long, so values cannot move
	 * between the two without conversion.
	 */
	private String chatRoomID; // 聊天频道 id
	private UserInfo user; // 所属用户
	/**
	 * Children are full TileInfo objects and may hold items of their own; null when no content
	 * list was set.
	 */
	private List<TileInfo> items; // 子磁贴
	/**
	 * Starts false on each new tile and changes only through setDeal.
	 */
	private boolean deal; // 编辑模式下是否选中（客户端标记）

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getSmallIcon() {
		return smallIcon;
	}

	public void setSmallIcon(String smallIcon) {
		this.smallIcon = smallIcon;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getGameUrl() {
		return gameUrl;
	}

	public void setGameUrl(String gameUrl) {
		this.gameUrl = gameUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public int getFavorite() {
		return favorite;
	}

	public void setFavorite(int favorite) {
		this.favorite = favorite;
	}

	public int getVoidType() {
		return voidType;
	}

	public void setVoidType(int voidType) {
		this.voidType = voidType;
	}

	public long getSortID() {
		return sortID;
	}

	public void setSortID(long sortID) {
		this.sortID = sortID;
	}

	public long getTalsanorID() {
		return talsanorID;
	}

	public void setTalsanorID(long talsanorID) {
		this.talsanorID = talsanorID;
	}

	public String getChatRoomID() {
		return chatRoomID;
	}

	public void setChatRoomID(String chatRoomID) {
		this.chatRoomID = chatRoomID;
	}

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	public List<TileInfo> getItems() {
		return items;
	}

	public void setItems(List<TileInfo> items) {
		this.items = items;
	}

	public boolean isDeal() {
		return deal;
	}

	public void setDeal(boolean deal) {
		this.deal = deal;
	}
}
