package com.talsanor.browser.util.http;

import com.talsanor.browser.util.Commmons;
import com.talsanor.browser.util.Logs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步 HTTP：在后台线程 GET 一个地址，把内容写进文件，结果经 FileHttpResponseHandler 回到主线程。
 */
public class AsyncHttpClient {

	private static final String TAG = "AsyncHttpClient";
	private static final int CONNECT_TIMEOUT = 30 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;
	/** 进度回调的最小间隔（毫秒） */
	private static final long PROGRESS_INTERVAL = 200;

	public AsyncHttpClient() {
	}

	/**
	 * 下载 url 到 handler.getFile()
	 */
	public void download(final String url, final FileHttpResponseHandler handler) {
		Commmons.getIntances().submit(new Runnable() {
			@Override
			public void run() {
				handler.sendStartMessage();
				try {
					byte[] data = get(url, handler);
					handler.sendSuccessMessage(data);
				} catch (Throwable e) {
					Logs.e(TAG, "download " + url + ": " + e);
					handler.getFile().delete();
					handler.sendFailureMessage(e);
				}
			}
		});
	}

	/**
	 * GET url，边读边写进文件，返回读到的内容
	 */
	private byte[] get(String url, FileHttpResponseHandler handler) throws IOException {
		File file = handler.getFile();
		File dir = file.getParentFile();
		if (dir != null && !dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir.getPath());
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(CONNECT_TIMEOUT);
		connection.setReadTimeout(READ_TIMEOUT);
		connection.setInstanceFollowRedirects(true);
		InputStream in = null;
		OutputStream out = null;
		try {
			int code = connection.getResponseCode();
			if (code / 100 != 2) {
				throw new IOException("HTTP " + code + " " + url);
			}
			long total = connection.getContentLength();
			in = connection.getInputStream();
			out = new FileOutputStream(file);
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			long current = 0;
			long startTime = System.currentTimeMillis();
			long lastTime = 0;
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				data.write(buffer, 0, len);
				current += len;
				long now = System.currentTimeMillis();
				if (now - lastTime >= PROGRESS_INTERVAL) {
					lastTime = now;
					handler.sendProgressMessage(total, current, speed(current, now - startTime));
				}
			}
			out.flush();
			handler.sendProgressMessage(total, current, speed(current, System.currentTimeMillis() - startTime));
			return data.toByteArray();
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
			connection.disconnect();
		}
	}

	/** 字节/秒 */
	private static long speed(long bytes, long millis) {
		return millis <= 0 ? bytes : bytes * 1000 / millis;
	}
}
