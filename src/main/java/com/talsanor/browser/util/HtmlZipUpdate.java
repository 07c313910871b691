/*
 * Downloads a zip of start-page HTML into the image cache's base directory and unpacks it into a
 * startpage subfolder. On success it deletes the zip and sends the com.talsanor.browser.updatehtml
 * broadcast. with() stores the context in a static field of the one shared instance, so it must be
 * called before donwloadHtmlZip, and a later call replaces the context used by downloads still
 * running.
 */
package com.talsanor.browser.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talsanor.browser.util.http.AsyncHttpClient;
import com.talsanor.browser.util.http.FileHttpResponseHandler;

import java.io.File;

public class HtmlZipUpdate {
	public static final int DOWNLOAD_STATUS_START = 1;
	public static final int DOWNLOAD_STATUS_DONE = 2;
	private static HtmlZipUpdate instance = new HtmlZipUpdate();
	private static Context context;
	/**
	 * These are fields of the shared instance, so they hold the values from the most recent
	 * download call.
	 */
	private String basePath;
	private String fileName;
	
	public static HtmlZipUpdate with(Context _context) {
		context = _context;
		return instance;
	}
	
	private void initDownloadPath(String htmlUrl) {
		// An empty URL returns without setting basePath, which keeps the value from an earlier
		// call (null on first use).
		if (TextUtils.isEmpty(htmlUrl))
			return;
		
		File directory = new File(ImageFileCache.getBaseDirectory());
		basePath = directory.getPath();
	}
	
	public void donwloadHtmlZip(String htmlUrl) {
		initDownloadPath(htmlUrl);
		
		AsyncHttpClient syncHttpClient = new AsyncHttpClient();
		// A timestamped name gives each download a new file rather than overwriting the previous
		// zip.
		fileName = "ilg_" + System.currentTimeMillis() + ".zip";
		FileHttpResponseHandler fHandler = new FileHttpResponseHandler(basePath, fileName) {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onProgress(long totalSize, long currentSize, long speed) {
				super.onProgress(totalSize, currentSize, speed);
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
			}

			@Override
			public void onSuccess(byte[] binaryData) {
				super.onSuccess(binaryData);
				
				// Unzipping starts only on success; on failure nothing is extracted and no
				// broadcast is sent.
				HtmlZipUpdate.this.unZipFolder(getFile());
			}
		};
		
		syncHttpClient.download(htmlUrl, fHandler);
	}
	
	private void unZipFolder(File file) {
		try {
			if (file != null) {
				String zipTemplateFolderPath = basePath + "/startpage";// 解压到文件夹
				long zipResult = ZipUtils.UnZipFolder(file.getPath(),
						zipTemplateFolderPath);
				// Only a positive result from ZipUtils.UnZipFolder counts as success; otherwise
				// the zip is kept and no broadcast is sent, and any exception is printed and
				// swallowed.
				if (zipResult > 0) {
					// 解压成功后删除压缩包并发送广播
					if (file != null) {
						file.delete();
					}
					context.sendBroadcast(new Intent("com.talsanor.browser.updatehtml"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
