/*
 * Stand-in for com.taldelor.api.voichannel.VoiChannelAPIListener of the Taldelor voice-channel SDK,
 * whose voice servers can't be had here (see VoiChannelAPI). Only the callbacks the app implements.
 */
package com.taldelor.api.voichannel;

import java.util.Map;

/**
 * 语音频道的事件回调。所有回调都由 VoiChannelAPI 投递到主线程，不会在调用方的调用里同步发生。
 */
public interface VoiChannelAPIListener {

	/** 加入频道的结果 */
	void onJoinChannel(boolean success);

	/** 离开频道（自己退出，或被踢出） */
	void onExitChannel(boolean success);

	/** 语音会话结束（exit） */
	void onExit(boolean success);

	/** 所在频道被移除 */
	void onChannelRemoved();

	/** 频道里有一个成员（加入时逐个报告已有成员，之后报告新来的成员） */
	void onGetChannelMember(String userId);

	/** 成员离开了频道 */
	void onRemoveChannelMember(String userId);

	/** 成员被禁言或解除禁言 */
	void onSilencedStateChanged(boolean silenced, String userId);

	/** 本机静音（不再播放频道声音）或恢复 */
	void onMuteStateChanged(boolean muted);

	/** 成员开始说话 */
	void onStartTalking(String userId);

	/** 成员停止说话 */
	void onStopTalking(String userId);

	/** 成员身份：用户 id → 身份 */
	void notifyChannelMemberTypes(Map<String, MemberType> typeMap);

	/** 频道的说话模式 */
	void notifyChannelTalkMode(TalkMode talkMode);

	/** 出错 */
	void onError(ErrorType errorType);

	/** requestChannelDetail 的结果 */
	void onGetChannelDetail(ChannelInfo channelInfo);

	/** requestUserNickname 的结果：用户 id → 昵称（只含知道昵称的用户） */
	void onGetUserNickname(Map<String, String> userMap);
}
