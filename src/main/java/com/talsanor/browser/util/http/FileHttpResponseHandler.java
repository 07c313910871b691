package com.talsanor.browser.util.http;

import android.os.Handler;
import android.os.Looper;

import com.talsanor.browser.util.Logs;

import java.io.File;

/**
 * 下载到文件的回调：AsyncHttpClient.download 把内容写进 dir/fileName，
 * 开始、进度、失败、成功都在主线程回调，子类按需覆盖。
 */
public class FileHttpResponseHandler {

	private static final String TAG = "FileHttpResponseHandler";

	private final File file;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public FileHttpResponseHandler(String dir, String fileName) {
		this.file = new File(dir, fileName);
	}

	/**
	 * 下载的目标文件（下载成功后即是下好的文件）
	 */
	public File getFile() {
		return file;
	}

	/** 开始下载 */
	public void onStart() {
		Logs.i(TAG, "start " + file.getPath());
	}

	/**
	 * 下载进度
	 *
	 * @param totalSize   总大小（服务器没给长度时为 -1）
	 * @param currentSize 已下载的字节数
	 * @param speed       速度（字节/秒）
	 */
	public void onProgress(long totalSize, long currentSize, long speed) {
	}

	/** 下载失败，目标文件已删除 */
	public void onFailure(Throwable error) {
		Logs.e(TAG, "download failed: " + error);
	}

	/**
	 * 下载完成
	 *
	 * @param binaryData 下载的内容（与 getFile() 里的相同）
	 */
	public void onSuccess(byte[] binaryData) {
		Logs.i(TAG, "done " + file.getPath() + " " + (binaryData == null ? 0 : binaryData.length) + " bytes");
	}

	// 以下由 AsyncHttpClient 在下载线程里调用，转到主线程

	void sendStartMessage() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				onStart();
			}
		});
	}

	void sendProgressMessage(final long totalSize, final long currentSize, final long speed) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				onProgress(totalSize, currentSize, speed);
			}
		});
	}

	void sendFailureMessage(final Throwable error) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				onFailure(error);
			}
		});
	}

	void sendSuccessMessage(final byte[] binaryData) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				onSuccess(binaryData);
			}
		});
	}
}
