/*
 * Drives the game screens under Robolectric against the backend from AppTestBase: a game's detail
 * and its photo viewer, collecting, playing, the played-games list, the platforms list and a
 * platform's paged games, and row rebinding in three adapters. Each test opens the main screen
 * with start() or builds an activity directly, moves between screens through main.mainJumpView,
 * and uses waitFor, loaded or waitForToast to run the main looper until the asynchronous replies
 * are applied before asserting. Most tests call offline() near their end, so the earlier online
 * steps have already filled the caches that the offline steps expect. The helpers detail and
 * gameFavorite open a detail screen and ask the backend for a game's favourite count.
 */
package com.talsanor.browser.ui.game;

import static com.talsanor.browser.ui.game.DiscoverTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;


import com.talsanor.browser.AppTestBase;
import com.talsanor.browser.R;
import com.talsanor.browser.adapter.MyGameAdapter;
import com.talsanor.browser.adapter.SearchGameAdapter;
import com.talsanor.browser.config.ReceiverType;
import com.talsanor.browser.entity.GameInfo;
import com.talsanor.browser.entity.game.Game;
import com.talsanor.browser.entity.game.GamePlatform;
import com.talsanor.browser.entity.game.NGameResp;
import com.talsanor.browser.network.impl.GameReq;
import com.talsanor.browser.ui.MainActivity;
import com.talsanor.browser.util.JumpTo;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The game detail with its photo viewer, "my games", and the platform screens. */
@RunWith(RobolectricTestRunner.class)
public class GameScreensTest extends AppTestBase {

