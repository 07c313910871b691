/*
 * Process-wide singleton that holds two things: the browser's settings store, created lazily from
 * the application context on first use, and a list of downloads recorded during this run. All
 * access goes through synchronized methods on the one instance.
 */
package com.talsanor.browser.controller;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.talsanor.browser.UIApplication;
import com.talsanor.browser.item.DownloadItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 浏览器的全局状态：浏览设置（默认 SharedPreferences，键如 BrowserEnableJavascript）和本次运行中的下载。
 */
public final class Controller {

	private static Controller sInstance;

	/**
	 * Entries are only appended, under the instance lock, and the list lives as long as the
	 * process.
	 */
	private final List<DownloadItem> mDownloadList = new ArrayList<DownloadItem>();

	private SharedPreferences mPreferences;

	private Controller() {
	}

	public static synchronized Controller getInstance() {
		if (sInstance == null) {
			sInstance = new Controller();
		}
		return sInstance;
	}

	/**
	 * 浏览设置（应用的默认偏好）
	 */
	public synchronized SharedPreferences getPreferences() {
		if (mPreferences == null) {
			mPreferences = PreferenceManager.getDefaultSharedPreferences(UIApplication.context);
		}
		return mPreferences;
	}

	/**
	 * 记下一个下载
	 */
	public synchronized void addToDownload(DownloadItem item) {
		mDownloadList.add(item);
	}
}
