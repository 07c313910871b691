/*
 * Follow or fan list response: a list of UserInfo on top of the BaseResp fields, null until set.
 */
package com.talsanor.browser.network.impl;

import com.talsanor.browser.entity.BaseResp;
import com.talsanor.browser.entity.user.UserInfo;

import java.util.List;

/**
 * 关注 / 粉丝列表的返回格式。The paging flag is the inherited next (1 = more pages).
 */
public class UserConnect extends BaseResp {

	private static final long serialVersionUID = 1L;

	private List<UserInfo> user; // 用户列表

	public UserConnect() {
	}

	public List<UserInfo> getUser() {
		return user;
	}

	public void setUser(List<UserInfo> user) {
		this.user = user;
	}

}
