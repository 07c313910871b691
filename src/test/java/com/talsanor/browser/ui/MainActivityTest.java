/*
 * Checks MainActivity's own handling: the browser and its history, results from its children, and
 * broadcasts. Each test drives the activity directly and then reads its fields, views and
 * CommonService store. The webView helper reaches the first window's CustomWebView two levels
 * inside fl_web_container. Work done off the main thread, such as history writes, profile loads
 * and tile loads, is polled with waitFor. The tile test changes the backend's collection through
 * GameReq before broadcasting, so the reload has something new to show. isLoading and shows read
 * NewHomeActivity's state, the first through reflection on a private field.
 */
package com.talsanor.browser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsanor.browser.AppTestBase;
import com.talsanor.browser.R;
import com.talsanor.browser.config.CommonDBType;
import com.talsanor.browser.config.ServerHost;
import com.talsanor.browser.db.service.CommonService;
import com.talsanor.browser.entity.BaseResp;
import com.talsanor.browser.entity.tile.TileInfo;
import com.talsanor.browser.item.HistoryItem;
import com.talsanor.browser.runnables.HistoryUpdater;
import com.talsanor.browser.network.RequestCallback;
import com.talsanor.browser.network.exception.ILoveGameException;
import com.talsanor.browser.network.impl.GameReq;
import com.talsanor.browser.user.AcUserProfile;
import com.talsanor.browser.user.PersonSubActivity;
import com.talsanor.browser.util.JumpTo;
import com.talsanor.browser.view.web.CustomWebView;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

/**
 * MainActivity's own jobs: the browser (a url opened is loaded and kept in the history), the
 * results that its children return (request 100) and the broadcasts that it receives.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {

	/** The web view of the current window (the only one at the start). */
	static CustomWebView webView(MainActivity main) {
		ViewGroup container = (ViewGroup) main.findViewById(R.id.fl_web_container);
		// The container's first child is the window, and its first child is the web view; any
		// other layout fails here with a cast or null error.
		return (CustomWebView) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
	}

	@Test
	public void urlOpenedIsLoadedAndLandsInTheHistory() throws Exception {
		final MainActivity main = startMain(new Intent());
		final String url = "http://www.sample-host.example/play/101";
		main.navigateToUrl("www.sample-host.example/play/101");

		CustomWebView webView = webView(main);
		assertEquals(url, shadowOf(webView).getLastLoadedUrl());
		// mNavigateToHomeVisible false marks the browser as shown in place of the pager.
		assertFalse(main.mNavigateToHomeVisible);
		assertEquals(View.VISIBLE, main.findViewById(R.id.fl_web_container).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.main_view_pager).getVisibility());

		// the page finishes loading: its title (here the url) goes to the address bar and the history
		shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
		assertEquals(url, ((TextView) main.findViewById(R.id.tv_address)).getText().toString());
		// The history entry is written asynchronously. Exactly one entry with this url shows the
		// page was saved once.
		waitFor("the history entry", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				@SuppressWarnings("unchecked")
				List<HistoryItem> history = (List<HistoryItem>) new CommonService(main)
						.commonGetListData(CommonDBType.TYPE_OF_HISTORY_DATA);
				return history != null && history.size() == 1 && url.equals(history.get(0).getUrl());
			}
		});
		// a title that begins with a dash is kept as the text before it
		new HistoryUpdater(main, "-样例新闻", "http://www.sample-host.example/news/1", null).run();
		assertEquals(2, ((List<?>) new CommonService(main).commonGetListData(CommonDBType.TYPE_OF_HISTORY_DATA)).size());

		// back on the page's first entry leaves the browser for the home page
		main.findViewById(R.id.tv_web_back).performClick();
		assertTrue(main.mNavigateToHomeVisible);
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_view_pager).getVisibility());
	}

	@Test
	public void userPickedInAChildOpensTheProfileInsideMain() throws Exception {
		final MainActivity main = startMain(new Intent());
		// the home's follow count opens PersonSubActivity through MainActivity for result 100
		home(main).findViewById(R.id.tv_follow).performClick();
		// The request is recorded on main because the child starts it through MainActivity.
		IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(PersonSubActivity.class.getName(), request.intent.getComponent().getClassName());
		assertEquals(100, request.requestCode);

		// the user picked there, returned as PersonSubActivity returns it
		Intent data = new Intent();
		// The picked user id travels in TYPE_LONG, with 2 in TYPE_INT, matching how
		// PersonSubActivity fills its result.
		data.putExtra(JumpTo.TYPE_LONG, 10002L);
		data.putExtra(JumpTo.TYPE_INT, 2);
		shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, data);

		// The profile opens inside main's jump view with main as its parent, not as a separate
		// activity.
		final Activity shown = main.mainJumpView.getCurrentActivity();
		assertTrue(shown instanceof AcUserProfile);
		assertEquals(10002L, JumpTo.getLong(shown));
		assertEquals(main, shown.getParent());
		assertEquals(View.VISIBLE, main.gameInfoContainer.getVisibility());
		// The profile's name arrives from the server asynchronously.
		waitFor("the profile", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "阿花".equals(((TextView) shown.findViewById(R.id.tv_name)).getText().toString());
			}
		});

		// a cancelled child opens nothing; Back closes the profile
		shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		assertEquals(shown, main.mainJumpView.getCurrentActivity());
		// Back closes the jump view before anything else, which also hides the game info
		// container.
		main.onBackPressed();
		assertFalse(main.mainJumpView.isShowing());
		assertEquals(View.GONE, main.gameInfoContainer.getVisibility());
	}

	@Test
	public void collectionBroadcastReloadsTheHomeTiles() throws Exception {
		final MainActivity main = startMain(new Intent());
		final NewHomeActivity home = home(main);
		// Waiting for the loading flag to clear keeps the first load from overlapping with the
		// reload that the broadcast triggers later.
		waitFor("the first tiles", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shows(home, 101) && !isLoading(home);
			}
		});
		// Game 103 is absent at the start, so its later appearance proves the reload happened.
		assertFalse(shows(home, 103));

		// game 103 put on the home page at the backend, as another screen would
		final AtomicReference<Integer> code = new AtomicReference<Integer>();
		GameReq.storeCollection(0L, "[{\"type\":1,\"id\":103}]", new RequestCallback<BaseResp>() {
			@Override
			public void done(BaseResp resp) {
				code.set(resp.getCode());
			}

			@Override
			public void onException(ILoveGameException e) {
				code.set(-1);
			}
		});
		waitFor("the stored tile", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return code.get() != null;
			}
		});
		assertEquals(Integer.valueOf(200), code.get());
		// Storing at the backend alone does not refresh the home; only the broadcast below does.
		assertFalse(shows(home, 103));

		main.sendBroadcast(new Intent(ServerHost.BROCAST_UPDATE_COLLECTION_TYPE));
		waitFor("the reloaded tiles", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shows(home, 103);
			}
		});
	}

	private static boolean isLoading(NewHomeActivity home) {
		// Reads the private field isLoadingUserCol by name, so renaming that field breaks this
		// helper.
		return ReflectionHelpers.<Boolean> getField(home, "isLoadingUserCol");
	}

	/**
	 * A tile of type 1 with a matching id is the game. The result is false while the adapter has
	 * no list yet.
	 */
	private static boolean shows(NewHomeActivity home, long gameID) {
		List<TileInfo> tiles = home.adapter.getTileLists();
		if (tiles != null) {
			for (TileInfo tile : tiles) {
				if (tile.getType() == 1 && tile.getId() == gameID) {
					return true;
				}
			}
		}
		return false;
	}
}
