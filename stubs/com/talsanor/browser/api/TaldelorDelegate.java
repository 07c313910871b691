/*
 * Stand-in for a type of the Taldelor chat SDK (its library and server can't be had here), written
 * from its one user, api/DispatchListener (the SDK's older single-delegate dispatch).
 */
package com.talsanor.browser.api;

import java.util.List;

/**
 * 旧式的单一回调（TaldelorAPI.mListener），一个事件一个方法。
 */
public interface TaldelorDelegate {

	void onLogin(int code, TaldelorUser currentUser);

	void onLogout(int code);

	void onReconnecting(int code, TaldelorUser currentUser);

	void onGetProfile(int code, TaldelorUser user);

	void onGetUserInfo(int code, TaldelorUser user);

	void onModifyUserInfo(int code, TaldelorUser user);

	void onGetFriendList(int code, List<TaldelorUser> mList);

	void onGetBlockedList(int code, List<TaldelorUser> mList);

	void onSearchUserList(int code, List<TaldelorUser> users, int num);

	void onAddFriend(int code, TaldelorUser user);

	void onAddBlocked(int code, TaldelorUser user);

	void onRemoveFriend(int code, TaldelorUser user);

	void onRemoveBlocked(int code, TaldelorUser user);

	void onGetMessageList(int code, List<TaldelorMessage> mList);

	void onReceiveNotify(int code, TaldelorNotify notify);

	void onSendNotify(int code, TaldelorNotify notify);

	void onSendMessage(int code, TaldelorMessage message);

	void onReceiveMessage(int code, TaldelorMessage message);

	void onDownloadMediaInMessage(int code, TaldelorMessage message);

	void onDownloadMedia(int code, String path, String url);

	void onStartTalk(int code, boolean realTalk, int chatTargetType, TaldelorChatTarget chatTarget);

	void onStopTalk(int code, TaldelorMessage message, boolean realTalk);

	void onDecodeMessage(int code, TaldelorMessage message);

	void onReport(int code, TaldelorMessage message);

	void onPlayStart(int code, TaldelorMessage message);

	void onPlayStartReal(int code, long roomId, String who);

	void onPlaying(int code, int percent);

	void onPlayStop(int code);
}
