/*
 * Drives the dialogs of an upgrade check in response to messages. What 10 shows a progress dialog,
 * creating it once and reusing it; what 2 toasts that the app is current and closes that dialog;
 * what 1 closes it and asks whether to update, using the UpgradeTask.Verson in obj. Choosing to
 * update starts UpgradeService with the download url, and postponing stores a time three days
 * ahead in shared preferences.
 */
package com.talsanor.browser.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.talsanor.browser.R;
import com.talsanor.browser.util.DialogUtils;

public class UpgradeHandler extends Handler {

	private Context context;
	private Dialog mDialog;

	public UpgradeHandler(Context context) {
		this.context = context;
	}

	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			// A what-1 message with no obj does nothing, leaving any progress dialog showing.
			if (msg.obj != null) {
				String contentStr = "";
				final UpgradeTask.Verson verson = (UpgradeTask.Verson) msg.obj;
				if (verson != null) {
					contentStr = verson.getContent();
				}
				dismssDialog(mDialog);
				new AlertDialog.Builder(context)
						.setTitle("更新提示")
						.setMessage(
								context.getString(R.string.app_name) + "新版本现已发布，是否立即更新？" + contentStr)
						.setNeutralButton("立即更新",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Intent service = new Intent(context,
												UpgradeService.class);
										if (verson != null) {
											service.putExtra("downloadUrl",
													verson.getDownloadUrl());
										}
										context.startService(service);
									}
								})
						.setNegativeButton("稍后再说",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										SharedPreferences sp = context
												.getSharedPreferences(
														"ilovegamebrowser", Context.MODE_PRIVATE);
										SharedPreferences.Editor edit = sp.edit();
										// 72 * 60 * 60 * 1000 is 259,200,000 ms, three days, which
										// still fits in an int before it is added to the long
										// timestamp.
										edit.putLong(
												"UpgradeLater",
												System.currentTimeMillis() + (72 * 60 * 60 * 1000));
										edit.commit();
										edit.clear();
									}
								}).show();
			}
		} else if (msg.what == 2) {
			Toast.makeText(context, "当前使用的是最新版本", Toast.LENGTH_SHORT).show();
			dismssDialog(mDialog);
		} else if (msg.what == 10) {
			createDialog(context);
		}
	}

	private void createDialog(Context context) {
		try {
			// Because the dialog is created lazily, repeated what-10 messages show the same dialog
			// instead of stacking new ones.
			if (mDialog == null) {
				mDialog = DialogUtils.createDialog(context);
			}
			mDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void dismssDialog(Dialog mDialog) {
		if (mDialog != null) {
			try {
				mDialog.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
