/*
 * Works out local storage locations without ever throwing, because a static initializer depends on
 * it. getSDPath tries external storage, then the app files directory, then java.io.tmpdir;
 * getDirectory appends BASE_FOLDER and creates that folder; getBaseDirectory returns the same
 * folder without the trailing slash. Every step catches its own exceptions and falls through to
 * the next option.
 */
package com.talsanor.browser.util;

import android.os.Environment;

import com.talsanor.browser.UIApplication;

import java.io.File;

/**
 * 本地文件目录：SD卡根目录、应用根目录。
 * ServerHost 的静态初始化会调用这里，所以任何方法都不能抛出异常：
 * 没有SD卡时退到应用的 files 目录，应用还没启动时退到 java.io.tmpdir。
 */
public class ImageFileCache {

	/** 应用根目录名（ServerHost.LOCAL_THUMBNAIL_PATH 用的是同一个名字） */
	private static final String BASE_FOLDER = "ILoveGameBrowser";

	/**
	 * SD卡根目录（不以"/"结尾）。SD卡未挂载或不可写时返回应用的 files 目录，
	 * 连 context 都没有时返回 java.io.tmpdir。
	 */
	public static String getSDPath() {
		try {
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				File sdDir = Environment.getExternalStorageDirectory();
				// A mounted state alone is not enough: the directory must also exist and be
				// writable before it is used.
				if (sdDir != null && sdDir.isDirectory() && sdDir.canWrite()) {
					return trimSlash(sdDir.getPath());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (UIApplication.context != null) {
				File filesDir = UIApplication.context.getFilesDir();
				if (filesDir != null) {
					return trimSlash(filesDir.getPath());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This is the last fallback, using "/tmp" when the property is not set.
		return trimSlash(System.getProperty("java.io.tmpdir", "/tmp"));
	}

	/**
	 * 应用根目录，以"/"结尾，不存在时创建。
	 */
	public static String getDirectory() {
		// For example, an SD root of "/sdcard" gives "/sdcard/" + BASE_FOLDER + "/". A failed
		// mkdirs is not reported, and the path is returned anyway.
		String path = getSDPath() + "/" + BASE_FOLDER + "/";
		try {
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return path;
	}

	/**
	 * 应用根目录，不带结尾的"/"（与 getDirectory() 是同一个目录）。
	 */
	public static String getBaseDirectory() {
		return trimSlash(getDirectory());
	}

	private static String trimSlash(String path) {
		// null becomes "". The loop keeps at least one character, so "/a//" becomes "/a" while "/"
		// stays "/".
		if (path == null) {
			return "";
		}
		while (path.length() > 1 && path.endsWith("/")) {
			path = path.substring(0, path.length() - 1);
		}
		return path;
	}
}
