/*
 * Runs the launch as Android would: StartupActivity is built, 200 ms of main-looper time lets it
 * start MainActivity and finish, and MainActivity is then started from the very intent it
 * produced. Once the home page is shown, the decor view is drawn into an ARGB bitmap and written
 * as a PNG under target, and its path is printed.
 */
package com.talsanor.browser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.talsanor.browser.AppTestBase;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start, as Android would run it: the launcher StartupActivity goes on to MainActivity, which
 * opens on the home page. Also the README's start command: it saves the screen as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

	@Test
	public void startupGoesOnToTheHomePage() throws Exception {
		ActivityController<StartupActivity> startup = Robolectric.buildActivity(StartupActivity.class).setup();
		// The started intent is read only after this looper time, so a delayed hand-off in
		// StartupActivity has already run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent next = shadowOf(startup.get()).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(startup.get().isFinishing());

		// Reusing the captured intent keeps any extras StartupActivity put on it.
		MainActivity main = startMain(next);
		assertTrue(home(main).getWindow().getDecorView().isShown());

		File png = new File("target/start.png");
		View root = main.getWindow().getDecorView();
		// createBitmap rejects a zero width or height, so this relies on startMain having laid out
		// the decor view.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(png);
		// PNG is lossless, so the quality of 100 does not change the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("start screen saved to " + png.getAbsolutePath());
	}
}
