/*
 * Stand-in for a type of the Taldelor chat SDK (its library and server can't be had here), written
 * from the app's callers; the replacement itself is com.taldelor.api.TaldelorAPI.
 */
package com.talsanor.browser.api;

import java.io.Serializable;

/**
 * 通知（群邀请）：谁发来的（sender），来自哪个群（from）。
 */
public class TaldelorNotify implements Serializable {

	private static final long serialVersionUID = 1L;

	private TaldelorUser sender;
	private TaldelorChatTarget from;

	public TaldelorNotify(TaldelorUser sender, TaldelorChatTarget from) {
		this.sender = sender;
		this.from = from;
	}

	public TaldelorUser getSender() {
		return sender;
	}

	public TaldelorChatTarget getFrom() {
		return from;
	}
}
