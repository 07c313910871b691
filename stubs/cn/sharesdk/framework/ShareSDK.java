/*
 * Stand-in for cn.sharesdk.framework.ShareSDK of the ShareSDK library (not on the class path; the
 * social platforms can't be reached here). A small replacement written from the app's callers:
 * initSDK and getPlatform for the five platforms the app names ("SinaWeibo", "Wechat",
 * "WechatMoments", "QZone", "QQ"). What each Platform does for sharing and sign-in: see Platform.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享 SDK 入口。initSDK 记下初始化时的 Context；getPlatform 按名称返回同一个平台对象。
 */
public class ShareSDK {

	/** initSDK 记下的应用 Context，为 null 表示还没有初始化 */
	static Context sContext;

	/** 支持的平台名称 */
	private static final String[] PLATFORM_NAMES = { "SinaWeibo", "Wechat", "WechatMoments", "QZone", "QQ" };

	/** 已取过的平台，每个名称一个实例 */
	private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

	private ShareSDK() {
	}

	/** 初始化：保存应用级 Context（取不到时保存传入的 Context）；换了应用时重新建平台对象 */
	public static synchronized void initSDK(Context context) {
		Context app = context.getApplicationContext();
		Context next = app != null ? app : context;
		if (next != sContext) {
			platforms.clear();
		}
		sContext = next;
	}

	/**
	 * 按名称取平台。未初始化或名称不是支持的平台时返回 null。
	 */
	public static synchronized Platform getPlatform(String name) {
		if (sContext == null || name == null) {
			return null;
		}
		// Only the five names in PLATFORM_NAMES give a Platform here, and every other name gives
		// null; the library supports many more platforms.
		Platform platform = platforms.get(name);
		if (platform == null) {
			for (String n : PLATFORM_NAMES) {
				if (n.equals(name)) {
					platform = new Platform(name);
					platforms.put(name, platform);
					break;
				}
			}
		}
		return platform;
	}

	/** 先用这个 Context 初始化，再按名称取平台 */
	public static Platform getPlatform(Context context, String name) {
		if (context != null) {
			initSDK(context);
		}
		return getPlatform(name);
	}
}
