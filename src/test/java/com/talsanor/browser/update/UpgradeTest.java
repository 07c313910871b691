/*
 * Runs the update check that starts with the main screen until its dialog appears, then drives
 * UpgradeService directly with Robolectric's service controller while the backend serves
 * SERVED_PACKAGE. The download result is read from notification 1060, from the bytes written to
 * the local apk path, and from the activity start and service stop recorded on the application.
 * Whether the installer opens depends on the signatures the test sets on the package manager
 * shadow, and that setup is the only difference between the two download tests.
 */
package com.talsanor.browser.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;

import backend.BackendServer;

import com.talsanor.browser.AppTestBase;
import com.talsanor.browser.R;
import com.talsanor.browser.config.ServerHost;
import com.talsanor.browser.ui.SettingActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The update: MainActivity's check (UpgradeTask + UpgradeHandler) against the backend's XML, the
 * dialog, and UpgradeService downloading the package that the backend serves at the seed's
 * downloadUrl (the build's own resource package, target/resources.ap_).
 * <p>
 * Robolectric's package manager reads that file's package name but no signatures (an unsigned
 * file gives none; a jarsigner-signed one is not parsed at all with GET_SIGNATURES), and the app
 * installed here has none either: to reach the installer, the test gives the installed app a
 * signature and the package manager the archive's answer with that signature.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest extends AppTestBase {

	/**
	 * The path is relative to the working directory; the downloaded file is compared byte for byte
	 * with this file.
	 */
	private static final String SERVED_PACKAGE = "target/resources.ap_";

	@Test
	public void updateDialogThenTheServiceDownloadsTheApkAndOpensTheInstaller() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		startMain(new Intent());
		// The check runs asynchronously, so updateDialog waits for the dialog and asserts that it
		// is showing.
		AlertDialog dialog = updateDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("新增语音房间"));
		// The neutral button starts the download service and passes the package address as the
		// downloadUrl extra.
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(UpgradeService.class.getName(), service.getComponent().getClassName());
		assertEquals("http://downloads.example/download/app.apk", service.getStringExtra("downloadUrl"));

		// The download target under LOCAL_BASE_PATH is deleted first, so the byte comparison shows
		// that this run wrote it.
		File apk = new File(ServerHost.LOCAL_BASE_PATH + "app.apk");
		PackageManager pm = app.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(new File(SERVED_PACKAGE).getAbsolutePath(), 0);
		assertEquals(app.getPackageName(), archive.packageName);
		Signature[] signatures = { new Signature("3082010a0282010100c0ffee") };
		// The installed app and the archive get the same signature array, and that archive answer
		// is registered for the apk's download path.
		shadowOf(pm).getInternalMutablePackageInfo(app.getPackageName()).signatures = signatures;
		archive.signatures = signatures;
		shadowOf(pm).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
		Files.deleteIfExists(apk.toPath());

		// Clearing earlier starts means the next started activity read below is the installer.
		shadowOf(app).clearNextStartedActivities();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Holding the lock blocks the download, so the notification is checked before the service
		// removes it.
		synchronized (BackendServer.start()) { // the download waits until the notification has been seen
			Robolectric.buildService(UpgradeService.class, service).create().startCommand(0, 1);
			Notification shown = shadowOf(notifications).getNotification(1060);
			assertEquals("正在更新...", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
			assertEquals(app.getString(R.string.app_name), shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		}

		// The service cancels notification 1060 when the download ends, so its absence means the
		// download finished.
		waitFor("the download", () -> shadowOf(notifications).getNotification(1060) == null);
		assertArrayEquals(Files.readAllBytes(Paths.get(SERVED_PACKAGE)), Files.readAllBytes(apk.toPath()));
		Intent installer = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals(Uri.fromFile(apk), installer.getData());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		// After starting the installer, the service stops itself.
		assertEquals(UpgradeService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void laterIsStoredAndACurrentVersionGetsNoDialog() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		startMain(new Intent());
		AlertDialog dialog = updateDialog();
		long clicked = System.currentTimeMillis();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		long later = app.getSharedPreferences("ilovegamebrowser", 0).getLong("UpgradeLater", 0);
		// Later is stored as the click time plus 72 hours (72 × 3600 × 1000 = 259,200,000 ms),
		// bounded by the times before and after the click.
		assertTrue(later >= clicked + 72 * 3600 * 1000L && later <= System.currentTimeMillis() + 72 * 3600 * 1000L);
		assertNull(shadowOf(app).getNextStartedService());

		// With the installed version set to 1.3.0, the check from Settings shows "latest version",
		// and the latest dialog is still the first one: no second dialog appeared.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.3.0";
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.rl_update).performClick();
		waitFor("the check", () -> "当前使用的是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void apkWithoutTheAppsSignatureOpensNoInstaller() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The service intent is built directly, with no dialog involved, and the installed app
		// keeps no signature.
		Intent service = new Intent(app, UpgradeService.class).putExtra("downloadUrl", "http://downloads.example/download/app.apk");
		File apk = new File(ServerHost.LOCAL_BASE_PATH + "app.apk");
		Files.deleteIfExists(apk.toPath());
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		synchronized (BackendServer.start()) { // the download waits until the notification has been seen
			Robolectric.buildService(UpgradeService.class, service).create().startCommand(0, 1);
			// While the lock is held, the download is blocked and the notification is still
			// showing.
			assertNotNull(shadowOf(notifications).getNotification(1060));
		}
		waitFor("the download", () -> shadowOf(notifications).getNotification(1060) == null);
		assertArrayEquals(Files.readAllBytes(Paths.get(SERVED_PACKAGE)), Files.readAllBytes(apk.toPath()));
		// as Robolectric reads it, the downloaded package has no signature to match the app's
		assertNull(shadowOf(app).getNextStartedActivity());
		assertNull(shadowOf(app).getNextStoppedService());
	}

	private static AlertDialog updateDialog() throws Exception {
		// Runs the looper until Robolectric has recorded a dialog.
		waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}
}
