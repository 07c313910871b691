/*
 * Drives the big image screen end to end under Robolectric. It starts the activity with an image
 * address in the JumpTo string extra and waits for the picture to load. It then saves the picture
 * and compares the saved bytes with the backend's copy, and finally closes the screen. All steps
 * run in that order on one activity instance.
 */
package com.talsanor.browser.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.talsanor.browser.AppTestBase;
import com.talsanor.browser.R;
import com.talsanor.browser.util.ImageFileCache;
import com.talsanor.browser.util.JumpTo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The big image screen, started with an image path as JumpTo hands a string on. */
@RunWith(RobolectricTestRunner.class)
public class AcBigImageTest extends AppTestBase {

	@Test
	public void imageShownSavedToThePhoneAndClosed() throws Exception {
		// The address ends in photo_a.png, the same name the saved copy is looked for under in the
		// pictures folder below.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AcBigImage.class)
				.putExtra(JumpTo.TYPE_STRING, "http://app.sample-host.example/img/photo_a.png");
		AcBigImage screen = Robolectric.buildActivity(AcBigImage.class, intent).setup().get();
		View loading = screen.findViewById(R.id.rl_loaing_layout);
		ImageView image = screen.findViewById(R.id.btn_drag_view);
		// Picasso's dispatcher hands results on in batches after a delay on the (paused) clock
		waitFor("the image", () -> {
			// Each pass moves the paused main looper on by 250 ms, so delayed deliveries come due.
			// The loading layout turning GONE marks the image as set.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			return loading.getVisibility() == View.GONE;
		});
		// The cast assumes the image view holds a BitmapDrawable and throws ClassCastException if
		// it does not.
		assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());

		screen.findViewById(R.id.btn_save_photo).performClick();
		// The path is built by string concatenation, so it matches only if getDirectory() ends
		// with a separator.
		File saved = new File(ImageFileCache.getDirectory() + "pictures/photo_a.png");
		String done = screen.getString(R.string.util_save_photo_success, saved.getPath());
		// Saving reports through a toast carrying the saved path, so the wait ends once the latest
		// toast equals that message. The file is then compared byte for byte with the backend
		// stub's source, so any change to the bytes on the way fails the test.
		waitFor("the saved image", () -> done.equals(ShadowToast.getTextOfLatestToast()));
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/backend/img/photo_a.png")), Files.readAllBytes(saved.toPath()));

		screen.findViewById(R.id.btn_close_photo).performClick();
		// isFinishing() is true as soon as finish() has run, so no looper idling is needed after
		// the close click.
		assertTrue(screen.isFinishing());
	}
}
