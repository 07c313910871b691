/*
 * Bundles one web-container entry's title, LinearLayout and CustomWebView with a flag that marks
 * it as home, each replaceable through its setter.
 */
package com.talsanor.browser.item;

import android.widget.LinearLayout;

import com.talsanor.browser.view.web.CustomWebView;

/**
 * 窗口中web容器中的每个子项
 */
public class WindowItem {

	private String title;

	private LinearLayout containerLayout;

	/**
	 * Not set by the constructor, so it starts false until setHome is called.
	 */
	private boolean isHome;
	
	private CustomWebView webView;

	public WindowItem(String title, LinearLayout containerLayout,
			CustomWebView webView) {
		this.title = title;
		this.containerLayout = containerLayout;
		this.webView = webView;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public LinearLayout getContainerLayout() {
		return containerLayout;
	}

	public void setContainerLayout(LinearLayout containerLayout) {
		this.containerLayout = containerLayout;
	}

	public boolean isHome() {
		return isHome;
	}

	public void setHome(boolean isHome) {
		this.isHome = isHome;
	}

	public CustomWebView getWebView() {
		return webView;
	}

	public void setWebView(CustomWebView webView) {
		this.webView = webView;
	}

}
