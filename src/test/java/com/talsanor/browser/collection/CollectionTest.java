/*
 * Robolectric tests of albums against the seeded backend, driven through the real screens and then
 * checked on the server. Each test signs in through signedInMain and works the home grid, the
 * album screen or the current web page. It then asks the server what it keeps through kept and
 * home, which render albums as " type:id" lists. sent counts logged requests by code, so a test
 * can show that a step sent nothing before a confirm or sent exactly once. Several tests end
 * offline and check through failsAndSaysSo that a failed put or collect is reported.
 */
package com.talsanor.browser.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talsanor.browser.AppTestBase;
import com.talsanor.browser.R;
import com.talsanor.browser.config.ServerHost;
import com.talsanor.browser.entity.Customer;
import com.talsanor.browser.entity.tile.CollectionInfoResp;
import com.talsanor.browser.entity.tile.CollectionResp;
import com.talsanor.browser.entity.tile.TileInfo;
import com.talsanor.browser.entity.user.UserInfo;
import com.talsanor.browser.entity.user.UserResp;
import com.talsanor.browser.network.impl.GameReq;
import com.talsanor.browser.network.impl.LoginReq;
import com.talsanor.browser.ui.MainActivity;
import com.talsanor.browser.ui.game.GameInfoActivity;
import com.talsanor.browser.util.JumpTo;
import com.talsanor.browser.view.pagedrop.DragDropGrid;

import java.io.File;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Albums (AcCollectioninfo), the "collect to" sheet (PuttoCollectionDialog), collecting a page (ColectWebsiteDialog). */
@RunWith(RobolectricTestRunner.class)
public class CollectionTest extends AppTestBase {

	/** 小明 (10001) signed in, his home loaded. */
	private static MainActivity signedInMain() throws Exception {
		// Signs in by calling the login request directly, then copies the user's id and session
		// into Customer before MainActivity starts, so the home loads as that user.
		UserInfo me = AppTestBase.<UserResp> reply(r -> LoginReq.login("13800000001", "123456", r)).getUser();
		Customer.talsanorId = me.getTalsanorID();
		Customer.sessionId = me.getSessionID();
		final MainActivity main = startMain(null);
		// Six tiles is the seeded home; the tests below pick tiles by their index in it.
		waitFor("the home", () -> home(main).gridview.getDragDropGrid().getChildCount() == 6);
		return main;
	}

	private static long sent(String code) {
		// Counts log lines of tag request whose message ends in a space and the code, so the code
		// must be the last word: " 1056" does not match a line ending in 11056.
		return ShadowLog.getLogsForTag("request").stream().filter(i -> i.msg.endsWith(" " + code)).count();
	}

	private static String text(Activity screen, int id) {
		// Concatenating with "" turns the possibly styled CharSequence into a String for
		// assertEquals.
		return "" + ((TextView) screen.findViewById(id)).getText();
	}

	/** The album started as MainActivity asked; its content is asked for when the zoom-in has played. */
	private static AcCollectioninfo open(IntentForResult started) throws Exception {
		assertEquals(100, started.requestCode);
		long asked = sent("1056");
		ActivityController<AcCollectioninfo> c = Robolectric.buildActivity(AcCollectioninfo.class, started.intent).create();
		// create alone must send nothing; the one content request is counted only after the
		// activity has been started, resumed and made visible.
		assertEquals(asked, sent("1056"));
		final AcCollectioninfo album = c.start().postCreate(null).resume().visible().get(); // the zoom-in plays
		waitFor("the album", () -> album.findViewById(R.id.ll_loading).getVisibility() == View.GONE);
		assertEquals(asked + 1, sent("1056"));
		return album;
	}

	private static TileInfo album(long albumID) throws Exception {
		return AppTestBase.<CollectionInfoResp> reply(r -> GameReq.getCollectionContent(albumID, r)).getAlbum();
	}

	/** The title and the "type:id" of what the server keeps in an album. */
	private static String kept(long albumID) throws Exception {
		// Asks the server twice, once for the title and once for the items: "跑酷精选 1:103 1:101" is
		// a title followed by two type-1 tiles.
		return album(albumID).getTitle() + ids(album(albumID).getItems());
	}

