/*
 * Stand-in for a type of the Taldelor chat SDK (its library and server can't be had here), written
 * from the app's callers; the replacement itself is com.taldelor.api.TaldelorAPI.
 */
package com.talsanor.browser.api;

import com.talsanor.browser.util.ImageFileCache;

import java.io.File;

/**
 * 聊天文件（拍照、图片消息）的存放目录。
 */
public class PathUtil {

	private static final String CHAT_FOLDER = "chat";

	/**
	 * 聊天文件目录，以分隔符结尾，不存在时创建（应用根目录下的 chat/）。
	 */
	public static String getAppFIlePath() {
		String path = ImageFileCache.getDirectory() + CHAT_FOLDER + File.separator;
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return path;
	}
}
