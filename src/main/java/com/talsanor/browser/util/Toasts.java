package com.talsanor.browser.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 提示信息
 * <p>
 * A new message cancels the one still showing, so quick messages do not queue up.
 * Calls from other threads are posted to the main thread.
 */
public class Toasts {

	private static Toast toast;
	private static Handler mainHandler;

	public static void toastMessage(final String message, Context context) {
		if (context == null || TextUtils.isEmpty(message)) {
			return;
		}
		final Context appContext = context.getApplicationContext() != null
				? context.getApplicationContext() : context;
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show(appContext, message);
		} else {
			synchronized (Toasts.class) {
				if (mainHandler == null) {
					mainHandler = new Handler(Looper.getMainLooper());
				}
			}
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					show(appContext, message);
				}
			});
		}
	}

	public static void toastMessage(int resId, Context context) {
		if (context == null) {
			return;
		}
		toastMessage(context.getString(resId), context);
	}

	private static void show(Context context, String message) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		toast.show();
	}
}
