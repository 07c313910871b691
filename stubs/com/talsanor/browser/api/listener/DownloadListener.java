/*
 * Stand-in for a listener of the Taldelor chat SDK (its library and server can't be had here),
 * written from the app's callers; the replacement itself is com.taldelor.api.TaldelorAPI, which
 * calls it on the main thread.
 */
package com.talsanor.browser.api.listener;

import com.talsanor.browser.api.TaldelorMessage;

/**
 * 消息和媒体文件下载回调。
 */
public interface DownloadListener extends TaldelorListener {

	void onDownloadMessage(int code, TaldelorMessage message);

	void onDownloadMedia(int code, String path, String url);
}
