/*
 * Fetches one address into a file on a background thread and reports the outcome with a toast on
 * the main thread. The constructor fixes the file name from the address; startDownload spawns a
 * thread that calls download, which returns the saved File or null, and that result picks the done
 * or failed message.
 */
package com.talsanor.browser.item;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.URLUtil;

import com.talsanor.browser.R;
import com.talsanor.browser.util.ImageFileCache;
import com.talsanor.browser.util.Logs;
import com.talsanor.browser.util.Toasts;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 浏览器里的一个下载：把网址的内容存到应用目录的 download/ 下，结束时提示保存位置或失败。
 */
public class DownloadItem {

	private static final String TAG = "DownloadItem";
	/**
	 * 30 seconds, applied separately to connecting and to each read, so a slow but steady transfer
	 * is not cut off.
	 */
	private static final int TIMEOUT = 30 * 1000;

	private final Context mContext;
	private final String mUrl;
	/** 服务器报的大小（可能为 0 或 -1） */
	private final long mSize;
	private final String mFileName;
	/**
	 * Bound to the main looper so the toast runs on the UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public DownloadItem(Context context, String url, long size) {
		// Prefers the application context so a long download does not keep a screen's context
		// alive.
		this.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.mUrl = url;
		this.mSize = size;
		// The name comes only from the address, so two downloads that resolve to the same name
		// write the same file and the later one replaces it.
		this.mFileName = URLUtil.guessFileName(url, null, null);
	}

	/**
	 * 在后台线程下载
	 */
	public void startDownload() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = download();
				final String message = file != null
						? mContext.getString(R.string.shell_download_done, file.getAbsolutePath())
						: mContext.getString(R.string.shell_download_failed, mFileName);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Toasts.toastMessage(message, mContext);
					}
				});
			}
		}, TAG).start();
	}

	/**
	 * @return 下载好的文件，失败时为 null
	 */
	private File download() {
		File dir = new File(ImageFileCache.getDirectory() + "download");
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		File file = new File(dir, mFileName);
		HttpURLConnection connection = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			connection = (HttpURLConnection) new URL(mUrl).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			// Accepts any 2xx code: 200 / 100 and 206 / 100 both give 2, while 304 gives 3 and
			// fails before any file is opened.
			if (connection.getResponseCode() / 100 != 2) {
				Logs.e(TAG, "download " + mUrl + ": HTTP " + connection.getResponseCode());
				return null;
			}
			in = connection.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			long total = 0;
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
				total += count;
			}
			Logs.i(TAG, "downloaded " + total + "/" + mSize + " bytes to " + file);
			return file;
		} catch (IOException e) {
			Logs.e(TAG, "download " + mUrl + ": " + e.getMessage());
			// Removes a partly written file; if the failure came before the stream opened there is
			// nothing to delete.
			file.delete();
			return null;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
