/*
 * Stand-in for cn.sharesdk.framework.PlatformDb of the ShareSDK library (not on the class path).
 * Written from the app's callers: the signed-in account of one platform, kept in
 * SharedPreferences like the library does.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 平台授权信息：用户 id、昵称、头像，保存在 SharedPreferences "sharesdk_&lt;平台名&gt;" 中。
 */
public class PlatformDb {

	/**
	 * Only the user id, nickname and icon are kept; the token and other fields of the library's
	 * PlatformDb are absent here.
	 */
	private static final String KEY_USER_ID = "userId";
	private static final String KEY_USER_NAME = "userName";
	private static final String KEY_USER_ICON = "userIcon";

	private final String platformName;

	PlatformDb(String platformName) {
		this.platformName = platformName;
	}

	private SharedPreferences prefs() {
		return ShareSDK.sContext.getSharedPreferences("sharesdk_" + platformName, Context.MODE_PRIVATE);
	}

	/** 授权用户的 id，未授权时为 null */
	public String getUserId() {
		return prefs().getString(KEY_USER_ID, null);
	}

	/** 授权用户的昵称 */
	public String getUserName() {
		return prefs().getString(KEY_USER_NAME, null);
	}

	/** 授权用户的头像地址 */
	public String getUserIcon() {
		return prefs().getString(KEY_USER_ICON, null);
	}

	/** 保存授权账号 */
	void save(String userId, String userName, String userIcon) {
		prefs().edit().putString(KEY_USER_ID, userId).putString(KEY_USER_NAME, userName)
				.putString(KEY_USER_ICON, userIcon).commit();
	}

	/** 清除授权账号 */
	void clear() {
		prefs().edit().clear().commit();
	}
}
