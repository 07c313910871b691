/*
 * One user record shared by profiles, follow lists, contacts, messages, tiles and voice chat
 * rooms, so a given instance usually has only some fields set. Follow state, counts and flags are
 * plain ints or booleans that default to 0 or false; strings such as birthday are stored as
 * received and never parsed here.
 */
package com.talsanor.browser.entity.user;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Not interchangeable with userID further down; each field holds its own id.
	 */
	private long talsanorID; // 用户 id
	/**
	 * A normal serialized field, so a stored UserInfo keeps the session string along with
	 * everything else.
	 */
	private String sessionID; // 登录会话
	private String nickName; // 昵称
	private String avatar; // 头像
	private String cover; // 封面
	private String desc; // 签名
	private int sex; // 性别
	/**
	 * Kept as text; nothing here checks the stated pattern, so an empty or malformed value passes
	 * through unchanged.
	 */
	private String birthday; // 生日 yyyy-MM-dd
	private int type; // 0 游客
	private int followStatus; // 0 未关注，1 已关注，2 自己，3 相互关注，4 粉丝
	private int followCount; // 关注数
	private int fansCount; // 粉丝数
	private int favorite; // 0 未收藏
	private String shareUrl; // 分享链接
	private String mobile; // 手机号
	private String contactName; // 通讯录中的名字
	private String snsName; // 第三方平台昵称
	/**
	 * A long here, while TaldeLorManager holds voice user ids as Strings, so matching the two
	 * needs a conversion such as String.valueOf(userID).
	 */
	private long userID; // 语音聊天 id
	/**
	 * These four room flags default to false and change only through their setters; nothing here
	 * keeps them in step with TaldeLorManager's member maps.
	 */
	private boolean online; // 是否在线（聊天室）
	private boolean creator; // 是否房主（聊天室）
	private boolean speak; // 是否正在说话
	/**
	 * The name is kept as spelled; the getter is isFortbitTalk, so bean tools and JSON keys use
	 * the same spelling.
	 */
	private boolean fortbitTalk; // 是否被禁言

	public long getTalsanorID() {
		return talsanorID;
	}

	public void setTalsanorID(long talsanorID) {
		this.talsanorID = talsanorID;
	}

	public String getSessionID() {
		return sessionID;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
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

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getFollowStatus() {
		return followStatus;
	}

	public void setFollowStatus(int followStatus) {
		this.followStatus = followStatus;
	}

	public int getFollowCount() {
		return followCount;
	}

	public void setFollowCount(int followCount) {
		this.followCount = followCount;
	}

	public int getFansCount() {
		return fansCount;
	}

	public void setFansCount(int fansCount) {
		this.fansCount = fansCount;
	}

	public int getFavorite() {
		return favorite;
	}

	public void setFavorite(int favorite) {
		this.favorite = favorite;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getSnsName() {
		return snsName;
	}

	public void setSnsName(String snsName) {
		this.snsName = snsName;
	}

	public long getUserID() {
		return userID;
	}

	public void setUserID(long userID) {
		this.userID = userID;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public boolean isCreator() {
		return creator;
	}

	public void setCreator(boolean creator) {
		this.creator = creator;
	}

	public boolean isSpeak() {
		return speak;
	}

	public void setSpeak(boolean speak) {
		this.speak = speak;
	}

	public boolean isFortbitTalk() {
		return fortbitTalk;
	}

	public void setFortbitTalk(boolean fortbitTalk) {
		this.fortbitTalk = fortbitTalk;
	}
}
