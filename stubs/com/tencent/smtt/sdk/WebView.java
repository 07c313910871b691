/*
 * Unlike the X5 SDK's WebView, a FrameLayout around a core view, this is android.webkit.WebView
 * itself.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stands in for the X5 web view SDK (com.tencent.smtt.sdk), which no registry serves. This web
 * view is the system one (android.webkit.WebView); only its settings come wrapped in the SDK's
 * {@link WebSettings} type. The SDK's clients ({@link WebViewClient}, {@link WebChromeClient},
 * {@link DownloadListener}) are system clients too, so the inherited setters take them.
 */
public class WebView extends android.webkit.WebView {

	private WebSettings mSettings;

	public WebView(Context context) {
		super(context);
	}

	public WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The system settings of this view, in the SDK's type (one wrapper per view).
	 */
	@Override
	public WebSettings getSettings() {
		if (mSettings == null) {
			mSettings = new WebSettings(super.getSettings());
		}
		return mSettings;
	}
}
