package com.tencent.smtt.sdk;

import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * Stands in for the X5 web view SDK (com.tencent.smtt.sdk), which no registry serves. A system
 * WebChromeClient whose callbacks, for a {@link WebView}, are handed on to the SDK-typed methods
 * below, which subclasses override. The file chooser of the system (onShowFileChooser) is handed
 * to openFileChooser with a single-file callback, as the SDK does.
 */
public class WebChromeClient extends android.webkit.WebChromeClient {

	public void onProgressChanged(WebView view, int newProgress) {
	}

	public void onReceivedTitle(WebView view, String title) {
	}

	/**
	 * Picks one file for an upload field. The default answers "nothing picked".
	 */
	@Override
	public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String captureType) {
		uploadFile.onReceiveValue(null);
	}

	@Override
	public void onProgressChanged(android.webkit.WebView view, int newProgress) {
		if (view instanceof WebView) {
			onProgressChanged((WebView) view, newProgress);
		}
	}

	@Override
	public void onReceivedTitle(android.webkit.WebView view, String title) {
		if (view instanceof WebView) {
			onReceivedTitle((WebView) view, title);
		}
	}

	@Override
	public boolean onShowFileChooser(android.webkit.WebView webView, final ValueCallback<Uri[]> filePathCallback,
			FileChooserParams fileChooserParams) {
		String[] acceptTypes = fileChooserParams.getAcceptTypes();
		String acceptType = acceptTypes != null && acceptTypes.length > 0 ? acceptTypes[0] : "";
		openFileChooser(new ValueCallback<Uri>() {
			@Override
			public void onReceiveValue(Uri value) {
				filePathCallback.onReceiveValue(value != null ? new Uri[] { value } : null);
			}
		}, acceptType, fileChooserParams.isCaptureEnabled() ? "camera" : "");
		return true;
	}
}
