/*
 * Stand-in for a listener of the Taldelor chat SDK (its library and server can't be had here),
 * written from the app's callers; the replacement itself is com.taldelor.api.TaldelorAPI, which
 * calls it on the main thread.
 */
package com.talsanor.browser.api.listener;

import com.talsanor.browser.api.TaldelorMessage;
import com.talsanor.browser.api.TaldelorNotify;
import com.talsanor.browser.api.TaldelorUser;

/**
 * 后台通知回调（TaldelorService）。A listener that is also a ChatListener gets arriving messages
 * through ChatListener.onReceiveMessage only.
 */
public interface NotifyListener extends TaldelorListener {

	/**
	 * 一条发给当前用户的消息到达，且没有打开与发送者的会话。offline: 消息是在该用户不在线时发来、
	 * 登录后才收到的。
	 */
	void onReceiveMessage(int code, TaldelorMessage message, boolean offline);

	void onSendMessage(int code, TaldelorMessage message);

	void onReceiveNotify(int code, TaldelorNotify notify);

	void onNotifyStateChanged();

	void onAddFriend(int code, TaldelorUser user);

	void onRemoveFriend(int code, TaldelorUser user);
}
