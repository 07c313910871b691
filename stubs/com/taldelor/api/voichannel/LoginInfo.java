/*
 * Stand-in for com.taldelor.api.voichannel.LoginInfo of the Taldelor voice-channel SDK, whose voice
 * servers can't be had here (see VoiChannelAPI). Only the members the app calls.
 */
package com.taldelor.api.voichannel;

/**
 * 进入语音频道时使用的身份：用户 id 和昵称（VoiChannelAPI.setLoginInfo）。
 */
public class LoginInfo {

	String userId;
	String nickname;

	public LoginInfo() {
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
