/*
 * Stand-in for com.taldelor.api.voichannel.ErrorType of the Taldelor voice-channel SDK, whose voice
 * servers can't be had here (see VoiChannelAPI). Only the constants the app names.
 */
package com.taldelor.api.voichannel;

/**
 * VoiChannelAPIListener.onError 报告的错误。
 */
public enum ErrorType {
	/** 没有初始化（init 没给出 appKey） */
	ErrorAppNotExsit,
	/** 频道已满 */
	ErrorChannelIsFull,
	/** 用户 id 无效（登录信息里没有 id） */
	ErrorInvalidUserID,
	/** 同一个用户 id 已在这个频道里 */
	ErrorUserIDInUse,
	/** 频道不存在（没有频道 id） */
	ErrorChannelIsNotExist,
	/** 没有网络 */
	ErrorNetworkInvalid
}
