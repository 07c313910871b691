/*
 * Stand-in for a type of the Taldelor chat SDK (its library and server can't be had here), written
 * from the app's callers; the replacement itself is com.taldelor.api.TaldelorAPI.
 */
package com.talsanor.browser.api;

/**
 * 消息类型：文字、图片、语音、自定义数据。
 */
public enum TaldelorMessageType {
	TaldelorMessageTypeText, TaldelorMessageTypeImage, TaldelorMessageTypeAudio, TaldelorMessageTypeUserData
}
