/*
 * Stand-in for com.taldelor.api.voichannel.TalkMode of the Taldelor voice-channel SDK, whose voice
 * servers can't be had here (see VoiChannelAPI). The app only prints it.
 */
package com.taldelor.api.voichannel;

/**
 * 频道的说话模式。
 */
public enum TalkMode {
	/** 自由发言：没被禁言的成员都可以说话 */
	Free
}
