/*
 * One contact group: a server-reported count beside the list of UserInfo in that group.
 */
package com.talsanor.browser.entity.user;

import java.io.Serializable;
import java.util.List;

/**
 * 联系人分组（已注册 / 待邀请）：服务器给出的人数和该组的用户列表。
 * count is the server's total, which may differ from user.size().
 */
public class ContactListInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int count;            // 人数
	private List<UserInfo> user;  // 用户列表

	/**
	 * Empty constructor so reflective parsers can create the object and then fill it through the
	 * setters.
	 */
	public ContactListInfo() {
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<UserInfo> getUser() {
		return user;
	}

	public void setUser(List<UserInfo> user) {
		this.user = user;
	}

}
