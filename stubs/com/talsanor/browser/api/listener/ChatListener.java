/*
 * Stand-in for a listener of the Taldelor chat SDK (its library and server can't be had here),
 * written from the app's callers; the replacement itself is com.taldelor.api.TaldelorAPI, which
 * calls it on the main thread.
 */
package com.talsanor.browser.api.listener;

import com.talsanor.browser.api.TaldelorChatTarget;
import com.talsanor.browser.api.TaldelorMessage;

import java.util.List;

/**
 * 消息收发、录音回调。
 */
public interface ChatListener extends TaldelorListener {

	void onSendMessage(int code, TaldelorMessage message);

	void onReceiveMessage(int code, TaldelorMessage message);

	void onGetMessageList(int code, List<TaldelorMessage> mList);

	void onReleaseMessage(int code);

	void onReport(int code, TaldelorMessage message);

	void onDecodeMessage(int code, TaldelorMessage message);

	void onStartTalk(int code, boolean realTalk, int chatTargetType, TaldelorChatTarget chatTarget);

	/** message 为录好的语音消息（未发送），失败时为 null */
	void onStopTalk(int code, TaldelorMessage message, boolean realTalk);
}
