/*
 * Stand-in for com.taldelor.api.voichannel.ChannelInfo of the Taldelor voice-channel SDK, whose voice
 * servers can't be had here (see VoiChannelAPI). The app reads none of its members.
 */
package com.taldelor.api.voichannel;

/**
 * 频道详情（requestChannelDetail 的结果）：频道 id 和当时的在线人数。
 */
public class ChannelInfo {

	final String channelId;
	final int memberCount;

	ChannelInfo(String channelId, int memberCount) {
		this.channelId = channelId;
		this.memberCount = memberCount;
	}

	@Override
	public String toString() {
		return "ChannelInfo{" + channelId + ", members=" + memberCount + "}";
	}
}
