/*
 * Builds the app's dialogs with DialogUtilTheme. Every factory first resolves the context through
 * dialogContext, sets a layout, and wires buttons that close the dialog through cancelDialog
 * before calling the optional DialogClickListener. createDialog returns a dialog that has not been
 * shown; the other factories show it at once. A null listener is allowed: the buttons then only
 * close the dialog.
 */
package com.talsanor.browser.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.talsanor.browser.R;

/**
 * 对话框工具类: loading dialog, custom-layout dialog, confirm dialog and photo-source dialog.
 * <p>
 * Screens embedded in an ActivityGroup (MainActivity) have no window token of their own,
 * so dialogs are built on the top-most parent activity.
 */
public class DialogUtils {

	/**
	 * 对话框按钮回调
	 */
	public interface DialogClickListener {
		/**
		 * The meaning of each method depends on the dialog. In the confirm dialog, doPositive
		 * means OK; in the photo dialog, it means camera.
		 */
		void doPositive();

		void doNegative();
	}

	/**
	 * 加载中对话框 (not shown yet; callers call show())
	 */
	public static Dialog createDialog(Context context) {
		// The back key closes the loading dialog, but a tap outside it does not.
		Dialog dialog = new Dialog(dialogContext(context), R.style.DialogUtilTheme);
		dialog.setContentView(R.layout.dialog_util_loading);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * 自定义布局对话框, shown at once; callers look up its views with findViewById.
	 */
	public static Dialog createCustomDialog(int layout, Context context) {
		Dialog dialog = new Dialog(dialogContext(context), R.style.DialogUtilTheme);
		dialog.setContentView(layout);
		// A tap outside closes the custom dialog. The back key stays at the Dialog default.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		return dialog;
	}

	/**
	 * These overloads resolve the resource string with the caller's context and default cancelable
	 * to false, so only the buttons close the dialog.
	 */
	public static void startConfirm(int resId, Context context, DialogClickListener listener) {
		startConfirm(context.getString(resId), false, context, listener);
	}

	public static void startConfirm(String message, Context context, DialogClickListener listener) {
		startConfirm(message, false, context, listener);
	}

	/**
	 * @param cancelable true: back key and a tap outside close the dialog without a callback
	 */
	public static void startConfirm(int resId, boolean cancelable, Context context, DialogClickListener listener) {
		startConfirm(context.getString(resId), cancelable, context, listener);
	}

	/**
	 * 确认对话框: 确定 → doPositive, 取消 → doNegative.
	 */
	private static void startConfirm(String message, boolean cancelable, Context context,
			final DialogClickListener listener) {
		// The dialog is final so that the click handlers can dismiss it.
		final Dialog dialog = new Dialog(dialogContext(context), R.style.DialogUtilTheme);
		dialog.setContentView(R.layout.dialog_util_confirm);
		// When cancelable is false, both the back key and a tap outside are disabled; only the two
		// buttons close the dialog.
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
		((TextView) dialog.findViewById(R.id.dialogutil_tv_message)).setText(message);
		dialog.findViewById(R.id.dialogutil_btn_positive).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the callback runs, so a callback that finishes
				// the activity or opens another dialog finds this one already gone.
				cancelDialog(dialog);
				if (listener != null) {
					listener.doPositive();
				}
			}
		});
		dialog.findViewById(R.id.dialogutil_btn_negative).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelDialog(dialog);
				if (listener != null) {
					listener.doNegative();
				}
			}
		});
		dialog.show();
	}

	/**
	 * 选择图片来源: 拍照 → doPositive, 从相册选择 → doNegative, 取消 closes only.
	 * @param cancelable true: back key and a tap outside close the dialog without a callback
	 */
	public static void selectPhotoDialog(String title, boolean cancelable, Context context,
			final DialogClickListener listener) {
		final Dialog dialog = new Dialog(dialogContext(context), R.style.DialogUtilTheme);
		dialog.setContentView(R.layout.dialog_util_select_photo);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
		// The window is anchored to the bottom edge at full width and wrap-content height. The
		// null check guards against getWindow returning null.
		Window window = dialog.getWindow();
		if (window != null) {
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		}
		((TextView) dialog.findViewById(R.id.dialogutil_tv_title)).setText(title);
		dialog.findViewById(R.id.dialogutil_btn_camera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelDialog(dialog);
				if (listener != null) {
					listener.doPositive();
				}
			}
		});
		dialog.findViewById(R.id.dialogutil_btn_gallery).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelDialog(dialog);
				if (listener != null) {
					listener.doNegative();
				}
			}
		});
		// The cancel button closes the dialog without calling the listener.
		dialog.findViewById(R.id.dialogutil_btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelDialog(dialog);
			}
		});
		dialog.show();
	}

	/**
	 * 关闭对话框 (if it is showing)
	 */
	public static void cancelDialog(Dialog dialog) {
		// The isShowing check makes repeated calls harmless. Dismissing after the owning window
		// has been destroyed throws IllegalArgumentException, which is only logged.
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				// 所属窗口已销毁
				Logs.e("DialogUtils", "dismiss: " + e);
			}
		}
	}

	/**
	 * The top-most parent of an embedded activity, else the context itself.
	 */
	private static Context dialogContext(Context context) {
		// The loop walks getParent to the outermost activity. A context that is not an Activity,
		// such as the application context, is returned unchanged.
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			while (activity.getParent() != null) {
				activity = activity.getParent();
			}
			return activity;
		}
		return context;
	}
}
