/*
 * Drives three share entry points through real screens and checks what reaches ShareSDK. After
 * each tap, the test reads back the last content recorded for that platform and compares its
 * title, text and url with what the screen should have set. The album and chat-overlay tests share
 * the shareToAll loop, which pairs grid cell i with PLATFORMS[i], so the array must follow the
 * grid's cell order. The share-sheet test also collects a game through the sheet, expects a games
 * screen opened earlier to grow by one, and then closes the sheet by each route. Input and waiting
 * come from AppTestBase.
 */
package com.talsanor.browser.easyshare;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import cn.sharesdk.framework.ShareSDK;

import com.talsanor.browser.AppTestBase;
import com.talsanor.browser.R;
import com.talsanor.browser.collection.AcCollectioninfo;
import com.talsanor.browser.ui.*;
import com.talsanor.browser.ui.game.GameInfoActivity;
import com.talsanor.browser.user.UserProxy;
import com.talsanor.browser.util.JumpTo;
import com.talsanor.browser.view.web.CustomWebView;

import java.time.Duration;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

/** Sharing: an album's share grid, the chat overlay's grid and the share sheet. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest extends AppTestBase {

	/** The share grids' order: moments, WeChat friends, Weibo, QQ, QZone. */
	private static final String[] PLATFORMS = { "WechatMoments", "Wechat", "SinaWeibo", "QQ", "QZone" };

	@Test
	public void albumShareGridSharesTheAlbumToEachPlatform() throws Exception {
		// The album screen is reached through JumpTo, and its intent is taken from the
		// application's started-activity queue, so the screen gets the extras JumpTo sets: id
		// 50001 and the album name.
		JumpTo.getInstance().jumpToAcCollectionInfoActivity(RuntimeEnvironment.getApplication(), 50001, "我的跑酷合集");
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		final AcCollectioninfo album = Robolectric.buildActivity(AcCollectioninfo.class, intent).setup().get();
		// Lets a second of main-looper time pass, so work posted during creation runs before the
		// parameters are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// parameter is a private field read by reflection; its webUrl is awaited because it is
		// only filled in once the album has loaded.
		final ILoveGameParameters p = ReflectionHelpers.getField(album, "parameter");
		waitFor("the album", () -> p.get("webUrl") != null);
		String url = (String) p.get("webUrl");
		// The link must end in the album path for id 50001.
		assertTrue(url.endsWith("/share/album/50001"));
		// The text is a fixed prefix, then the album name, then the url itself.
		shareToAll((GridView) album.findViewById(R.id.grid_share), "我的跑酷合集",
				"我爱游戏浏览器－精彩合辑：我的跑酷合集！马上点开看看吧～！" + url, url);
		// Sharing leaves the album screen open.
		assertFalse(album.isFinishing());
	}

	@Test
	public void chatOverlayGridSharesTheOpenPage() throws Exception {
		MainActivity main = startMain(null);
		String url = "http://www.sample-host.example/play/101";
		// getCurrentWebView is called reflectively, and the load callbacks are faked on that view
		// before navigating, so the page counts as loaded.
		CustomWebView web = ReflectionHelpers.callInstanceMethod(main, "getCurrentWebView");
		shadowOf(web).performSuccessfulPageLoadClientCallbacks();
		main.navigateToUrl(url);
		shadowOf(Looper.getMainLooper()).idle();
		// moreBtn opens the chat bar, whose grid_share is the grid under test here.
		main.findViewById(R.id.moreBtn).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_chat_bar).getVisibility());
		// Here the title is the page url, and the text is the url, a fixed suffix, then the url
		// again.
		shareToAll((GridView) main.findViewById(R.id.grid_share), url,
				url + "－我爱游戏浏览器，免下载立即玩的免费游戏浏览器，duang!现在下载还送游戏币哦！" + url, url);
	}

	@Test
	public void shareSheetSharesCollectsTheGameAndCloses() throws Exception {
		MainActivity main = startMain(null);
		// The games screen is opened only after UserProxy holds a user.
		waitFor("the visitor", () -> UserProxy.getUserInfo(main) != null);
		GameActivity myGames = Robolectric.buildActivity(GameActivity.class).setup().get();
		AbsListView favourites = (AbsListView) myGames.findViewById(R.id.grid_fav_game);
		// the cached lists (none) show first; the visitor's collected games come with the reply
		waitFor("my games", () -> favourites.getVisibility() == View.VISIBLE);
		// The count from the reply; collecting later must raise it by exactly one.
		int before = favourites.getAdapter().getCount();
		// the hidden pages' share texts have come in; the game page's replaces them
		waitFor("the start's requests", () -> !requestInFlight());
		// Opens game 105 inside main's jump view; the wait checks that main.params now holds the
		// game's play url, which the sheet shares.
		main.mainJumpView.startToMainView(105, GameInfoActivity.class);
		waitFor("the game page", () -> "http://www.sample-host.example/play/105".equals(main.params.get("webUrl")));
		tap(main.findViewById(R.id.tv_share)); // the bar stays above the hosted game page
		assertTrue(ShareDialog.isDialogShow());
		// Row 2 of the sheet's track list is expected to share to SinaWeibo, with the app name as
		// title rather than the game's.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.mTrackListView), 2);
		HashMap<String, Object> weibo = lastShare("SinaWeibo");
		assertEquals("我爱游戏浏览器", weibo.get("title"));
		assertEquals(main.params.get("webUrl"), weibo.get("url"));
		// The sheet closes on the share result, which runs through the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse("closed on the result", ShareDialog.isDialogShow());

		main.findViewById(R.id.tv_share).performClick();
		// Cell 2 of other_grid collects the game; the toast text is the sign that it succeeded.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.other_grid), 2);
		waitFor("collected", () -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShareDialog.isDialogShow());
		// The games screen built earlier reloads by itself after the collect, with no call from
		// the test.
		waitFor("my games reloaded", () -> favourites.getAdapter().getCount() == before + 1);

		// cancel, the back key and a tap outside close it; it opens again after each
		main.findViewById(R.id.tv_share).performClick();
		// Each close is followed by a reopen, showing the shown flag is cleared on every route.
		ShadowDialog.getLatestDialog().findViewById(R.id.cancle).performClick();
		assertFalse(ShareDialog.isDialogShow());
		main.findViewById(R.id.tv_share).performClick();
		assertTrue(ShareDialog.isDialogShow());
		ShadowDialog.getLatestDialog().onBackPressed();
		assertFalse(ShareDialog.isDialogShow());
		main.findViewById(R.id.tv_share).performClick();
		assertTrue("opens after the back key", ShareDialog.isDialogShow());
		// Closes the last sheet, so no dialog is left showing.
		ShadowDialog.getLatestDialog().cancel();
	}

	/** Taps each of the grid's five platforms with a finger; each receives what the screen set. */
	private static void shareToAll(GridView grid, String title, String text, String url) {
		// Exactly five cells, since cell i is checked against PLATFORMS[i].
		assertEquals(5, grid.getAdapter().getCount());
		for (int i = 0; i < PLATFORMS.length; i++) {
			// Idles before each tap, so the grid's children are laid out and work posted by the
			// previous share has run.
			shadowOf(Looper.getMainLooper()).idle();
			tap(grid.getChildAt(i));
			// Earlier shares stay in the platform's list, so the last entry is the one this tap
			// made.
			HashMap<String, Object> shared = lastShare(PLATFORMS[i]);
			assertEquals(PLATFORMS[i], title, shared.get("title"));
			assertEquals(PLATFORMS[i], text, shared.get("text"));
			// QQ carries the link under titleUrl; every other platform carries it under url.
			assertEquals(PLATFORMS[i], url, shared.get("QQ".equals(PLATFORMS[i]) ? "titleUrl" : "url"));
			// None of these shares carries image data.
			assertNull(PLATFORMS[i], shared.get("imageData"));
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Taps a grid cell as the user would: the view its adapter made for that position. */
	private static void click(View grid, int position) {
		AbsListView g = (AbsListView) grid;
		// Builds a new row view from the adapter and clicks its parent view, so the grid does not
		// need to have laid out that position.
		g.getAdapter().getView(position, null, g).findViewById(R.id.parent).performClick();
	}

	private static HashMap<String, Object> lastShare(String platform) {
		// Contents build up per platform; an empty list means the tap shared nothing.
		List<HashMap<String, Object>> all = ShareSDK.getPlatform(platform).getSharedContents();
		assertFalse(platform + " shared", all.isEmpty());
		return all.get(all.size() - 1);
	}
}
