/*
 * A single message with its id, creation time, text and sender UserInfo, stored exactly as set.
 */
package com.talsanor.browser.entity.user;

import java.io.Serializable;

/**
 * 消息中心的一条消息。id is also the paging cursor (prevID) for the next page.
 */
public class MsgInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;         // 消息 id
	/**
	 * A millisecond count, not seconds; divide by 1000 before handing it to any API that expects
	 * seconds.
	 */
	private long createDt;   // 创建时间（毫秒）
	private String msgText;  // 消息内容（可含表情）
	private UserInfo user;   // 发送者

	public MsgInfo() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getCreateDt() {
		return createDt;
	}

	public void setCreateDt(long createDt) {
		this.createDt = createDt;
	}

	public String getMsgText() {
		return msgText;
	}

	public void setMsgText(String msgText) {
		this.msgText = msgText;
	}

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

}
