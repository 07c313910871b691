/*
 * Stand-in for com.taldelor.api.voichannel.MemberType of the Taldelor voice-channel SDK, whose voice
 * servers can't be had here (see VoiChannelAPI).
 */
package com.taldelor.api.voichannel;

/**
 * 频道成员的身份。
 */
public enum MemberType {
	/** 普通成员 */
	Common,
	/** 频道的主人（本替代品里：在本进程内第一个进入该频道的人） */
	President
}
