/*
 * Checks how the scan result screen treats scanned text. An http link is offered to be opened and
 * is handed back as the activity result. Any other text is offered for copying and goes to the
 * clipboard, with the screen left open.
 */
package com.talsanor.browser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.talsanor.browser.AppTestBase;
import com.talsanor.browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The scan result screen, started with the scanned text as a scanner hands it on. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityResultActivityTest extends AppTestBase {

	@Test
	public void anHttpLinkIsReturnedAndOtherTextCopied() {
		String link = "http://www.sample-host.example/play/101";
		CaptureActivityResultActivity linkScreen = scanned(link);
		assertEquals(link, text(linkScreen, R.id.scan_code_text));
		assertEquals("打开链接", text(linkScreen, R.id.click_text));
		// For a link, the click finishes the screen with RESULT_OK and returns the same text under
		// key_decodeText, the extra the screen was started with.
		linkScreen.findViewById(R.id.click_layout).performClick();
		assertTrue(linkScreen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(linkScreen).getResultCode());
		assertEquals(link, shadowOf(linkScreen).getResultIntent().getStringExtra("key_decodeText"));

		CaptureActivityResultActivity textScreen = scanned("WIFI:S:talsanor;P:123456;;");
		assertEquals("复制文本", text(textScreen, R.id.click_text));
		// For plain text the screen does not finish; the click copies the text and confirms with a
		// toast.
		textScreen.findViewById(R.id.click_layout).performClick();
		assertFalse(textScreen.isFinishing());
		ClipboardManager clipboard = (ClipboardManager) textScreen.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("WIFI:S:talsanor;P:123456;;", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Builds the screen fully set up, with the text in key_decodeText, the extra it reads its
	 * input from. Each call makes a new activity, so the two cases do not share state.
	 */
	private static CaptureActivityResultActivity scanned(String text) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptureActivityResultActivity.class)
				.putExtra("key_decodeText", text);
		return Robolectric.buildActivity(CaptureActivityResultActivity.class, intent).setup().get();
	}

	/**
	 * Throws ClassCastException if the id does not name a TextView.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
