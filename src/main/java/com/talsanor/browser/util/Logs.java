package com.talsanor.browser.util;

import android.util.Log;

/**
 * 日志输出 (android.util.Log); a null message is written as "null".
 */
public class Logs {

	public static void i(String tag, String msg) {
		Log.i(String.valueOf(tag), String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(String.valueOf(tag), String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(String.valueOf(tag), String.valueOf(msg));
	}
}
