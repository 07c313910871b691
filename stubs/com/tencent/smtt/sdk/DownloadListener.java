package com.tencent.smtt.sdk;

/**
 * Stands in for the X5 web view SDK (com.tencent.smtt.sdk), which no registry serves: the
 * download callback is the system one, onDownloadStart(url, userAgent, contentDisposition,
 * mimetype, contentLength).
 */
public interface DownloadListener extends android.webkit.DownloadListener {
}
