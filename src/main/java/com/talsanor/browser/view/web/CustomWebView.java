/*
 * Passes both constructors through to the SDK's WebView and adds one static call that clears every
 * stored cookie.
 */
package com.talsanor.browser.view.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.CookieManager;

import com.tencent.smtt.sdk.WebView;

/**
 * 浏览器网页视图：主界面的每个窗口与 ViewURLActivity 各用一个。
 */
public class CustomWebView extends WebView {

	public CustomWebView(Context context) {
		super(context);
	}

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 清除所有网页的 cookie（退出登录时调用）
	 */
	public static void removeCookie() {
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookies(null);
		// flush writes the emptied cookie store to storage at once rather than later.
		cookieManager.flush();
	}
}
