/*
 * A WebView that configures itself from the browser's preferences as soon as it is constructed.
 * JavaScript, images, form data, passwords, cookies and the system proxy follow user switches,
 * while zoom, caching, storage and layout get fixed values. It also appends the app's unique ID
 * and a marker to the user agent.
 */
package com.talsanor.browser.view.web;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.talsanor.browser.controller.Controller;
import com.talsanor.browser.network.Const;
import com.talsanor.browser.util.ProxySettings;

public class HomeWebView extends WebView {

	/**
	 * 
	 * 实例化，加载配置
	 */
	public HomeWebView(Context context) {
		super(context);
		// hostContext has to be set before initializeOptions runs, because that method passes it
		// to ProxySettings.
		hostContext = context;
		initializeOptions();
	}

	public HomeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		hostContext = context;
		initializeOptions();
	}

	/**
	 * 设置
	 */
	public void initializeOptions() {
		WebSettings settings = getSettings();
		// Each switch defaults to on when its preference is missing, except the proxy switch,
		// which defaults to off.
		settings.setJavaScriptEnabled(Controller.getInstance().getPreferences()
				.getBoolean("BrowserEnableJavascript", true));
		settings.setLoadsImagesAutomatically(Controller.getInstance()
				.getPreferences().getBoolean("BrowserEnableImages", true));
		settings.setSaveFormData(Controller.getInstance().getPreferences()
				.getBoolean("BrowserEnableFormData", true));
		settings.setSavePassword(Controller.getInstance().getPreferences()
				.getBoolean("BrowserEnablePasswords", true));
		CookieManager.getInstance().setAcceptCookie(
				Controller.getInstance().getPreferences()
						.getBoolean("BrowserEnableCookies", true));

		// One of the two branches runs on every call, so the proxy state always follows the
		// current preference.
		if (Controller.getInstance().getPreferences()
				.getBoolean("BrowserEnableProxySettings", false)) {
			ProxySettings.setSystemProxy(hostContext);
		} else {
			ProxySettings.resetSystemProxy(hostContext);
		}

		settings.setPluginState(WebSettings.PluginState.ON_DEMAND);

		// default setting
		settings.setSupportZoom(false);
		settings.setSupportMultipleWindows(false);
		settings.setBuiltInZoomControls(false);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setGeolocationEnabled(true);
		// Pages are always fetched from the network rather than the HTTP cache, while app cache,
		// database and DOM storage below stay enabled.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		String UA = settings.getUserAgentString();
		// The stock agent is kept and the ID and marker are appended after it, giving for example
		// "<default UA> ##<uniqueID> #ilovegame#".
		settings.setUserAgentString(UA + " ##" + Const.uniqueID
				+ " #ilovegame#");
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// 渲染优先级为高
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

		setLongClickable(true);
		setScrollbarFadingEnabled(true);
		setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		setDrawingCacheEnabled(true);
		settings.setAppCacheEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(true);
	}

	private Context hostContext;

}