	@Test
	public void gameDetailShowsTheGameAndItsPhotoViewer() throws Exception {
		MainActivity main = start();
		// detail returns only once the game name is non-empty, so the text assertions below see
		// loaded data rather than an empty layout.
		final Activity info = detail(main, 101);
		assertEquals("星际跑酷", text(info.findViewById(R.id.tv_game_name)));
		assertEquals("320人在玩", text(info.findViewById(R.id.tv_play_count)));
		assertEquals("在星球之间奔跑、跳跃，收集能量。", text(info.findViewById(R.id.tv_desc)).trim());
		// two modules, padded to a row of three
		assertEquals(3, ((AdapterView<?>) info.findViewById(R.id.gv_module)).getAdapter().getCount());
		AdapterView<?> photos = (AdapterView<?>) info.findViewById(R.id.lv_game_covers);
		assertEquals(2, photos.getAdapter().getCount());

		// Clicks position 1, the second photo, which is why the viewer opens on "2/2": the counter
		// is the 1-based page over the photo total.
		photos.performItemClick(photos.getAdapter().getView(1, null, photos), 1, 1);
		// Robolectric only records the start; getNextStartedActivity removes that intent from the
		// queue, and the intent is then used to build the viewer by hand.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(AcGamePhotoScanner.class.getName(), intent.getComponent().getClassName());
		// The same intent builds each viewer below, so each one starts with the same photos and
		// start index.
		Activity scanner = Robolectric.buildActivity(AcGamePhotoScanner.class, intent).setup().get();
		assertEquals("2/2", text(scanner.findViewById(R.id.count)));
		((ViewPager) scanner.findViewById(R.id.pager)).setCurrentItem(0);
		assertEquals("1/2", text(scanner.findViewById(R.id.count)));
		scanner.findViewById(R.id.btn_cancel).performClick();
		assertTrue(scanner.isFinishing());

		// a single tap on the photo closes the viewer too
		scanner = Robolectric.buildActivity(AcGamePhotoScanner.class, intent).setup().get();
		View photo = scanner.findViewById(R.id.btn_drag_view);
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			// obtain(downTime 0, eventTime 0, action, x 20, y 20, metaState 0): a DOWN and an UP
			// at the same point form a tap, not a drag.
			photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 20, 20, 0));
		}
		// Advances the paused main looper's clock by 500 ms, so any callback the tap posted with a
		// delay runs before finishing is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(scanner.isFinishing());

		// nine photos turned to the last: the pages more than three away go
		String[] nine = new String[9];
		// All nine slots hold the same image because only the page count matters here.
		Arrays.fill(nine, "http://app.sample-host.example/img/photo_a.png");
		// Copying the intent keeps its component while the extras are replaced: nine photos,
		// opened at index 0.
		scanner = Robolectric.buildActivity(AcGamePhotoScanner.class, new Intent(intent).putExtra(JumpTo.TYPE_OBJECT, nine)
				.putExtra(JumpTo.TYPE_INT, 0)).setup().get();
		ViewPager pager = (ViewPager) scanner.findViewById(R.id.pager);
		// Jumps to the last page without smooth scrolling, so the pager settles without an
		// animation to wait for.
		pager.setCurrentItem(8, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("9/9", text(scanner.findViewById(R.id.count)));
		// With page 8 current and pages more than three away dropped, pages 5, 6, 7 and 8 remain,
		// which gives 4 children.
		assertEquals(4, pager.getChildCount());
		// opened without photos: an empty viewer
		scanner = Robolectric.buildActivity(AcGamePhotoScanner.class).setup().get();
		// With no extras, the viewer creates no pages at all.
		assertEquals(0, ((ViewPager) scanner.findViewById(R.id.pager)).getChildCount());
	}

	@Test
	public void gameDetailCollectsAndUncollects() throws Exception {
		MainActivity main = start();
		final Activity info = detail(main, 104); // not on the visitor's home
		info.findViewById(R.id.iv_collect).performClick();
		inDialog(R.id.ll_center_title).performClick(); // 1063
		waitForToast("收藏成功");
		// getCreatedFromResId names the drawable resource the background was inflated from, which
		// shows whether the collected or the plain icon is set.
		assertEquals(R.drawable.btn_collected, shadowOf(info.findViewById(R.id.iv_collect).getBackground()).getCreatedFromResId());
		// Collecting sends exactly one refresh broadcast of this type.
		assertEquals(1, broadcasts(ReceiverType.RECOMMANDACTIVITY_REFERSH));
		// Reads the count from the backend itself, so the assertion checks the server's state and
		// not only the icon.
		assertEquals(1, gameFavorite(104));

		// The second tap opens no dialog: uncollecting goes straight to the request.
		info.findViewById(R.id.iv_collect).performClick(); // 1062
		waitForToast("取消收藏成功");
		assertEquals(R.drawable.btn_collect, shadowOf(info.findViewById(R.id.iv_collect).getBackground()).getCreatedFromResId());
		assertEquals(0, gameFavorite(104));

		// a detail that fails to load ends its loading and says so
		offline();
		failsAndSaysSo(() -> main.mainJumpView.startToMainView(102, GameInfoActivity.class));
		Activity failed = main.mainJumpView.getCurrentActivity();
		// After the failed load, the loading overlay is hidden and the pull-to-refresh list is not
		// left spinning.
		assertEquals(View.GONE, failed.findViewById(R.id.ll_loading_layout).getVisibility());
		assertFalse(refreshing(failed.findViewById(R.id.mTrackListView)));
	}

	@Test
	public void playOpensTheGameInMainAndRecordsThePlay() throws Exception {
		MainActivity main = start();
		detail(main, 103).findViewById(R.id.ll_play_game).performClick();
		// Play loads the game's play address into the main screen's address bar.
		assertEquals("http://www.sample-host.example/play/103", text(main.findViewById(R.id.tv_address)));
		// 1047: the visitor's played games now hold it
		main.mainJumpView.startToMainView(0, GameActivity.class);
		// loaded waits until the list holds one row, the game just played.
		ListView mine = loaded((ListView) main.mainJumpView.getCurrentActivity().findViewById(android.R.id.list), 1);
		assertEquals("深海探险", text(row(mine, 0), R.id.tv_title_view));
	}

	@Test
	public void myGamesOpenTheTappedRowAndDeleteAfterAConfirm() throws Exception {
		MainActivity main = start();
		login("13800000001", "123456"); // played 101, 103
		main.mainJumpView.startToMainView(0, GameActivity.class);
		final ListView list = loaded((ListView) main.mainJumpView.getCurrentActivity().findViewById(android.R.id.list), 2);
		assertEquals("星际跑酷", text(row(list, 0), R.id.tv_title_view));

		// a finger on the first row's 开始, once laid out under the top bar
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// getChildAt(getHeaderViewsCount()) skips the header child and reaches the first game row;
		// tap sends touch events, so the row must already be laid out.
		tap(list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.btn_play));
		Activity info = main.mainJumpView.getCurrentActivity();
		assertTrue(info instanceof GameInfoActivity);
		// JumpTo.getLong reads the game id that the detail screen was opened with: row 0 is game
		// 101.
		assertEquals(101L, JumpTo.getLong(info));
		// Going back returns to the same list, so the list reference stays valid for the next
		// steps.
		main.mainJumpView.back();
		// the list's item click (positions count the pull-to-refresh header)
		list.performItemClick(row(list, 1), list.getHeaderViewsCount() + 1, 1);
		assertEquals(103L, JumpTo.getLong(main.mainJumpView.getCurrentActivity()));
		main.mainJumpView.back();

		// A long press on the row opens the delete confirmation, and ll_sure confirms it.
		row(list, 0).findViewById(R.id.rl_game_layout).performLongClick();
		inDialog(R.id.ll_sure).performClick(); // 1006
		// The delete reply is asynchronous, so the test waits for the row count to drop from 2 to
		// 1.
		waitFor("the list without the deleted game", () -> rows(list) == 1);
		assertEquals("深海探险", text(row(list, 0), R.id.tv_title_view));

		// offline: the cached list and a network error
		offline();
		main.mainJumpView.startToMainView(0, GameActivity.class);
		// Offline, the list comes from the cache, and the cache already reflects the delete: one
		// row.
		ListView cached = loaded((ListView) main.mainJumpView.getCurrentActivity().findViewById(android.R.id.list), 1);
		assertEquals("深海探险", text(row(cached, 0), R.id.tv_title_view));
		waitForToast(main.getString(R.string.net_connection_error));
	}

	@Test
	public void platformsOpenTheTappedPlatformsGamesPaged() throws Exception {
		// Platform 1 already holds 3 games, so adding 21 makes 24, which is one full page of 20
		// and a second page of 4.
		addGames(21, 1); // platform 1: 24 games
		start();
		Activity platforms = Robolectric.buildActivity(AcGamePlatform.class).setup().get();
		ListView list = loaded((ListView) platforms.findViewById(android.R.id.list), 2);
		assertEquals("游戏平台", text(platforms.findViewById(R.id.tvTitle)));
		assertEquals("网页游戏", text(row(list, 0), R.id.tvName));
		Intent intent = null;
		// The loop runs from index 1 down to 0, so the intent left after it is platform 1's; each
		// row i opens platform id i + 1.
		for (int i = 1; i >= 0; i--) {
			list.performItemClick(row(list, i), list.getHeaderViewsCount() + i, i);
			intent = shadowOf(platforms).getNextStartedActivity();
			assertEquals(AcPFGames.class.getName(), intent.getComponent().getClassName());
			assertEquals(i + 1, intent.getLongExtra(JumpTo.TYPE_LONG, 0));
		}
		// 1055: platform 1's games, opened on its own with its title row on top
		Activity games = Robolectric.buildActivity(AcPFGames.class, intent).setup().get();
		// A zero top padding shows the screen is not placed under the main screen's top bar.
		assertEquals(0, games.findViewById(android.R.id.content).getPaddingTop());
		// The first page holds 20 rows; row 1 is checked because row 0's title is not fixed.
		final ListView gameList = loaded((ListView) games.findViewById(android.R.id.list), 20);
		assertEquals("深海探险", text(row(gameList, 1), R.id.tv_title_view));
		scrollToEnd(gameList);
		// Scrolling to the end asks for the next page with the last game's id, and 20 + 4 rows
		// make 24.
		waitFor("the second page (1055, gameID = last game)", () -> rows(gameList) == 24);
		assertEquals("新游戏20", text(row(gameList, 23), R.id.tv_title_view));

		// a refresh of the platforms that fails ends and is told
		offline();
		failsAndSaysSo(() -> pull(list));
		// The refresh state belongs to the list's parent, the pull-to-refresh container.
		assertFalse(refreshing((View) list.getParent()));
	}

	@Test
	public void platformGamesAreCachedAndTheBackButtonCloses() throws Exception {
		MainActivity main = start();
		main.mainJumpView.startToMainView(2, AcPFGames.class); // as a search's platform result
		Activity games = main.mainJumpView.getCurrentActivity();
		ListView list = loaded((ListView) games.findViewById(android.R.id.list), 2);
		assertEquals("消消乐园", text(row(list, 0), R.id.tv_title_view));
		// a finger on 返回, below the main screen's top bar
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// A touch tap rather than performClick, so the button's real position under the top bar is
		// hit.
		tap(games.findViewById(R.id.btnLayout));
		assertTrue(games.isFinishing());

		// offline, the next open shows the cached games and says that the refresh failed
		offline();
		// Platform 2 was opened above, so its games are already cached for this offline open.
		Intent intent = new Intent().putExtra(JumpTo.TYPE_LONG, 2L);
		intent.setClassName("com.talsanor.browser", AcPFGames.class.getName());
		// A one-slot array lets the lambda hand the built activity out, since a lambda cannot
		// assign a local variable.
		Activity[] opened = new Activity[1];
		failsAndSaysSo(() -> opened[0] = Robolectric.buildActivity(AcPFGames.class, intent).setup().get());
		games = opened[0];
		list = loaded((ListView) games.findViewById(android.R.id.list), 2);
		assertEquals("宝石迷阵", text(row(list, 1), R.id.tv_title_view));
		// The empty-state view stays hidden because the cache supplied rows.
		assertFalse(games.findViewById(R.id.nothing).isShown());
		assertFalse(refreshing(games.findViewById(R.id.mTrackListView)));
		// a platform never opened has none of them
		games = Robolectric.buildActivity(AcPFGames.class, new Intent(intent).putExtra(JumpTo.TYPE_LONG, 1L)).setup().get();
		// Idling lets the failed load finish before the rows are counted; nothing was cached for
		// platform 1 in this test.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, rows((ListView) games.findViewById(android.R.id.list)));
	}

	@Test
	public void aRowReboundToAGameWithoutALogoShowsTheFallback() throws Exception {
		// A plain Activity is enough to give the adapters a context.
		Activity app = Robolectric.buildActivity(Activity.class).setup().get();
		GamePlatform platform = new GamePlatform();
		platform.setLogo(freshPicture());
		// Each adapter gets two items, the first with a logo and the second without; the helper is
		// given the icon view id and the fallback drawable it expects.
		reboundRowShowsItsFallback(new PlatformsAdapter(app), Arrays.asList(platform, new GamePlatform()), R.id.imgPortrait,
				R.drawable.icon_portrait_n_150);
		Game game = new Game();
		game.setLogo(freshPicture());
		reboundRowShowsItsFallback(new MyGameAdapter(app, new Handler(Looper.getMainLooper())), Arrays.asList(game, new Game()),
				R.id.iv_game_icon, R.drawable.icon_cate_game);
		GameInfo found = new GameInfo();
		found.setLogo(freshPicture());
		reboundRowShowsItsFallback(new SearchGameAdapter(app), Arrays.asList(found, new GameInfo()), R.id.iv_game_icon,
				R.drawable.icon_cate_game);
	}

	// ---------------------------------------------------------------- helpers

	private static Activity detail(MainActivity main, long gameID) throws Exception {
		// Opens the detail for gameID through the main screen, so the detail becomes
		// mainJumpView's current activity.
		main.mainJumpView.startToMainView(gameID, GameInfoActivity.class);
		final Activity info = main.mainJumpView.getCurrentActivity();
		waitFor("the game", () -> text(info.findViewById(R.id.tv_game_name)).length() > 0);
		return info;
	}

	private static int gameFavorite(long id) throws Exception {
		// reply passes a callback to GameReq.getGameInfo and returns the parsed response, reading
		// the count straight from the backend.
		NGameResp resp = reply(c -> GameReq.getGameInfo(id, c));
		return resp.getGame_info().getGame().getFavorite();
	}
}
