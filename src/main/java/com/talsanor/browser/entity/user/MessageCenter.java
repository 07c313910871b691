/*
 * One page of message-centre results: the MsgInfo list and an int flag saying whether another page
 * exists.
 */
package com.talsanor.browser.entity.user;

import java.io.Serializable;
import java.util.List;

/**
 * 消息中心：一页消息和是否有下一页（next == 1 表示还有）。
 */
public class MessageCenter implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null when unset, so a missing list and an empty page look different to callers.
	 */
	private List<MsgInfo> msg; // 消息列表
	private int next;          // 是否有下一页

	public MessageCenter() {
	}

	public List<MsgInfo> getMsg() {
		return msg;
	}

	public void setMsg(List<MsgInfo> msg) {
		this.msg = msg;
	}

	public int getNext() {
		return next;
	}

	public void setNext(int next) {
		this.next = next;
	}

}
