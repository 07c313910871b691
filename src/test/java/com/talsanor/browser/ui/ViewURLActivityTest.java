/*
 * Opens the in-app page the way app code does: open() calls JumpTo.jumpToViewUrlActivity on the
 * application, takes the intent that the application started, and builds ViewURLActivity from it.
 * Robolectric's web view loads nothing, so the test calls the chrome client's progress callback
 * and the download listener itself. It then checks the title, the loading row, the back button and
 * the hand-off of a download.
 */
package com.talsanor.browser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.talsanor.browser.AppTestBase;
import com.talsanor.browser.R;
import com.talsanor.browser.util.JumpTo;
import com.talsanor.browser.view.web.CustomWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The in-app web page that JumpTo.jumpToViewUrlActivity opens: the page, its title, back, and a
 * download handed to the system.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewURLActivityTest extends AppTestBase {

	private static ViewURLActivity open(String title, String url) {
		Application app = RuntimeEnvironment.getApplication();
		// The application is the context here, so the start is recorded on the application's
		// shadow and not on an activity's.
		JumpTo.getInstance().jumpToViewUrlActivity(app, title, url);
		Intent intent = shadowOf(app).getNextStartedActivity();
		return Robolectric.buildActivity(ViewURLActivity.class, intent).setup().get();
	}

	@Test
	public void showsThePageWithItsTitleAndGoesBack() throws Exception {
		String url = "http://app.example/2014/privacy.html";
		ViewURLActivity given = open("用户协议", url);
		CustomWebView webView = (CustomWebView) given.findViewById(R.id.web_view);
		TextView title = (TextView) given.findViewById(R.id.tvTitle);
		assertEquals(url, shadowOf(webView).getLastLoadedUrl());
		// the page loads: the title given stays, the loading row goes
		shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
		ShadowLooper.idleMainLooper();
		// A title passed in the intent wins over the page's own title.
		assertEquals("用户协议", title.getText().toString());
		assertEquals(View.GONE, given.findViewById(R.id.ll_loading_layout).getVisibility());
		given.findViewById(R.id.btnLayout).performClick();
		assertTrue(given.isFinishing());

		// no title given: the page's own title shows (Robolectric's web view titles a page with its url)
		ViewURLActivity untitled = open("", url);
		webView = (CustomWebView) untitled.findViewById(R.id.web_view);
		shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
		ShadowLooper.idleMainLooper();
		assertEquals(url, ((TextView) untitled.findViewById(R.id.tvTitle)).getText().toString());

		// a download link goes to the system's viewer and the page closes
		String apk = "http://downloads.example/download/app.apk";
		// Only the URL and the mime type matter to this check; the user agent and content
		// disposition are empty and the length is 10.
		shadowOf(webView).getDownloadListener().onDownloadStart(apk, "", "", "application/vnd.android.package-archive", 10L);
		Intent view = shadowOf(untitled).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse(apk), view.getData());
		// Once the download is handed to the ACTION_VIEW intent, the page finishes.
		assertTrue(untitled.isFinishing());
	}
}
