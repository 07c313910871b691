/*
 * Stand-in for a listener of the Taldelor chat SDK (its library and server can't be had here),
 * written from the app's callers; the replacement itself is com.taldelor.api.TaldelorAPI, which
 * calls it on the main thread.
 */
package com.talsanor.browser.api.listener;

import com.talsanor.browser.api.TaldelorMessage;

/**
 * 语音播放回调。
 */
public interface PlayListener extends TaldelorListener {

	void onPlayStart(int code, TaldelorMessage message);

	/** percent: 已播放的百分比（0-100） */
	void onPlaying(int code, int percent);

	void onPlayStop(int code);

	void onPlayStartReal(int code, long roomId, String who);
}
