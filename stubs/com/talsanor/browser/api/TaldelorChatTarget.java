/*
 * Stand-in for a type of the Taldelor chat SDK (its library and server can't be had here), written
 * from the app's callers; the replacement itself is com.taldelor.api.TaldelorAPI.
 */
package com.talsanor.browser.api;

import java.io.Serializable;

/**
 * 聊天对象（用户或群）：Id 和 name。
 */
public class TaldelorChatTarget implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 群 id（用户为 0） */
	public long Id;
	/** 名字；用户的名字就是他的 talsanorID（十进制字符串） */
	public String name;

}
