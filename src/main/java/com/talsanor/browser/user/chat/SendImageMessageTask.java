/*
 * Turns a chosen image file into one small enough to send, then sends it as an image message to
 * the receiver and passes that message to the chat screen. doInBackground runs off the main thread
 * and returns one of three things: the original path when the file is already within
 * AcChat.IMAGE_MAX_SIZE_LIMIT, the path of a newly written JPEG, or null on any failure.
 * onPostExecute runs on the main thread with that result and either shows a failure toast or
 * builds, sends and hands over the message. The chat screen and receiver are kept from
 * construction for that final step.
 */
package com.talsanor.browser.user.chat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.talsanor.browser.api.PathUtil;
import com.talsanor.browser.api.TaldelorMessage;
import com.talsanor.browser.api.TaldelorUser;
import com.talsanor.browser.util.Logs;
import com.talsanor.browser.util.Toasts;
import com.taldelor.api.TaldelorAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 发送图片消息：后台把图片压到 AcChat.IMAGE_MAX_SIZE_LIMIT 以内（存到 PathUtil 的目录），
 * 再发送图片消息并交给 AcChat.callBackSendImageMessage。
 */
public class SendImageMessageTask extends AsyncTask<String, Void, String> {

	/** 压缩后的最长边（像素） */
	private static final int MAX_SIDE = 1280;

	private AcChat chat;
	private TaldelorUser receiver;

	public SendImageMessageTask(AcChat chat, TaldelorUser receiver) {
		this.chat = chat;
		this.receiver = receiver;
	}

	/**
	 * 返回要发送的图片文件，图片不可用时为 null。
	 */
	@Override
	protected String doInBackground(String... params) {
		// A missing argument is handled like a path that is not a file: null is returned and
		// onPostExecute shows the failure toast.
		String path = params.length > 0 ? params[0] : null;
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		// A file already at or under the limit is sent unchanged, without being decoded.
		if (new File(path).length() <= AcChat.IMAGE_MAX_SIZE_LIMIT) {
			return path;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This bounds-only decode fills outWidth and outHeight without loading any pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// The sample doubles until the longest side divided by it is at most MAX_SIDE. For a
		// 4000x3000 image: 4000/1 and 4000/2 are too large, 4000/4 = 1000 passes, so sample = 4
		// and the image decodes at about 1000x750.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		// Fresh options are used so that inJustDecodeBounds is false and the full pixel data is
		// decoded this time.
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		File out = new File(PathUtil.getAppFIlePath() + System.currentTimeMillis() + ".jpg");
		// 质量从 80 起，每次降 10，直到不超过上限
		for (int quality = 80; quality >= 10; quality -= 10) {
			if (!writeJpeg(bitmap, out, quality)) {
				// The bitmap's pixel memory is released before giving up, because the bitmap is
				// not used again.
				bitmap.recycle();
				return null;
			}
			if (out.length() <= AcChat.IMAGE_MAX_SIZE_LIMIT) {
				break;
			}
		}
		bitmap.recycle();
		return out.getAbsolutePath();
	}

	/**
	 * Opening the stream truncates the file, so every quality step starts from empty. The result
	 * is compress's own success flag; an IOException is logged and reported as false, and the
	 * stream is closed in every case.
	 */
	private boolean writeJpeg(Bitmap bitmap, File out, int quality) {
		FileOutputStream stream = null;
		try {
			stream = new FileOutputStream(out);
			return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
		} catch (IOException e) {
			Logs.e("SendImageMessageTask", "write " + out + ": " + e);
			return false;
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}

	@Override
	protected void onPostExecute(String imagePath) {
		// null covers all failures in doInBackground: a missing or unreadable file, a failed
		// decode, or a failed write.
		if (imagePath == null) {
			Toasts.toastMessage("图片发送失败", chat);
			return;
		}
		TaldelorAPI api = TaldelorAPI.getInstance();
		// The message is built from the current login user to the receiver, and the chat screen is
		// called back only after sendMessage has been called.
		TaldelorMessage message = TaldelorMessage.createImageMessage(api.getCurrentLoginUser(), receiver, imagePath);
		api.sendMessage(message);
		chat.callBackSendImageMessage(message);
	}
}
