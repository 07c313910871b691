/*
 * Stand-in for a listener of the Taldelor chat SDK (its library and server can't be had here),
 * written from the app's callers; the replacement itself is com.taldelor.api.TaldelorAPI, which
 * calls it on the main thread.
 */
package com.talsanor.browser.api.listener;

import com.talsanor.browser.api.TaldelorUser;

import java.util.List;

/**
 * 用户资料、好友和黑名单回调。
 */
public interface UserListener extends TaldelorListener {

	void onGetProfile(int code, TaldelorUser user);

	void onRequestTaldelorUser(int code, TaldelorUser user);

	void onModifyTaldelorUser(int code, TaldelorUser user);

	void onAddFriend(int code, TaldelorUser user);

	void onRemoveFriend(int code, TaldelorUser user);

	void onAddBlocked(int code, TaldelorUser user);

	void onRemoveBlocked(int code, TaldelorUser user);

	void onSearchUserList(int code, List<TaldelorUser> users, int num);

	void onGetFriendList(int code, List<TaldelorUser> mList);

	void onGetBlockedList(int code, List<TaldelorUser> mList);
}
