/*
 * Wraps a list of NearbyUser entries with the common response fields, and toString passes the
 * object to Utils.toString.
 */
package com.talsanor.browser.entity;

import com.talsanor.browser.util.Utils;

import java.util.List;

/**
 * 附近的觅友返回格式
 *
 */
public class NearbyUserResp extends BaseResp{

	private static final long serialVersionUID = 1L;
	
	private List<NearbyUser> users;

	public List<NearbyUser> getUsers() {
		return users;
	}

	public void setUsers(List<NearbyUser> users) {
		this.users = users;
	}
	
	@Override
	public String toString() {
		return Utils.toString(this);
	}
}
