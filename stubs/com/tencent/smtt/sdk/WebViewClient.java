package com.tencent.smtt.sdk;

/**
 * Stands in for the X5 web view SDK (com.tencent.smtt.sdk), which no registry serves. A system
 * WebViewClient whose url loading callback, for a {@link WebView}, is handed on to the SDK-typed
 * method below, which subclasses override.
 */
public class WebViewClient extends android.webkit.WebViewClient {

	/**
	 * false: the web view loads the url itself.
	 */
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}

	@Override
	public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
		if (view instanceof WebView) {
			return shouldOverrideUrlLoading((WebView) view, url);
		}
		return super.shouldOverrideUrlLoading(view, url);
	}
}
