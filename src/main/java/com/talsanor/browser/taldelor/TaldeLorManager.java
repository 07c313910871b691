package com.talsanor.browser.taldelor;

import android.content.Context;

/**
 * 语音聊天室的状态管理（单例），在 UIApplication 中初始化。
 */
public class TaldeLorManager {

	private static TaldeLorManager instance;

	private final Context context;

	private TaldeLorManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized void init(Context context) {
		if (instance == null) {
			instance = new TaldeLorManager(context);
		}
	}

	public static TaldeLorManager getInstance() {
		return instance;
	}
}
