/*
 * Exercises the older home tab, HomeActivity, which runs as a child of MainActivity inside its
 * activity manager under a string id. The tests cover its start page, weather header, link routing
 * and download prompt. Each test starts MainActivity, then starts HomeActivity through
 * startOldHome, then polls with waitFor until asynchronous server replies reach the views, the
 * preferences or the CommonService store. MainActivity's browser is reached by a depth-first
 * search of its web container. The weather test depends on call order: the weather must be cached
 * before the offline start can show it.
 */
package com.talsanor.browser.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.talsanor.browser.AppTestBase;
import com.talsanor.browser.R;
import com.talsanor.browser.config.CommonDBType;
import com.talsanor.browser.db.service.CommonService;
import com.talsanor.browser.entity.GameResp;
import com.talsanor.browser.network.RequestCallback;
import com.talsanor.browser.network.exception.ILoveGameException;
import com.talsanor.browser.network.impl.GameReq;
import com.talsanor.browser.util.ImageFileCache;
import com.talsanor.browser.util.PreferencesUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The older home tab HomeActivity, started as MainActivity's child through its manager, as its
 * pager pages are (nothing in the app routes to it).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends AppTestBase {

	@Test
	public void startPageIsTheAssetUntilTheServersNewerZipIsUnzipped() throws Exception {
		// Before any server reply arrives, the page comes from the bundled asset.
		HomeActivity home = startOldHome(startMain(new Intent()), "OldHome");
		WebView web = home.findViewById(R.id.webview);
		assertEquals("file:///android_asset/startpage/home.html", shadowOf(web).getLastLoadedUrl());

		// 1012 names start page version 2 (none here yet): its zip is downloaded and unzipped into
		// the folder that the page is loaded from
		File page = new File(ImageFileCache.getDirectory() + "startpage/home.html");
		waitFor("the downloaded start page", () -> ("file://" + page.getPath()).equals(shadowOf(web).getLastLoadedUrl()));
		// Text that the asset page lacks shows the file came out of the downloaded zip.
		assertTrue(new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8).contains("星际跑酷"));
		// The stored html version becomes 2, the version named in the server's reply.
		assertEquals(2, PreferencesUtil.getHtmlPreferences(home));
	}

	@Test
	public void weatherHeaderShowsTheServersWeatherThenTheCachedOneOffline() throws Exception {
		MainActivity main = startMain(new Intent());
		HomeActivity home = startOldHome(main, "OldHome");
		// Only the city is awaited; the weather and range are read straight after, so they must be
		// filled in the same pass as the city.
		waitFor("the weather", () -> "北京".equals(text(home, R.id.tv_city)));
		assertEquals("晴", text(home, R.id.tv_weather));
		assertEquals("8~20℃", text(home, R.id.tv_du));
		// The offline start below reads its weather from this TYPE_OF_HOME_DATA entry, so without
		// this wait it could find nothing.
		waitFor("the weather cached", () -> new CommonService(home).commonGetObjectData(CommonDBType.TYPE_OF_HOME_DATA) != null);

		home.findViewById(R.id.rl_weather_layout).performClick();
		// The city goes into the query as UTF-8 percent escapes.
		assertEquals("http://www.sample-host.example/weather?city=%E5%8C%97%E4%BA%AC", mainUrl(main));

		// A null active network makes the next start see no connection.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// A second id gives a separate HomeActivity from the one under OldHome, so its start runs
		// again with no network.
		HomeActivity offline = startOldHome(main, "OldHomeOffline");
		// Running the main looper lets the toast and the view updates posted during the start take
		// effect.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(main.getString(R.string.net_connection_error), ShadowToast.getTextOfLatestToast());
		// Offline, the header stays visible and is filled from the cached weather rather than
		// hidden.
		assertEquals(View.VISIBLE, offline.findViewById(R.id.rl_weather_layout).getVisibility());
		assertEquals("北京", text(offline, R.id.tv_city));
		assertEquals("晴", text(offline, R.id.tv_weather));
	}

	@Test
	public void linksGoWhereTheirSchemeSays() throws Exception {
		MainActivity main = startMain(new Intent());
		WebView web = startOldHome(main, "OldHome").findViewById(R.id.webview);
		// The client is taken from the shadow and called directly, as a tap on a link in the page
		// would call it.
		WebViewClient client = shadowOf(web).getWebViewClient();

		// ilgid: a play recorded (1047); ilgscreen 0: a landscape game, full screen
		String game = "http://www.sample-host.example/play/101?ilgid=101&ilgscreen=0";
		// True means the home's own web view does not load the game; MainActivity's browser does.
		assertTrue(client.shouldOverrideUrlLoading(web, game));
		assertEquals(game, mainUrl(main));
		assertEquals("加载中...", text(main, R.id.tv_address));
		// ilgscreen=0 switches MainActivity to landscape.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
		// Recording the play is asynchronous, so the plays line fetched through 1048 is polled
		// until it shows the count after the play.
		waitFor("the play recorded", () -> "321人在玩".equals(subTitle(101)));

		// a plain url: a page, no longer a game
		client.shouldOverrideUrlLoading(web, "http://www.sample-host.example/bbs");
		assertEquals("http://www.sample-host.example/bbs", mainUrl(main));
		// A plain page resets the orientation that the game set.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, main.getRequestedOrientation());

		// the wallet: its url parameter opened as a pay page (nothing to collect)
		client.shouldOverrideUrlLoading(web, "ilg://app_wallet?url=http%3A%2F%2Fwww.sample-host.example%2Fwallet");
		// The url parameter is percent-decoded before it is loaded.
		assertEquals("http://www.sample-host.example/wallet", mainUrl(main));
		assertEquals(View.INVISIBLE, main.findViewById(R.id.iv_web_collect).getVisibility());

		// any other ilg:// link goes to the system
		shadowOf(main).clearNextStartedActivities();
		client.shouldOverrideUrlLoading(web, "ilg://open_game?id=102");
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("ilg://open_game?id=102", view.getDataString());
	}

	@Test
	public void downloadLinkConfirmedAndStartedUnlessTheServerFiltersIt() throws Exception {
		// The download writes to external storage, so the storage state is set to mounted first.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		HomeActivity home = startOldHome(startMain(new Intent()), "OldHome");
		WebView web = home.findViewById(R.id.webview);

		String url = "http://www.sample-host.example/img/game_sun.png";
		// The listener is called as the web view would call it for a download link, with a
		// 353-byte content length.
		shadowOf(web).getDownloadListener().onDownloadStart(url, "ua", null, "image/png", 353);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确定下载 " + url + " 吗？", text(confirm.findViewById(R.id.dialogutil_tv_message)));
		// The positive button starts the download. The start toast appears at once; the done
		// toast, which carries the file's absolute path, appears only after the file is written.
		confirm.findViewById(R.id.dialogutil_btn_positive).performClick();
		assertEquals("开始下载…", ShadowToast.getTextOfLatestToast());
		File file = new File(ImageFileCache.getDirectory() + "download/game_sun.png");
		String done = home.getString(R.string.shell_download_done, file.getAbsolutePath());
		waitFor("the download", () -> done.equals(ShadowToast.getTextOfLatestToast()));
		// A byte-for-byte match with the served image shows the whole body was written to the
		// download folder.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/backend/img/game_sun.png")), Files.readAllBytes(file.toPath()));

		// a url that the server's filters (1007) name is not offered for download
		String filtered = "http://www.sample-host.example/download/App.apk";
		// The filters reach the store asynchronously after 1007, keyed by url. Waiting until this
		// url is present ensures the refusal below comes from the filter and not from timing.
		waitFor("the filters", () -> new CommonService(home).commonGetObjectData(CommonDBType.TYPE_OF_FILTER_URL_DATA, filtered) != null);
		shadowOf(web).getDownloadListener().onDownloadStart(filtered, "ua", null, "application/vnd.android.package-archive", 0);
		// The latest dialog is still the first prompt, so no new confirmation was shown.
		assertSame(confirm, ShadowDialog.getLatestDialog());
	}

	/**
	 * Starts HomeActivity under the given id in main's manager and returns the instance the
	 * manager now holds for that id.
	 */
	private static HomeActivity startOldHome(MainActivity main, String id) {
		main.manager.startActivity(id, new Intent(main, HomeActivity.class));
		return (HomeActivity) main.manager.getActivity(id);
	}

	private static String text(android.app.Activity activity, int id) {
		return text(activity.findViewById(id));
	}

	private static String text(View view) {
		// A view that is not a TextView fails the test with a ClassCastException.
		return ((TextView) view).getText().toString();
	}

	/** The url that MainActivity's browser window last loaded. */
	private static String mainUrl(MainActivity main) {
		// The container is searched because the WebView sits below it; if none is found,
		// getLastLoadedUrl's shadow call fails on null.
		return shadowOf(findWebView(main.findViewById(R.id.fl_web_container))).getLastLoadedUrl();
	}

	/**
	 * Depth-first in child order, returning the first WebView found, or null. A leaf view fails
	 * the instanceof check, so the loop body never runs for it.
	 */
	private static WebView findWebView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			WebView found = findWebView(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The game's "plays" line as the server reports it now (1048). */
	private static String subTitle(long gameID) throws Exception {
		// The callback may run on another thread; the AtomicReference carries the reply to the
		// test thread.
		AtomicReference<GameResp> reply = new AtomicReference<GameResp>();
		GameReq.requestGameInfo(String.valueOf(gameID), new RequestCallback<GameResp>() {
			@Override
			public void done(GameResp resp) {
				reply.set(resp);
			}

			@Override
			public void onException(ILoveGameException e) {
			}
		});
		waitFor("1048", () -> reply.get() != null);
		// Only the first game in the reply is read.
		return reply.get().getGames().get(0).getSubTitle();
	}
}
