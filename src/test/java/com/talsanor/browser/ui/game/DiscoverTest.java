/*
 * Tests the discover page hosted in MainActivity, its three tabs, and the category and platform
 * game lists they lead to, against the in-process BackendServer. The static helpers below are
 * shared with other tests. start() obtains a visitor session, discover() switches to the page, and
 * list() finds a tab's ListView among the active fragments. loaded(), banners() and waitForToast()
 * poll until the asynchronous replies have arrived. Rows are read through the adapter with header
 * offsets, so they can be checked whether or not they are on screen. addGames() writes into the
 * backend's store before the app starts, so paging has enough data.
 */
package com.talsanor.browser.ui.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.alibaba.fastjson.JSONObject;
import com.talsanor.browser.AppTestBase;
import com.talsanor.browser.R;
import com.talsanor.browser.entity.Customer;
import com.talsanor.browser.entity.game.BannerInfo;
import com.talsanor.browser.entity.game.BannerParams;
import com.talsanor.browser.entity.game.NGameResp;
import com.talsanor.browser.entity.tile.TileInfo;
import com.talsanor.browser.entity.user.UserInfo;
import com.talsanor.browser.entity.user.UserResp;
import com.talsanor.browser.network.impl.GameReq;
import com.talsanor.browser.network.impl.LoginReq;
import com.talsanor.browser.ui.MainActivity;
import com.talsanor.browser.ui.game.fragment.GameCategoryFragment;
import com.talsanor.browser.ui.game.fragment.GameListFragment;
import com.talsanor.browser.ui.game.fragment.GameRecommendFragment;
import com.talsanor.browser.user.AcUserProfile;
import com.talsanor.browser.util.JumpTo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The discover page (MainActivity's page 2), its three tabs and a category's games. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest extends AppTestBase {

	@Test
	public void recommendedTabShowsBannersAndTilesThatOpenTheirGame() throws Exception {
		MainActivity main = start();
		// The banners sit in a header and are not counted in the three tile rows.
		final ListView list = loaded(list(discover(main), GameRecommendFragment.class), 3);
		assertEquals("消消乐园", text(row(list, 0), R.id.tvName));
		assertEquals("星际跑酷", text(row(list, 1), R.id.tvName));
		assertEquals(2, banners(list).getAdapter().getCount());

		row(list, 1).findViewById(R.id.rl_memebers_list_layout).performClick();
		// The tile opens GameInfoActivity in MainActivity's hosted view, carrying game id 101.
		assertEquals(101L, JumpTo.getLong(main.mainJumpView.getCurrentActivity()));
		assertTrue(main.mainJumpView.getCurrentActivity() instanceof GameInfoActivity);
	}

	@Test
	public void eachBannerTypeOpensWhatItNames() throws Exception {
		MainActivity main = start();
		RecommandActivity rec = discover(main);
		ListView list = loaded(list(rec, GameRecommendFragment.class), 3);
		// the seed's banners: type 1 (game 102) and type 5 (album 50001)
		ViewPager pager = banners(list);
		// instantiateItem builds each page without laying out the pager, so every banner can be
		// clicked whichever page is current.
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			((View) pager.getAdapter().instantiateItem(new FrameLayout(rec), i)).performClick();
		}
		// The type 1 banner is hosted in the main view, while the type 5 album went out as a
		// separate start for a result.
		Activity game = main.mainJumpView.getCurrentActivity();
		assertTrue(game instanceof GameInfoActivity);
		assertEquals(102L, JumpTo.getLong(game));
		Intent album = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("com.talsanor.browser.collection.AcCollectioninfo", album.getComponent().getClassName());
		assertEquals(50001L, album.getLongExtra(JumpTo.KEY_ALBUM_ID, 0));

		// the other types, as the page's AdBanner shows them
		List<BannerInfo> more = new ArrayList<BannerInfo>();
		// Each banner sets only the params its type reads: a user id for type 2, a URL for types
		// 3, 4 and 7, and a channel and room id for type 6.
		more.add(banner(2, 10002, null, null, 0));
		more.add(banner(3, 0, "http://www.sample-host.example/a", null, 0));
		more.add(banner(4, 0, "http://www.sample-host.example/b", null, 0));
		more.add(banner(7, 0, "http://www.sample-host.example/c", null, 0));
		more.add(banner(6, 0, null, "801", 801));
		AdBanner adBanner = new AdBanner(rec, more);
		FrameLayout pages = new FrameLayout(rec);
		for (int i = 0; i < more.size(); i++) {
			((View) adBanner.instantiateItem(pages, i)).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// Index 0 (type 2) hosts a user profile, indices 1 to 3 load their URL into the
			// browser, and index 4 (type 6) is checked after the loop.
			if (i == 0) {
				assertTrue(main.mainJumpView.getCurrentActivity() instanceof AcUserProfile);
				assertEquals(10002L, JumpTo.getLong(main.mainJumpView.getCurrentActivity()));
			} else if (i < 4) {
				assertEquals(more.get(i).getParams().getUrl(), text(main.findViewById(R.id.tv_address)));
			}
		}
		// The type 6 banner starts room chat, passing the channel id as a string and the room id
		// as a long.
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals("com.talsanor.browser.room.AcRoomChat", chat.getComponent().getClassName());
		assertEquals("801", chat.getStringExtra(JumpTo.KEY_CHANNEL_ID));
		assertEquals(801L, chat.getLongExtra(JumpTo.KEY_ROOM_ID, 0));
	}

	@Test
	public void collectingATileAndTakingItBack() throws Exception {
		MainActivity main = start();
		final ListView list = loaded(list(discover(main), GameRecommendFragment.class), 3);
		// The third tile is game 104, as the favorite(104) checks confirm.
		row(list, 2).findViewById(R.id.ll_collect).performClick();
		// PuttoCollectionDialog: put it on the home page (1063)
		inDialog(R.id.ll_center_title).performClick();
		waitForToast("收藏成功");
		assertTrue(broadcasts("com.talsanor.browser.updatecollection") > 0);
		// The flag is read straight from the backend, apart from what the list shows.
		assertEquals(1, favorite(104));
		// a pull to refresh (1093) shows it collected
		pull(list);
		// The icon changes only after the refresh reloads the tiles; it is compared by the
		// resource id its background came from.
		waitFor("the refreshed tile", () -> drawable(row(list, 2), R.id.iv_col) == R.drawable.btn_collected_small_white);

		// A second tap on a collected tile leads to removal with no dialog confirmed here.
		row(list, 2).findViewById(R.id.ll_collect).performClick(); // 1062
		waitForToast("取消收藏成功");
		waitFor("the uncollected tile", () -> drawable(row(list, 2), R.id.iv_col) == R.drawable.btn_collect_small_white);
		assertEquals(0, favorite(104));
	}

	@Test
	public void rankingPagesByLastContentIDAndRefreshStartsOver() throws Exception {
		// Twenty-two extra games in category 1 make the ranking run past one 20-row page.
		addGames(22, 1);
		MainActivity main = start();
		final ListView list = loaded(list(discover(main), GameListFragment.class), 20);
		// most played first, ranked from 1
		assertEquals("新游戏21", text(row(list, 0), R.id.tvName));
		// Ranks count from 1 in list order; 新游戏21 has the highest play count, 1000 + 21 = 1021.
		assertEquals("1", text(row(list, 0), R.id.tv_rank));

		scrollToEnd(list);
		// Reaching the end asks for the page after the last content id, and 27 rows means the
		// second page added the remaining 7.
		waitFor("the second page", () -> rows(list) == 27);
		assertEquals("27", text(row(list, 26), R.id.tv_rank));
		assertEquals("烈焰战记", text(row(list, 26), R.id.tvName));
		// next == 0: no third request
		scrollToEnd(list);
		// Half a second of looper time gives a third request room to land, so a steady count of 27
		// shows none was made.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(27, rows(list));

		pull(list);
		// The pull reloads from the first page, so the list drops back to 20 rows instead of
		// growing past 27.
		waitFor("the first page again", () -> rows(list) == 20);
	}

	@Test
	public void categoryTabOpensTheCategorysGamesPaged() throws Exception {
		addGames(22, 1);
		MainActivity main = start();
		RecommandActivity rec = discover(main);
		// the tab strip's third tab
		TextView tab = (TextView) ((ViewGroup) ((ViewGroup) rec.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(2);
		assertEquals("分类", text(tab));
		tab.performClick();
		assertEquals(2, rec.viewPager.getCurrentItem());
		ListView categories = loaded(list(rec, GameCategoryFragment.class), 3);
		assertEquals("休闲", text(row(categories, 0), R.id.tvName));
		row(categories, 0).findViewById(R.id.rl_memebers_list_layout).performClick();

		Activity games = main.mainJumpView.getCurrentActivity();
		assertTrue(games instanceof AcCGGames);
		final ListView list = loaded((ListView) games.findViewById(android.R.id.list), 20);
		assertEquals("星际跑酷", text(row(list, 0), R.id.tv_title_view));
		scrollToEnd(list);
		// Scrolling to the end adds the rest of the category: 23 rows in all.
		waitFor("the second page (1001, prevID = last game)", () -> rows(list) == 23);
		assertEquals("新游戏21", text(row(list, 22), R.id.tv_title_view));
	}

	@Test
	public void tabsShowTheirCacheOffline() throws Exception {
		RecommandActivity rec = discover(start());
		// Each tab is loaded online once so its reply is stored for the offline run; without added
		// games, the ranking has 5 rows.
		loaded(list(rec, GameRecommendFragment.class), 3);
		loaded(list(rec, GameListFragment.class), 5);
		loaded(list(rec, GameCategoryFragment.class), 3);

		// From here on the tabs can show only what the first run stored.
		offline();
		rec = discover(startMain(new Intent()));
		ListView recommended = loaded(list(rec, GameRecommendFragment.class), 3);
		assertEquals(2, banners(recommended).getAdapter().getCount());
		assertEquals("消消乐园", text(row(loaded(list(rec, GameListFragment.class), 5), 0), R.id.tvName));
		ListView categories = loaded(list(rec, GameCategoryFragment.class), 3);
		assertEquals("动作", text(row(categories, 2), R.id.tvName));
		// a refresh that fails ends and is told
		failsAndSaysSo(() -> pull(categories));
		// The pull view is the list's parent, and it must have left its refreshing state after the
		// failure.
		assertFalse(refreshing((View) categories.getParent()));
	}

	@Test
	public void categoryGamesOfflineShowTheirOwnCache() throws Exception {
		MainActivity main = start();
		// a platform's games are cached too (PF_GAMES), and this category's (CG_GAME + 3)
		main.mainJumpView.startToMainView(2, AcPFGames.class);
		loaded((ListView) main.mainJumpView.getCurrentActivity().findViewById(android.R.id.list), 2);
		main.mainJumpView.startToMainView(3, AcCGGames.class);
		loaded((ListView) main.mainJumpView.getCurrentActivity().findViewById(android.R.id.list), 2);

		offline();
		// Reopening the same category offline must show the same two games.
		main.mainJumpView.startToMainView(3, AcCGGames.class);
		ListView list = loaded((ListView) main.mainJumpView.getCurrentActivity().findViewById(android.R.id.list), 2);
		assertEquals("深海探险", text(row(list, 0), R.id.tv_title_view));
		assertEquals("烈焰战记", text(row(list, 1), R.id.tv_title_view));
		// a refresh that fails ends and is told
		failsAndSaysSo(() -> pull(list));
		assertFalse(refreshing((View) list.getParent()));
	}

	// ---------------------------------------------------------------- helpers

	public static MainActivity start() throws Exception {
		// Clearing the session means the wait can end only after this start has obtained a fresh
		// visitor session.
		Customer.sessionId = null;
		MainActivity main = startMain(new Intent());
		waitFor("the visitor's session", () -> Customer.sessionId != null);
		return main;
	}

	/** Logged in as a user of the seed, as the log-in screen leaves it (1032). */
	public static void login(String mobile, String password) throws Exception {
		// reply() waits for the login callback, and the user's id and session then fill the static
		// Customer fields as the log-in screen would.
		UserInfo user = AppTestBase.<UserResp>reply(c -> LoginReq.login(mobile, password, c)).getUser();
		Customer.talsanorId = user.getTalsanorID();
		Customer.sessionId = user.getSessionID();
	}

	public static RecommandActivity discover(final MainActivity main) throws Exception {
		main.findViewById(R.id.tv_tab_discover).performClick();
		// MainActivity registers the page under "RecommandActivity" plus its current index, so the
		// wait ends once that entry exists.
		waitFor("the discover page", () -> main.manager.getActivity("RecommandActivity" + main.currentIndex) != null);
		return (RecommandActivity) main.manager.getActivity("RecommandActivity" + main.currentIndex);
	}

	public static ListView list(RecommandActivity rec, Class<?> tab) {
		// The tab fragments are found through the support FragmentManager's private mActive list,
		// read by reflection; the first fragment of the requested class wins.
		List<Fragment> active = ReflectionHelpers.getField(rec.getSupportFragmentManager(), "mActive");
		for (Fragment f : active) {
			if (tab.isInstance(f)) {
				return (ListView) f.getView().findViewById(android.R.id.list);
			}
		}
		// A tab whose fragment is not active fails here rather than returning null.
		throw new AssertionError("no tab " + tab.getSimpleName());
	}

	/** The banner header's pager, once its banners are set. */
	public static ViewPager banners(final ListView list) throws Exception {
		final ViewPager[] pager = new ViewPager[1];
		waitFor("the banners", () -> {
			// Header views are built through the adapter and searched in order, and the loop stops
			// at the first header that holds the pager.
			for (int i = 0; i < list.getHeaderViewsCount() && pager[0] == null; i++) {
				pager[0] = (ViewPager) list.getAdapter().getView(i, null, list).findViewById(R.id.banners_viewpager);
			}
			// A found pager is not enough, because its adapter must also be set and non-empty.
			return pager[0] != null && pager[0].getAdapter() != null && pager[0].getAdapter().getCount() > 0;
		});
		return pager[0];
	}

	public static ListView loaded(final ListView list, final int rows) throws Exception {
		// The count must be exact, so a list that overshoots never matches and the wait fails.
		waitFor(rows + " rows", () -> rows(list) == rows);
		return list;
	}

	public static int rows(ListView list) {
		// Only data rows are counted; for example, 23 adapter items with 2 headers and 1 footer
		// give 20.
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	public static View row(ListView list, int i) {
		// Offsetting by the header count makes row 0 the first data row, and getView builds a
		// fresh view that need not be on screen.
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	public static String text(View v, int id) {
		return text(v.findViewById(id));
	}

	public static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	public static int drawable(View row, int id) {
		// Robolectric's shadow reports the resource id a drawable was loaded from, so backgrounds
		// can be compared by id.
		return shadowOf(row.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/** The shown dialog that holds the view (another, such as the update offer, may come later). */
	public static View inDialog(int id) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Dialogs are searched newest first, skipping any that are no longer showing.
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
				return shown.get(i).findViewById(id);
			}
		}
		throw new AssertionError("no dialog shows " + id);
	}

	public static void waitForToast(final String text) throws Exception {
		// Only the newest toast is compared, so a later toast with other text hides an earlier
		// match.
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	public static int broadcasts(String action) {
		int n = 0;
		for (Intent i : shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				n++;
			}
		}
		return n;
	}

	/** The user's pull-to-refresh gesture on the list's PullToRefreshListView (from its top). */
	public static void pull(ListView list) {
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View ptr = (View) list.getParent();
		// A down at y 10, moves to 60 and then 600, and an up at 600 make a downward drag of 590
		// pixels at a fixed x.
		float[] ys = { 10, 60, 600, 600 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			// Event times step by 10 ms per event, and each event is recycled once dispatched.
			MotionEvent e = MotionEvent.obtain(0, i * 10, actions[i], 10, ys[i], 0);
			ptr.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	/** The list scrolled to its last row and come to rest there. */
	public static void scrollToEnd(ListView list) {
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// setSelection only moves the list, so the private scroll listener, read by reflection, is
		// told the scroll has come to rest; this idle state is what the paging tests rely on to
		// load the next page.
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
		l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** The favorite flag of a recommended game in the backend's reply (1093 type 0). */
	public static int favorite(long id) throws Exception {
		// The backend is asked directly with 0 and 0L, and the reply's recommend tiles are
		// searched for the id.
		NGameResp resp = reply(c -> GameReq.requestSquare(0, 0L, c));
		for (TileInfo t : resp.getSquare().getRecommend()) {
			if (t.getId() == id) {
				return t.getFavorite();
			}
		}
		throw new AssertionError("no tile " + id);
	}

	/**
	 * Only the type and the four params the tests use are set; every other field keeps its
	 * default.
	 */
	private static BannerInfo banner(int type, long userID, String url, String channelID, long chatRoomID) {
		BannerParams p = new BannerParams();
		p.setUserID(userID);
		p.setUrl(url);
		p.setChannelID(channelID);
		p.setChatRoomID(chatRoomID);
		BannerInfo b = new BannerInfo();
		b.setType(type);
		b.setParams(p);
		return b;
	}

	/** More games in the backend's data (ids 201.., played more than the seed's). */
	public static void addGames(int n, long categoryID) {
		// The running BackendServer's private store and its games map are reached by reflection,
		// so the new games go straight into the data the backend serves.
		Map<Long, JSONObject> games = ReflectionHelpers.getField(ReflectionHelpers.getField(BackendServer.start(), "store"), "games");
		for (int i = 0; i < n; i++) {
			JSONObject g = new JSONObject();
			g.put("id", 201L + i);
			g.put("name", "新游戏" + i);
			g.put("logo", "/img/game_sun.png");
			g.put("categoryID", categoryID);
			g.put("platformID", 1L);
			// Plays of 1000 + i rise with i, so game i = 21 (id 222, named 新游戏21) has the most
			// plays and ranks first.
			g.put("plays", 1000 + i);
			games.put(201L + i, g);
		}
	}
}
