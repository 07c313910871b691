/*
 * Shows one bottom share sheet at a time, kept in static fields that all callers share.
 * openShareDialog builds the dialog, slides its root layout up, stretches it to the screen width
 * and fills two grids: ShareModelAdapter for the upper targets and BelowShareModelAdapter for the
 * lower row, with both given the same parameters object. Each exit it wires closes the sheet and
 * clears the flag: the cancel button, a tap on the root layout, and each adapter listener's
 * onError, onComplete and onCancel. isDialogShow() reads only the window state, not the flag.
 */
package com.talsanor.browser.easyshare;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.talsanor.browser.R;
import com.talsanor.browser.network.Const;

import java.util.HashMap;

/**
 * 
 * @ClassName: ShareDialog
 * @Description:分享dialog helper
 * 
 */
public class ShareDialog {
	// 弹出分享dialog
	private static Dialog dialog;
	// 防止重复显示弹窗
	private static boolean isDialogShow = false;

	/**
	 * Creates and shows a Dialog right away, so the context passed in must be able to host a
	 * window.
	 */
	public static void openShareDialog(final ILoveGameParameters p,
			final Context context) {
		// The guard checks the flag and the dialog window: each button, layout tap and share
		// listener below clears the flag, but the back key and a tap outside do not.
		if (isDialogShow && dialog != null && dialog.isShowing()) {
			return;
		}
		final String path = "";
		final long postID = 0;
		final long postTalsanorID = 0;
		final boolean isSelfPost = false;
		// A dialog still open while the flag is false is cancelled before the static reference is
		// replaced, so only one sheet stays on screen.
		if (dialog != null) {
			dialog.cancel();
		}
		dialog = new Dialog(context, R.style.TagDialog);
		dialog.setContentView(R.layout.dialog_share);
		dialog.show(); // 显示dialog
		// Set only after show(), so the guard above matches a dialog that is actually on screen.
		isDialogShow = true;
		// 添加动画效果
		Animation anim = AnimationUtils
				.loadAnimation(context, R.anim.slide_up_);
		RelativeLayout parent = (RelativeLayout) dialog
				.findViewById(R.id.iamfather);

		parent.startAnimation(anim);

		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Width comes from Const.screenWidth, so the sheet spans that width regardless of what the
		// dialog style sets.
		lp.width = Const.screenWidth; // 设置宽度
		dialog.getWindow().setAttributes(lp);

		parent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				isDialogShow = false;
			}
		});

		GridView view = (GridView) dialog.findViewById(R.id.mTrackListView); // 分享的gridView
		ShareModelAdapter adapter = new ShareModelAdapter(context, p, postID,
				postTalsanorID, path, isSelfPost, new PlatformActionListener() {

					@Override
					public void onError(Platform platform, int action,
							Throwable t) {
						// 分享失败
						dialog.cancel();
						isDialogShow = false;
					}

					@Override
					public void onComplete(Platform platform, int action,
							HashMap<String, Object> result) {
						// 分享成功
						dialog.cancel();
						isDialogShow = false;
					}

					// BelowShareModelAdapter also calls this after a favorite request finishes, so
					// favoriting a game closes the sheet as well.
					@Override
					public void onCancel(Platform platform, int action) {
						// 手动取消
						if (dialog != null) {
							dialog.cancel();
						}
						isDialogShow = false;
					}
				});
		view.setAdapter(adapter);

		// 下半部分的
		GridView belowGrid = (GridView) dialog.findViewById(R.id.other_grid);
		BelowShareModelAdapter badapter = new BelowShareModelAdapter(context, p,
				postID, postTalsanorID, path, isSelfPost,
				new PlatformActionListener() {

					@Override
					public void onError(Platform platform, int action,
							Throwable t) {
						// 分享失败
						dialog.cancel();
						isDialogShow = false;
					}

					@Override
					public void onComplete(Platform platform, int action,
							HashMap<String, Object> result) {
						// 分享成功
						dialog.cancel();
						isDialogShow = false;
					}

					// Also reached from BelowShareModelAdapter's handler after a favorite request,
					// with a null platform and an action of 0.
					@Override
					public void onCancel(Platform platform, int action) {
						// 手动取消
						if (dialog != null) {
							dialog.cancel();
						}
						isDialogShow = false;
					}
				});
		belowGrid.setAdapter(badapter);

		Button cancel = (Button) dialog.findViewById(R.id.cancle);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				isDialogShow = false;
			}
		});

		// 点击其他区域可以取消
		dialog.setCanceledOnTouchOutside(true);
	}

	public static boolean isDialogShow() {
		// Returns false before the first open; unlike the guard in openShareDialog, it ignores the
		// isDialogShow flag.
		return dialog != null ? dialog.isShowing() : false;
	}
}
