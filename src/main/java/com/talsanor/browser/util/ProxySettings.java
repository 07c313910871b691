package com.talsanor.browser.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

/**
 * 浏览器代理：按设置写入或清除 JVM 的 http(s) 代理属性。
 * 开关是默认设置里的 BrowserEnableProxySettings（HomeWebView 读取），
 * 地址和端口在同一设置里的 BrowserProxyHost、BrowserProxyPort。
 */
public class ProxySettings {

	public static final String PREFERENCE_PROXY_HOST = "BrowserProxyHost";
	public static final String PREFERENCE_PROXY_PORT = "BrowserProxyPort";

	/**
	 * 使用设置里的代理，地址为空时清除代理。
	 */
	public static void setSystemProxy(Context context) {
		if (context == null) {
			return;
		}
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String host = sp.getString(PREFERENCE_PROXY_HOST, null);
		String port = readPort(sp);
		if (TextUtils.isEmpty(host)) {
			resetSystemProxy(context);
			return;
		}
		host = host.trim();
		System.setProperty("http.proxyHost", host);
		System.setProperty("https.proxyHost", host);
		if (!TextUtils.isEmpty(port)) {
			System.setProperty("http.proxyPort", port);
			System.setProperty("https.proxyPort", port);
		} else {
			System.clearProperty("http.proxyPort");
			System.clearProperty("https.proxyPort");
		}
		Logs.i("ProxySettings", "proxy " + host + ":" + port);
	}

	/**
	 * 清除代理
	 */
	public static void resetSystemProxy(Context context) {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
	}

	/**
	 * 端口可能以字符串（EditTextPreference）或整数保存，无效时返回 null。
	 */
	private static String readPort(SharedPreferences sp) {
		String port = null;
		try {
			port = sp.getString(PREFERENCE_PROXY_PORT, null);
		} catch (ClassCastException e) {
			port = String.valueOf(sp.getInt(PREFERENCE_PROXY_PORT, 0));
		}
		if (port == null) {
			return null;
		}
		try {
			int value = Integer.parseInt(port.trim());
			return (value > 0 && value <= 65535) ? String.valueOf(value) : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
