/*
 * Saves a remote photo into the pictures folder under ImageFileCache.getDirectory().
 * savePhotoToHandset checks its input and submits the work to the Commmons executor. On that
 * worker thread, download fetches the image into a name chosen by fileName, a successful file is
 * registered with the MediaStore, and the result toast is posted back to the main looper. Every
 * failure shows up as a null path and the failure toast.
 */
package com.talsanor.browser.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.talsanor.browser.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * 图片保存
 */
public class ImageUtils {

	private static final String TAG = "ImageUtils";

	/**
	 * 在后台线程下载 url+sizeSuffix，保存到 getDirectory()+"pictures/"，
	 * 文件名取 url 的最后一段，尽量加入系统图库，然后在主线程提示结果。
	 */
	public static void savePhotoToHandset(final String url, final String sizeSuffix, Context context) {
		if (context == null) {
			return;
		}
		// The application context is kept so the background work holds no activity. The given
		// context is used when getApplicationContext returns null.
		final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (TextUtils.isEmpty(url)) {
			Toasts.toastMessage(R.string.util_save_photo_failed, appContext);
			return;
		}
		// The handler is bound to the main looper because the toast must be shown on the UI
		// thread, while the work runs on a pool thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		Commmons.getIntances().submit(new Runnable() {

			@Override
			public void run() {
				// sizeSuffix only changes the address that is fetched; the file name comes from
				// the bare url. For example, url ".../a.png" with suffix "_200" fetches
				// ".../a.png_200" but saves the file as "a.png".
				final String savePath = download(url + (sizeSuffix == null ? "" : sizeSuffix), url);
				if (savePath != null) {
					insertToMediaStore(appContext, savePath);
				}
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (savePath != null) {
							Toasts.toastMessage(String.format(appContext.getString(R.string.util_save_photo_success), savePath), appContext);
						} else {
							Toasts.toastMessage(R.string.util_save_photo_failed, appContext);
						}
					}
				});
			}
		});
	}

	/**
	 * 下载图片，返回保存路径，失败返回 null。
	 */
	private static String download(String fullUrl, String url) {
		File dir = new File(ImageFileCache.getDirectory() + "pictures/");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The file name is chosen before connecting. The file itself is only created once a 200
		// response has been received.
		File file = new File(dir, fileName(url));
		InputStream in = null;
		OutputStream out = null;
		try {
			URLConnection conn = new URL(fullUrl).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// Connections that are not HTTP skip the status check. For HTTP, any code other than
			// 200 is logged and treated as failure.
			if (conn instanceof HttpURLConnection) {
				int code = ((HttpURLConnection) conn).getResponseCode();
				if (code != HttpURLConnection.HTTP_OK) {
					Logs.e(TAG, "download " + fullUrl + " code " + code);
					return null;
				}
			}
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			long total = 0;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				total += len;
			}
			out.flush();
			// An empty body counts as failure, and the empty file is deleted.
			if (total == 0) {
				file.delete();
				return null;
			}
			Logs.i(TAG, "savePath " + file.getPath());
			return file.getPath();
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception during the connection or the copy deletes the partly written file.
			file.delete();
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 文件名取 url 去掉参数后的最后一段，没有扩展名时加 ".jpg"；同名文件已存在时加时间。
	 */
	private static String fileName(String url) {
		String name = url;
		int query = name.indexOf('?');
		if (query >= 0) {
			name = name.substring(0, query);
		}
		name = name.substring(name.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "");
		// An empty name becomes "photo", which then gets ".jpg". A bare ".png" becomes
		// "photo.png".
		if (TextUtils.isEmpty(name) || name.startsWith(".")) {
			name = "photo" + name;
		}
		// A result of -1 means there is no dot. Position 0 cannot occur here, because a leading
		// dot was already prefixed.
		if (name.lastIndexOf('.') <= 0) {
			name = name + ".jpg";
		}
		File dir = new File(ImageFileCache.getDirectory() + "pictures/");
		if (new File(dir, name).exists()) {
			int dot = name.lastIndexOf('.');
			name = name.substring(0, dot) + "_" + System.currentTimeMillis() + name.substring(dot);
		}
		return name;
	}

	/**
	 * The MIME type is chosen from the file extension, and anything that is not png, gif or webp
	 * is reported as JPEG.
	 */
	private static String mimeType(String path) {
		String lower = path.toLowerCase();
		if (lower.endsWith(".png")) {
			return "image/png";
		} else if (lower.endsWith(".gif")) {
			return "image/gif";
		} else if (lower.endsWith(".webp")) {
			return "image/webp";
		}
		return "image/jpeg";
	}

	/**
	 * 加入系统图库，不支持时忽略。
	 */
	private static void insertToMediaStore(Context context, String path) {
		try {
			File file = new File(path);
			ContentValues values = new ContentValues();
			// The row records the absolute path, and the scan broadcast asks the media scanner to
			// index the file. Any failure is only logged, and the save is still reported as a
			// success.
			values.put(MediaStore.Images.Media.DATA, path);
			values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
			values.put(MediaStore.Images.Media.TITLE, file.getName());
			values.put(MediaStore.Images.Media.MIME_TYPE, mimeType(path));
			values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
			context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		} catch (Exception e) {
			Logs.e(TAG, "insert media failed: " + e);
		}
	}
}