	private static String ids(List<TileInfo> tiles) {
		// Each tile becomes a leading space plus type:id, so a type 1 tile with id 101 gives "
		// 1:101".
		return tiles.stream().map(t -> " " + t.getType() + ":" + t.getId()).collect(Collectors.joining());
	}

	private static String home() throws Exception {
		// The album tiles on user 10001's page as the server holds them. It takes no argument,
		// unlike the base class's home(MainActivity) lookup.
		return ids(AppTestBase.<CollectionResp> reply(r -> GameReq.getUserCollections(10001, r)).getUserPage().getAlbums());
	}

	private static void confirm() {
		// Presses the positive button of whichever dialog was shown last, which here is the
		// confirm that the step before opened.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogutil_btn_positive).performClick();
	}

	@Test
	public void theOwnerRenamesReordersAndDeletesAndATileAnswersMainActivity() throws Exception {
		MainActivity main = signedInMain();
		home(main).gridview.getDragDropGrid().getChildAt(1).performClick(); // the album tile
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		final AcCollectioninfo album = open(started);
		DragDropGrid grid = album.gridview.getDragDropGrid();
		assertEquals(2, grid.getChildCount());
		assertEquals("我的跑酷合集", text(album, R.id.tv_collection));
		assertEquals("我的合辑", text(album, R.id.tv_owner));
		assertEquals(View.VISIBLE, album.btnEdt.getVisibility());
		// The signed-in user owns this album, so editing is offered and collecting is not.
		assertEquals(View.GONE, album.findViewById(R.id.iv_addto).getVisibility());

		album.btnEdt.performClick();
		((EditText) album.findViewById(R.id.edt_col)).setText("跑酷精选");
		// The long press starts dragging the first tile; the move lands 10 px inside the second
		// tile and the up drops it there, swapping the two.
		grid.getChildAt(0).performLongClick(); // dragged onto the second tile
		View second = grid.getChildAt(1);
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, second.getLeft() + 10, 10, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// Leaving edit mode is what sends the rename and the new order; the rename must be sent
		// exactly once.
		album.findViewById(R.id.ll_cancel_layout).performClick();
		waitFor("the new name", () -> "跑酷精选".equals(text(album, R.id.tv_collection)) && sent("1065") == 1);
		waitFor("the new order", () -> kept(50001).equals("跑酷精选 1:103 1:101"));

		grid.getChildAt(0).performLongClick();
		// In edit mode a click selects the tile instead of opening it.
		grid.getChildAt(0).performClick();
		album.findViewById(R.id.ll_del_layout).performClick();
		confirm();
		waitFor("the delete", () -> "删除成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("跑酷精选 1:101", kept(50001));
		assertEquals(1, grid.getChildCount());

		grid.getChildAt(0).performClick(); // the game: the album answers and closes
		assertTrue(album.isFinishing());
		Intent answer = shadowOf(album).getResultIntent();
		assertEquals(1, answer.getIntExtra(JumpTo.TYPE_INT, 0));
		// receiveResult delivers the album's result to MainActivity, where TYPE_INT 1 opens
		// GameInfoActivity for the id in TYPE_LONG.
		shadowOf(main).receiveResult(started.intent, shadowOf(album).getResultCode(), answer);
		assertTrue(main.mainJumpView.getCurrentActivity() instanceof GameInfoActivity);
		assertEquals(101L, main.mainJumpView.getCurrentActivity().getIntent().getLongExtra(JumpTo.TYPE_LONG, 0));
	}

	@Test
	public void anotherUsersAlbumIsCollectedUncollectedAndClosed() throws Exception {
		MainActivity main = signedInMain();
		// JumpTo starts the album for a result from main, so open() finds it among main's started
		// activities.
		JumpTo.getInstance().jumpToAcCollectionInfoActivity(main, 50002L, "益智精选", 100, 200, 10002L);
		final AcCollectioninfo album = open(shadowOf(main).getNextStartedActivityForResult());
		assertEquals(2, album.gridview.getDragDropGrid().getChildCount());
		assertEquals("阿花的合辑", text(album, R.id.tv_owner));
		assertEquals(View.GONE, album.btnEdt.getVisibility());
		View collect = album.findViewById(R.id.iv_addto);
		assertEquals(View.VISIBLE, collect.getVisibility());

		collect.performClick();
		waitFor("collected", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(home().contains(" 5:50002"));
		collect.performClick();
		// The second click on a collected album only asks for a confirm: nothing is sent before
		// it.
		assertEquals(0, sent("1062"));
		confirm();
		waitFor("uncollected", () -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(home().contains(" 5:50002"));

		album.findViewById(R.id.ll_layout).performClick(); // the owner: after the zoom-out
		// The owner click plays the zoom-out first. The activity finishes only once the main
		// looper has run, and it answers TYPE_INT 2 with the owner's id.
		assertFalse(album.isFinishing());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(album.isFinishing());
		assertEquals(2, shadowOf(album).getResultIntent().getIntExtra(JumpTo.TYPE_INT, 0));
		assertEquals(10002L, shadowOf(album).getResultIntent().getLongExtra(JumpTo.TYPE_LONG, 0));
	}

	@Test
	public void theSheetPutsTilesIntoMyAlbumOrANewOneThatThenOpens() throws Exception {
		MainActivity main = signedInMain();
		DragDropGrid grid = home(main).gridview.getDragDropGrid();
		// The long press enters edit mode; the two clicks then select the game at index 2 and the
		// web page at index 5.
		grid.getChildAt(2).performLongClick();
		grid.getChildAt(2).performClick(); // the game
		grid.getChildAt(5).performClick(); // the web page
		View putList = main.findViewById(R.id.ll_putlist_layout);
		putList.performClick();
		final Dialog sheet = ShadowDialog.getLatestDialog();
		final ListView albums = (ListView) sheet.findViewById(R.id.mCollectionListView);
		waitFor("my albums", () -> albums.getCount() == 1);
		shadowOf(albums).performItemClick(0);
		waitFor("put", () -> !sheet.isShowing());
		// The album already held 1:101 and 1:103, and only 4:1 was added, so a tile already in the
		// album is not added twice.
		assertEquals("我的跑酷合集 1:101 1:103 4:1", kept(50001));
		// the put leaves edit mode: the reloaded home holds no selection that the user can't see
		View bar = main.findViewById(R.id.ll_tile_ope_bar);
		waitFor("edit mode left", () -> bar.getVisibility() == View.GONE
				&& !ReflectionHelpers.<Boolean> getField(home(main), "isLoadingUserCol"));
		grid.getChildAt(2).performLongClick();
		grid.getChildAt(2).performClick();
		// A count of one after the new press shows the first selection was dropped when the home
		// reloaded.
		assertEquals("删除(1)", text(main, R.id.tv_del_count));
		grid.getChildAt(5).performClick();

		putList.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_addto).performClick();
		final Dialog create = ShadowDialog.getLatestDialog();
		create.findViewById(R.id.btn_finish).performClick();
		// An empty name is refused with a toast before any request is sent.
		assertEquals("请填写合辑名称", ShadowToast.getTextOfLatestToast());
		((EditText) create.findViewById(R.id.edt_c_name)).setText("新合辑");
		create.findViewById(R.id.btn_finish).performClick();
		waitFor("the new album", () -> !create.isShowing());
		assertEquals(1, sent("1061"));
		IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
		long id = opened.intent.getLongExtra(JumpTo.KEY_ALBUM_ID, 0);
		// The new album holds both selected tiles and is appended, as type 5, to the end of the
		// user's albums.
		assertEquals("新合辑 1:101 4:1", kept(id));
		assertTrue(home().endsWith(" 5:" + id));
		// The new album opens like any other: request code 100 and one content request after the
		// zoom-in.
		open(opened);

		// a put that fails is told, and the albums stay to be picked again
		grid.getChildAt(2).performLongClick();
		grid.getChildAt(2).performClick();
		putList.performClick();
		final ListView mine = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.mCollectionListView);
		waitFor("my albums", () -> mine.getCount() == 2);
		offline();
		failsAndSaysSo(() -> shadowOf(mine).performItemClick(0));
		assertEquals(View.VISIBLE, mine.getVisibility());
	}

	@Test
	public void tilesOfAnAlbumArePutOnTheHome() throws Exception {
		MainActivity main = signedInMain();
		home(main).gridview.getDragDropGrid().getChildAt(1).performClick();
		AcCollectioninfo album = open(shadowOf(main).getNextStartedActivityForResult());
		album.btnEdt.performClick();
		// In edit mode this click selects the album's second game, 1:103.
		album.gridview.getDragDropGrid().getChildAt(1).performClick(); // the second game
		album.findViewById(R.id.ll_putlist_layout).performClick();
		final Dialog sheet = ShadowDialog.getLatestDialog();
		View toHome = sheet.findViewById(R.id.ll_center_title);
		assertEquals(View.VISIBLE, toHome.getVisibility());
		toHome.performClick();
		waitFor("put on the home", () -> !sheet.isShowing());
		// home() is also the assertion message, so a failure prints what the server holds.
		assertTrue(home(), home().endsWith(" 1:103"));
	}

	@Test
	public void theCurrentPageIsCollectedWithItsIconAndUncollected() throws Exception {
		final MainActivity main = signedInMain();
		final String url = "http://www.sample-host.example/news/1";
		main.navigateToUrl(url);
		// The web view is the first child of the first child of fl_web_container.
		WebView web = (WebView) ((ViewGroup) ((ViewGroup) main.findViewById(R.id.fl_web_container)).getChildAt(0)).getChildAt(0);
		// Calls the page's chrome client as if the page had announced a touch icon at that
		// address.
		shadowOf(web).getWebChromeClient().onReceivedTouchIconUrl(web, "http://app.sample-host.example/img/pf_web.png", false);
		View collect = main.findViewById(R.id.iv_web_collect);
		collect.performClick();
		Dialog page = ShadowDialog.getLatestDialog();
		assertEquals(url, ((TextView) page.findViewById(R.id.edt_web)).getText().toString());
		// The icon is expected under the local thumbnail path, named browser_ plus the file name
		// of the icon's address.
		final File icon = new File(ServerHost.LOCAL_THUMBNAIL_PATH, "browser_pf_web.png");
		waitFor("the page's icon", () -> { // Picasso hands its images over after a delay, to a target it holds weakly
			System.gc();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			return icon.length() > 0;
		});
		((EditText) page.findViewById(R.id.edt_name)).setText("样例新闻");
		page.findViewById(R.id.btn_web).performClick();
		page.findViewById(R.id.btn_addto).performClick();
		final ListView albums = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.mCollectionListView);
		waitFor("my albums", () -> albums.getCount() == 1);
		shadowOf(albums).performItemClick(0);
		waitFor("collected", () -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
		waitFor("its icon", () -> {
			for (TileInfo tile : album(50001).getItems()) {
				if (url.equals(tile.getUrl()) && "样例新闻".equals(tile.getTitle()) && tile.getIcon() != null) {
					// A tile counts only once its icon is a server address under /upload/, which
					// the byte comparison below ties to the local file.
					return tile.getIcon().contains("/upload/");
				}
			}
			return false;
		});
		assertEquals(1, sent("1088"));
		// The new page is the album's third item, after the two seeded games; its uploaded icon
		// must have the same size in bytes as the file saved locally.
		assertEquals(icon.length(), new URL(album(50001).getItems().get(2).getIcon()).openStream().readAllBytes().length);

		collect.performClick(); // collected: taken out after a confirm
		assertEquals(0, sent("1062"));
		confirm();
		waitFor("uncollected", () -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(kept(50001).contains(" 4:"));

		// collected again while the network fails: the loading closes and the failure is told
		collect.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_addto).performClick();
		final ListView mine = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.mCollectionListView);
		waitFor("my albums", () -> mine.getCount() == 1);
		offline();
		failsAndSaysSo(() -> shadowOf(mine).performItemClick(0));
	}

	@Test
	public void aPageOnTheHomeShowsCollectedAndIsUncollected() throws Exception {
		MainActivity main = signedInMain();
		main.navigateToUrl("http://www.sample-host.example/bbs"); // 游戏论坛, on his home
		View collect = main.findViewById(R.id.iv_web_collect);
		// The page at this address is already a tile on the home, so the star turns to its
		// collected drawable without any click.
		waitFor("the collected star", () -> star(collect) == R.drawable.btn_collected_small_white);
		collect.performClick();
		confirm();
		waitFor("uncollected", () -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(home(), home().contains(" 4:"));
		waitFor("the star", () -> star(collect) == R.drawable.btn_collect_small);
	}

	private static int star(View collect) {
		// Reads which drawable resource the star's background was made from.
		return shadowOf(collect.getBackground()).getCreatedFromResId();
	}
}
