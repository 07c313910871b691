package com.talsanor.browser.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 应用偏好设置：设备唯一标识、首页 html 版本号。
 */
public class PreferencesUtil {

	/** user agent 的存储键 */
	public static final String AGENT = "user_agent";

	private static final String PREFERENCES_NAME = "ilovegamebrowser";
	private static final String UNIQUE_ID = "unique_id";
	private static final String HTML_VERSION = "html_version";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 唯一标识：第一次调用时生成并保存，以后一直返回同一个值。
	 */
	public static synchronized String getUniqueIDPreferences(Context context) {
		SharedPreferences sp = getPreferences(context);
		String uniqueID = sp.getString(UNIQUE_ID, null);
		if (TextUtils.isEmpty(uniqueID)) {
			uniqueID = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString(UNIQUE_ID, uniqueID).commit();
		}
		return uniqueID;
	}

	/**
	 * 本地首页 html 的版本号，还没下载过时为 0（服务器的任何版本都比它新）。
	 */
	public static int getHtmlPreferences(Context context) {
		return getPreferences(context).getInt(HTML_VERSION, 0);
	}

	/**
	 * 保存首页 html 的版本号
	 */
	public static void saveHtmlPreferences(Context context, int version) {
		getPreferences(context).edit().putInt(HTML_VERSION, version).commit();
	}
}
