/*
 * Stand-in for a listener of the Taldelor chat SDK (its library and server can't be had here),
 * written from the app's callers; the replacement itself is com.taldelor.api.TaldelorAPI, which
 * calls it on the main thread.
 */
package com.talsanor.browser.api.listener;

import com.talsanor.browser.api.TaldelorUser;

/**
 * 登录状态回调。
 */
public interface LoginListener extends TaldelorListener {

	/** code 0 登录成功，5 已经登录（重复登录），6 离线登录 */
	void onLogin(int code, TaldelorUser currentUser);

	void onLogout(int code);

	void onReconnecting(int code, TaldelorUser currentUser);
}
