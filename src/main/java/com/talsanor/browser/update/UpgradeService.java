/*
 * Downloads a new APK in the background and, once it is verified, opens the system installer for
 * it. onStart records the downloadUrl extra and posts message 15 to the inner handler, which shows
 * an ongoing notification, cancels any earlier DownloadApkTask and starts a new one. The task
 * streams the file into ServerHost.LOCAL_BASE_PATH and then posts message 16. Message 16 updates
 * and then removes the notification, launches the installer only when isOwnUpdate accepts the
 * file, and stops the service afterwards. onDestroy clears all notifications and cancels a running
 * task.
 */
package com.talsanor.browser.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.talsanor.browser.R;
import com.talsanor.browser.config.ServerHost;
import com.talsanor.browser.ui.SettingActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

/**
 * 服务类，用于实现自动下载最新版本的APK
 *
 */
public class UpgradeService extends Service {

	private String downloadUrl;
	private UpgradeHandler upgradeHandler;

	private DownloadApkTask downloadApkTask = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		try {
			// Each start replaces downloadUrl; the handler is made once, and the work is posted to
			// it as message 15 rather than run here.
			downloadUrl = intent.getStringExtra("downloadUrl");
			if (upgradeHandler == null) {
				upgradeHandler = new UpgradeHandler();
			}
			upgradeHandler.sendEmptyMessage(15);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onDestroy() {
		if (notificationManager != null) {
			notificationManager.cancelAll();
		}
		if (downloadApkTask != null) {
			downloadApkTask.cancel(true);
			downloadApkTask = null;
		}
		super.onDestroy();
	}

	private NotificationManager notificationManager;
	private Notification notification;
	private Intent intent;
	private PendingIntent contentIntent;

	// 消息提醒
	private void notif(String message) {
		try {
			if (notificationManager == null) {
				notificationManager = (NotificationManager) this
						.getSystemService(NOTIFICATION_SERVICE);
			}
			if (notification == null) {
				// The notification object is built on the first call and reused, so later calls
				// only update its text and time under the same id 1060.
				notification = new Notification(R.drawable.settings_about_logo,
						message, System.currentTimeMillis());
			}
			notification.icon = android.R.drawable.stat_sys_download;
			notification.defaults = Notification.DEFAULT_LIGHTS;
			// FLAG_NO_CLEAR keeps the user from swiping the progress notice away; it is removed by
			// cancel(1060) or by cancelAll in onDestroy.
			notification.flags |= Notification.FLAG_NO_CLEAR;
			notification.when = System.currentTimeMillis();
			notification.iconLevel = 5;
			// 点击此悬浮框，要跳转的界面
			intent = new Intent(this, SettingActivity.class);
			contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
			notification.setLatestEventInfo(
					this,
					this.getString(R.string.app_name), 
					message, 
					contentIntent
			);
			notificationManager.notify(1060, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class UpgradeHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 15) {
				notif("正在更新...");
				if (downloadApkTask != null) {
					downloadApkTask.cancel(true);
					downloadApkTask = null;
				}
				downloadApkTask = new DownloadApkTask();
				downloadApkTask.execute();
			} else if (msg.what == 16) {
				notif("完成");
				if (notificationManager != null) {
					notificationManager.cancel(1060);
				}
				// The installer is only opened when the downloaded archive declares this app's
				// package name and carries exactly the signatures of the installed app, so a file
				// from a different package or signer is not opened.
				if (file != null && file.exists() && isOwnUpdate(file)) {
					try {
						Intent intent = new Intent();
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setAction(Intent.ACTION_VIEW);
						intent.setDataAndType(
								Uri.fromFile(file),
								"application/vnd.android.package-archive"
						);
						startActivity(intent);
						Intent service = new Intent(UpgradeService.this,
								UpgradeService.class);
						stopService(service);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	public class DownloadApkTask extends AsyncTask<Void, Integer, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			downloadNewApk();
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Message 16 is sent whether or not the download succeeded; the file checks in the
			// handler decide whether anything is installed.
			upgradeHandler.sendEmptyMessage(16);
		}
	}

	private File file;
	private float total = 0, count = 0;

	private boolean isOwnUpdate(File apk) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
					PackageManager.GET_SIGNATURES);
			PackageInfo own = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the signature arrays element by element in order; any
			// exception, such as an unreadable archive, yields false.
			return archive != null && archive.signatures != null
					&& archive.signatures.length > 0
					&& getPackageName().equals(archive.packageName)
					&& Arrays.equals(archive.signatures, own.signatures);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private void downloadNewApk() {
		InputStream stream = null;
		OutputStream output = null;
		URL url;
		HttpURLConnection connection = null;
		try {
			String urlString="";
			if (!TextUtils.isEmpty(downloadUrl)) {
				urlString = downloadUrl;
			}else {
				urlString="http://downloads.example/download/app.apk";
			}
			// The local file name is the text after the last slash, so a url ending in /app.apk
			// saves app.apk; with no slash, lastIndexOf gives -1 and the whole string is used.
			String filename = urlString.substring(urlString.lastIndexOf("/") + 1);
			File baseDir = new File(ServerHost.LOCAL_BASE_PATH);
			if (!baseDir.exists()) {
				baseDir.mkdir();
			}
			// createNewFile does nothing if the file already exists, and the FileOutputStream
			// below truncates it, so an older download of the same name is overwritten.
			file = new File(ServerHost.LOCAL_BASE_PATH + filename);
			file.createNewFile();
			url = new URL(urlString);
			connection = (HttpURLConnection) url.openConnection();
			stream = connection.getInputStream();
			
			output = new FileOutputStream(file);
			byte buffer[] = new byte[4096];
			total = connection.getContentLength();
			count = 0;
			int index = -1;
			while ((index = stream.read(buffer)) != -1) {
				output.write(buffer, 0, index);
				count += index;
			}
			output.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (output != null) {
					output.close();
				}
				if (stream != null) {
					stream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
