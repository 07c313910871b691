/*
 * Stand-in for cn.sharesdk.framework.ShareSDK of the ShareSDK library (not on the class path). This is
 * a small replacement written from the app's callers; for now it only holds initSDK(Context).
 */
package cn.sharesdk.framework;

import android.content.Context;

/**
 * 分享 SDK 入口。initSDK 记下初始化时的 Context。
 */
public class ShareSDK {

	/** initSDK 记下的应用 Context，为 null 表示还没有初始化 */
	static Context sContext;

	private ShareSDK() {
	}

	/** 初始化：保存应用级 Context（取不到时保存传入的 Context） */
	public static void initSDK(Context context) {
		Context app = context.getApplicationContext();
		sContext = app != null ? app : context;
	}
}
