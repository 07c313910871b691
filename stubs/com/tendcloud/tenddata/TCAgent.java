/*
 * Stand-in for com.tendcloud.tenddata.TCAgent of the TalkingData analytics SDK (not on the class path).
 * This is a small replacement written from the app's callers: it only logs each call through
 * android.util.Log and sends nothing.
 */
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * 统计接口：页面进入/离开和自定义事件，只写日志，不上报。
 */
public class TCAgent {

	private static final String TAG = "TCAgent";

	private TCAgent() {
	}

	/** 页面进入，与 onPause 成对调用 */
	public static void onResume(Activity activity) {
		Log.d(TAG, "onResume: " + activity.getClass().getName());
	}

	/** 页面离开 */
	public static void onPause(Activity activity) {
		Log.d(TAG, "onPause: " + activity.getClass().getName());
	}

	/** 自定义事件 */
	public static void onEvent(Context context, String eventId) {
		// Ignores context and only logs the id; TalkingData records the event for upload.
		Log.d(TAG, "onEvent: " + eventId);
	}
}
