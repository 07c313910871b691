/*
 * Stand-in for a type of the Taldelor chat SDK (its library and server can't be had here), written
 * from its one user, api/DispatchListener (the SDK's older single-delegate dispatch).
 */
package com.talsanor.browser.api;

/**
 * 事件类型，DispatchListener 据此选择 TaldelorDelegate 的回调。
 */
public enum TaldelorEventCode {
	TaldelorEventCodeLogin, TaldelorEventCodeLogout, TaldelorEventCodeGetProfile, TaldelorEventCodeGetUserInfo,
	TaldelorEventCodeModifyUserInfo, TaldelorEventCodeGetFriendList, TaldelorEventCodeGetBlockedList,
	TaldelorEventCodeSearchUserList, TaldelorEventCodeAddFriend, TaldelorEventCodeAddBlocked,
	TaldelorEventCodeRemoveFriend, TaldelorEventCodeRemoveBlocked, TaldelorEventCodeGetHistoryMessageList,
	TaldelorEventCodeReceiveNotify, TaldelorEventCodeSendMessage, TaldelorEventCodeReceiveMessage,
	TaldelorEventCodeDownloadMessage, TaldelorEventCodeStartTalk, TaldelorEventCodeStopTalk,
	TaldelorEventCodeDownloadMedia, TaldelorEventCodePlayStart, TaldelorEventCodeRealPlayStart,
	TaldelorEventCodePlaying, TaldelorEventCodePlayStop, TaldelorEventCodeReport, TaldelorEventCodeDecodeFinished,
	TaldelorEventCodeSendNotify, TaldelorEventCodeReconnecting
}
