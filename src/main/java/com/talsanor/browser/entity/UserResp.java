package com.talsanor.browser.entity;

import com.talsanor.browser.entity.user.UserInfo;

/**
 * Response holding a user record with an image URL and a path; each field stays null until its
 * setter runs.
 */
public class UserResp extends BaseResp
{
	private static final long serialVersionUID = 1L;
	
	private String imageURL;
	private String path;
	private UserInfo user;
	
	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

}
