/*
 * Returns true only when the external storage state is MEDIA_MOUNTED, meaning readable and
 * writable. For any other state it returns false and, if asked, shows a toast explaining why.
 */
package com.talsanor.browser.util;

import android.content.Context;
import android.os.Environment;

import com.talsanor.browser.R;

/**
 * 应用相关的检查
 */
public class ApplicationUtils {

	/**
	 * SD卡是否已挂载并且可写。不可用且 showMessage 为 true 时提示原因。
	 */
	public static boolean checkCardState(Context context, boolean showMessage) {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		// There is one toast for read-only, one for shared (exposed to a computer over USB), and
		// one for every other state. No toast is shown when the context is null.
		if (showMessage && context != null) {
			if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
				Toasts.toastMessage(R.string.util_sdcard_read_only, context);
			} else if (Environment.MEDIA_SHARED.equals(state)) {
				Toasts.toastMessage(R.string.util_sdcard_shared, context);
			} else {
				Toasts.toastMessage(R.string.util_sdcard_unavailable, context);
			}
		}
		return false;
	}
}
