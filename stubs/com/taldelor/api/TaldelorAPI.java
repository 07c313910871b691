/*
 * Stand-in for the Taldelor chat SDK (com.taldelor.api), whose server can't be had here: a small
 * in-process replacement written from the app's callers.
 */
package com.taldelor.api;

import android.content.Context;

/**
 * 聊天 SDK 的入口：保存初始化时给出的应用信息。
 */
public class TaldelorAPI {

	private static TaldelorAPI instance;

	private Context context;
	private String appKey;
	private String packageName;

	public static synchronized TaldelorAPI getInstance() {
		if (instance == null) {
			instance = new TaldelorAPI();
		}
		return instance;
	}

	public void init(Context context, String appKey, String packageName) {
		this.context = context.getApplicationContext();
		this.appKey = appKey;
		this.packageName = packageName;
	}
}
