/*
 * Each event type selects exactly one listener callback and casts the varargs payload by position
 * to that callback's parameters. The status code is forwarded unchanged. When no listener is set,
 * every case does nothing. The caller must supply the payload in the order and types each case
 * expects, or the cast fails with ClassCastException, or a missing element fails with
 * ArrayIndexOutOfBoundsException. Some callbacks are named differently from their events, for
 * example GetHistoryMessageList goes to onGetMessageList and DecodeFinished to onDecodeMessage.
 */
package com.talsanor.browser.api;

import com.taldelor.api.TaldelorAPI;

import java.util.List;

/**
 * Routes SDK events to the single listener held in TaldelorAPI.mListener, unpacking the varargs
 * payload for each event type.
 */
public class DispatchListener {

	/**
	 * Package-private and static, so only classes in this package dispatch events.
	 */
	static void onListener(TaldelorEventCode type, int code, Object... obj) {
		// Read once per call, so the listener present at entry receives the event.
		TaldelorDelegate mListener = TaldelorAPI.mListener;
		switch (type) {
		case TaldelorEventCodeLogin:
			if (null != mListener) {
				mListener.onLogin(code, (TaldelorUser) obj[0]);
			}
			break;
		case TaldelorEventCodeLogout:
			if (null != mListener) {
				mListener.onLogout(code);
			}
			break;
		case TaldelorEventCodeGetProfile:
			if (null != mListener) {
				mListener.onGetProfile(code, (TaldelorUser) obj[0]);
			}
			break;
		case TaldelorEventCodeGetUserInfo:
			if (null != mListener) {
				mListener.onGetUserInfo(code, (TaldelorUser) obj[0]);
			}
			break;
		case TaldelorEventCodeModifyUserInfo:
			if (null != mListener) {
				mListener.onModifyUserInfo(code, (TaldelorUser) obj[0]);
			}
			break;
		case TaldelorEventCodeGetFriendList:
			if (null != mListener) {
				mListener.onGetFriendList(code, (List<TaldelorUser>) obj[0]);
			}
			break;
		case TaldelorEventCodeGetBlockedList:
			if (null != mListener) {
				mListener.onGetBlockedList(code, (List<TaldelorUser>) obj[0]);
			}
			break;
		// Search results carry two values: the user list in obj[0] and an Integer in obj[1].
		case TaldelorEventCodeSearchUserList: {
			if (null != mListener) {
				mListener.onSearchUserList(code, (List<TaldelorUser>) obj[0],
						(Integer) obj[1]);
			}
		}
			break;
		case TaldelorEventCodeAddFriend:
			if (null != mListener) {
				mListener.onAddFriend(code, (TaldelorUser) obj[0]);
			}
			break;
		case TaldelorEventCodeAddBlocked:
			if (null != mListener) {
				mListener.onAddBlocked(code, (TaldelorUser) obj[0]);
			}
			break;
		case TaldelorEventCodeRemoveFriend:
			if (null != mListener) {
				mListener.onRemoveFriend(code, (TaldelorUser) obj[0]);
			}
			break;
		case TaldelorEventCodeRemoveBlocked:
			if (null != mListener) {
				mListener.onRemoveBlocked(code, (TaldelorUser) obj[0]);
			}
			break;
		case TaldelorEventCodeGetHistoryMessageList:
			if (null != mListener) {
				// History message lists are delivered through onGetMessageList.
				mListener.onGetMessageList(code, (List<TaldelorMessage>) obj[0]);
			}
			break;
		case TaldelorEventCodeReceiveNotify:
			if (null != mListener) {
				mListener.onReceiveNotify(code, (TaldelorNotify) obj[0]);
			}
			break;
		case TaldelorEventCodeSendMessage:
			if (null != mListener) {
				mListener.onSendMessage(code, (TaldelorMessage) obj[0]);
			}
			break;
		case TaldelorEventCodeReceiveMessage:
			if (null != mListener) {
				mListener.onReceiveMessage(code, (TaldelorMessage) obj[0]);
			}
			break;
		case TaldelorEventCodeDownloadMessage:
			if (null != mListener) {
				// Message downloads are delivered through onDownloadMediaInMessage.
				mListener.onDownloadMediaInMessage(code, (TaldelorMessage) obj[0]);
			}
			break;
		// Start-talk carries three values, in order: a Boolean, an Integer and the chat target.
		case TaldelorEventCodeStartTalk:
			if (null != mListener) {
				mListener.onStartTalk(code, (Boolean) obj[0], (Integer) obj[1],
						(TaldelorChatTarget) obj[2]);
			}
			break;
		case TaldelorEventCodeStopTalk:
			if (null != mListener) {
				// The only case that tolerates null elements: message stays null and success
				// defaults to false. For example, obj = {null, null} yields onStopTalk(code, null,
				// false). obj must still hold at least two elements.
				TaldelorMessage message = null;
				Boolean isSuccess = false;
				if (null != obj[0]) {
					message = (TaldelorMessage) obj[0];
				}
				if (null != obj[1]) {
					isSuccess = (Boolean) obj[1];
				}
				mListener.onStopTalk(code, message, isSuccess);
			}
			break;
		case TaldelorEventCodeDownloadMedia:
			if (null != mListener) {
				// Both payload values are Strings, passed through in the order given.
				mListener.onDownloadMedia(code, (String) obj[0], (String) obj[1]);
			}
			break;
		case TaldelorEventCodePlayStart:
			if (null != mListener) {
				mListener.onPlayStart(code, (TaldelorMessage) obj[0]);
			}
			break;
		case TaldelorEventCodeRealPlayStart:
			if (null != mListener) {
				// Expects a Long then a String, delivered through onPlayStartReal.
				mListener.onPlayStartReal(code, (Long) obj[0], (String) obj[1]);
			}
			break;
		case TaldelorEventCodePlaying:
			if (null != mListener) {
				mListener.onPlaying(code, (Integer) obj[0]);
			}
			break;
		case TaldelorEventCodePlayStop:
			if (null != mListener) {
				// Play-stop, like logout, reads no payload, so obj may be empty.
				mListener.onPlayStop(code);
			}
			break;
		case TaldelorEventCodeReport:
			if (null != mListener) {
				mListener.onReport(code, (TaldelorMessage) obj[0]);
			}
			break;
		case TaldelorEventCodeDecodeFinished:
			if (null != mListener) {
				// Decode results arrive under the DecodeFinished event but call onDecodeMessage.
				mListener.onDecodeMessage(code, (TaldelorMessage) obj[0]);
			}
			break;
		case TaldelorEventCodeSendNotify:
			if (null != mListener) {
				mListener.onSendNotify(code, (TaldelorNotify) obj[0]);
			}
			break;
		case TaldelorEventCodeReconnecting:
			if (null != mListener) {
				mListener.onReconnecting(code, (TaldelorUser) obj[0]);
			}
			break;
		// Event types without a case are ignored silently.
		default:
			break;
		}
	}
}
