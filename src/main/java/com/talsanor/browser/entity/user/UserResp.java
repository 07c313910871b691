/*
 * Response for the personal centre and contact screens: user info, an image URL, a path, a message
 * centre and a nested ContactInfo. Because ContactInfo is itself a BaseResp, a UserResp can hold
 * two sets of the common fields, its own and those of the nested contact.
 */
package com.talsanor.browser.entity.user;

import com.talsanor.browser.entity.BaseResp;

public class UserResp  extends BaseResp {
	
	private static final long serialVersionUID = 1L;
	
	/************ 个人中心 ************/
	private UserInfo 	 user; // 用户信息
	
	private String 		imageURL;
	
	private String 		path;
	
	private MessageCenter   messageCenter; // 消息中心
	
	/************ 联系人信息  ************/
	private ContactInfo  contact;
	
	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	public ContactInfo getContact() {
		return contact;
	}

	public void setContact(ContactInfo contact) {
		this.contact = contact;
	}


	public MessageCenter getMessageCenter() {
		return messageCenter;
	}

	public void setMessageCenter(MessageCenter messageCenter) {
		this.messageCenter = messageCenter;
	}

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

}
