/*
 * Covers NewHomeActivity, the home page inside MainActivity, and the landscape
 * HorizontalScreenActivity. The scenarios are a cached-then-server start, tile clicks by type,
 * edit mode, failed deletes, a cover change and a landscape refresh. Shared helpers sign in
 * through LoginReq and keep the user in the store and the Customer statics, count requests by code
 * from the "request" log tag, and advance the main looper's clock while polling for Picasso
 * images. Most tests begin with signedInHome, which waits for six tiles, and the child positions
 * they click follow the backend's tile order. Results from other activities are delivered with
 * receiveResult, and server state is checked by calling GameReq and UserReq directly.
 */
package com.talsanor.browser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.talsanor.browser.AppTestBase;
import com.talsanor.browser.R;
import com.talsanor.browser.config.CommonDBType;
import com.talsanor.browser.db.service.CommonService;
import com.talsanor.browser.entity.BaseResp;
import com.talsanor.browser.entity.Customer;
import com.talsanor.browser.entity.tile.CollectionResp;
import com.talsanor.browser.entity.tile.TileInfo;
import com.talsanor.browser.entity.user.UserInfo;
import com.talsanor.browser.entity.user.UserResp;
import com.talsanor.browser.network.impl.GameReq;
import com.talsanor.browser.network.impl.LoginReq;
import com.talsanor.browser.network.impl.UserReq;
import com.talsanor.browser.room.AcRoomChat;
import com.talsanor.browser.ui.game.GameActivity;
import com.talsanor.browser.user.AcUserProfile;
import com.talsanor.browser.util.JumpTo;
import com.talsanor.browser.view.pagedrop.DragDropGrid;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The home page (MainActivity's page 1: header, tiles, edit mode, cover) and the landscape home. */
@RunWith(RobolectricTestRunner.class)
public class NewHomeActivityTest extends AppTestBase {

	/** Signs in as 小明 (10001) with the app's log-in request; the app keeps the user. */
	static UserInfo signIn() throws Exception {
		// reply blocks until the request's callback delivers a response.
		UserInfo me = AppTestBase.<UserResp> reply(r -> LoginReq.login("13800000001", "123456", r)).getUser();
		// The store lets a later start find the user; the Customer statics hold its id and session
		// for the current run.
		new CommonService(RuntimeEnvironment.getApplication()).insert(CommonDBType.TYPE_OF_USER_DATA, me);
		Customer.talsanorId = me.getTalsanorID();
		Customer.sessionId = me.getSessionID();
		return me;
	}

	/** How many requests of this code the app sent (its network layer logs each one). */
	static long sent(String code) {
		// Matching a space plus the code at the end keeps "1007" from also counting a code such as
		// "11007".
		return ShadowLog.getLogsForTag("request").stream().filter(i -> i.msg.endsWith(" " + code)).count();
	}

	/** Picasso hands its images over after a delay: the clock moves on while waiting. */
	static void waitForImage(String what, Callable<Boolean> shown) throws Exception {
		// Every poll moves the clock 300 ms, so delayed image deliveries run; without this the
		// clock would stay put and the wait would time out.
		waitFor(what, () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			return shown.call();
		});
	}

	static MainActivity signedInHome() throws Exception {
		signIn();
		final MainActivity main = startMain(null);
		// Six tiles is the signed-in user's collection as the backend serves it.
		waitFor("the tiles", () -> grid(main).getChildCount() == 6);
		return main;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static DragDropGrid grid(MainActivity main) {
		return home(main).gridview.getDragDropGrid();
	}

	@Test
	public void opensWithTheCachedUserAndTilesThenTheServers() throws Exception {
		UserInfo me = signIn();
		// Cache a user under an old name, plus a single old tile under their id, so the first
		// screen can only have come from the store.
		me.setNickName("旧名字");
		TileInfo old = new TileInfo();
		old.setType(1);
		old.setTitle("旧磁铁");
		CommonService db = new CommonService(RuntimeEnvironment.getApplication());
		db.insert(CommonDBType.TYPE_OF_USER_DATA, me);
		db.insert(CommonDBType.USER_COLLECTION, me.getTalsanorID(), new ArrayList<TileInfo>(Arrays.asList(old)));
		Customer.talsanorId = 0; // the app starts again: only its store knows the user
		Customer.sessionId = null;

		final MainActivity main;
		// While the monitor of the object returned by start() is held, the assertions inside this
		// block run before any server reply is applied.
		synchronized (BackendServer.start()) { // the server answers only once the cache has been seen
			main = startMain(null);
			assertEquals("旧名字", text(home(main).gridview, R.id.tv_name));
			assertEquals(1, grid(main).getChildCount());
			assertEquals("旧磁铁", text(grid(main).getChildAt(0), R.id.tv_game_name));
		}
		// Once the block is left, the server's six tiles replace the cached one.
		waitFor("the server's tiles", () -> grid(main).getChildCount() == 6);
		View header = home(main).gridview;
		assertEquals("小明", text(header, R.id.tv_name));
		assertEquals("粉丝 2", text(header, R.id.tv_fans));
		assertEquals("关注 2", text(header, R.id.tv_follow));
		assertEquals("我爱游戏浏览器", main.params.get("title"));
		ImageView avatar = (ImageView) header.findViewById(R.id.iv_person_icon);
		// A width of 96 identifies the server's avatar image, not a placeholder.
		waitForImage("the avatar", () -> avatar.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 96); // avatar_a.png
		assertEquals("小明", ((UserInfo) db.getObjectData(CommonDBType.TYPE_OF_USER_DATA)).getNickName());
		// The server's tiles are written back under the user's id as a string.
		assertEquals(6, ((List<?>) db.getObjectData(CommonDBType.USER_COLLECTION, "10001")).size());
		waitFor("the filters", () -> db.commonGetListData(CommonDBType.TYPE_OF_FILTER_URL_DATA) != null);
		// The filters are requested exactly once.
		assertEquals(1, sent("1007"));

		// Clearing the static forces the next home to look for filters again. The 1007 count
		// staying at 1 shows they came from the store.
		NewHomeActivity.filters = null; // next start: the stored filters, no request
		final MainActivity again = startMain(null);
		// The second start has sent its own 1052, which makes the count 2, and has shown six
		// tiles.
		waitFor("the second home", () -> sent("1052") == 2 && grid(again).getChildCount() == 6);
		assertEquals(1, sent("1007"));
		assertNotNull(NewHomeActivity.filters);
	}

	@Test
	public void aTileOpensWhatItsTypeNames() throws Exception {
		signIn();
		// Adds a type 3 tile at the end, so the home has seven.
		BaseResp stored = reply(r -> GameReq.storeCollection(0L, "[{\"type\":3,\"id\":1}]", r)); // a platform, last
		assertEquals(200, stored.getCode());
		final MainActivity main = startMain(null);
		waitFor("the tiles", () -> grid(main).getChildCount() == 7);
		DragDropGrid grid = grid(main);

		grid.getChildAt(0).performClick(); // 0: my games
		assertTrue(main.mainJumpView.getCurrentActivity() instanceof GameActivity);
		// The jump view is closed before the next click so that the click starts from the home.
		main.mainJumpView.back();

		grid.getChildAt(1).performClick(); // 5: the album, zooming from the tile
		IntentForResult album = shadowOf(main).getNextStartedActivityForResult();
		assertEquals("com.talsanor.browser.collection.AcCollectioninfo", album.intent.getComponent().getClassName());
		assertEquals(100, album.requestCode);
		assertEquals(50001L, album.intent.getLongExtra(JumpTo.KEY_ALBUM_ID, 0));

		String[] urls = { "http://www.sample-host.example/play/101", "http://www.sample-host.example/bbs",
				"http://www.sample-host.example/share/platform/1" };
		int[] browserTiles = { 2, 5, 6 }; // 1: a game (home: its url), 4: a web page, 3: a platform
		// For each browser tile, the address bar shows its url and Back returns home before the
		// next tile is clicked.
		for (int i = 0; i < urls.length; i++) {
			grid.getChildAt(browserTiles[i]).performClick();
			assertEquals(urls[i], ((TextView) main.findViewById(R.id.tv_address)).getText().toString());
			assertEquals(View.VISIBLE, main.findViewById(R.id.fl_web_container).getVisibility());
			main.onBackPressed();
			assertTrue(main.mNavigateToHomeVisible);
		}

		grid.getChildAt(3).performClick(); // 2: a user
		assertTrue(main.mainJumpView.getCurrentActivity() instanceof AcUserProfile);
		assertEquals(10002L, main.mainJumpView.getCurrentActivity().getIntent().getLongExtra(JumpTo.TYPE_LONG, 0));
		main.mainJumpView.back();

		grid.getChildAt(4).performClick(); // 6: a chat room
		// A chat room starts as a separate activity, not inside the jump view.
		Intent room = shadowOf(main).getNextStartedActivity();
		assertEquals(AcRoomChat.class.getName(), room.getComponent().getClassName());
		assertEquals(801L, room.getLongExtra(JumpTo.KEY_ROOM_ID, 0));
	}

	static String homeTypes() throws Exception {
		CollectionResp home = reply(r -> GameReq.getUserCollections(10001, r));
		// Concatenates the home's tile types in order, for example "052164" for six tiles.
		return home.getUserPage().getAlbums().stream().map(t -> "" + t.getType()).collect(Collectors.joining());
	}

	static void confirm() {
		// Presses the positive button of the most recent dialog; this fails if no dialog has been
		// shown.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogutil_btn_positive).performClick();
	}

	@Test
	public void editModeSelectsDeletesPutsIntoAnAlbumAndSavesTheOrder() throws Exception {
		final MainActivity main = signedInHome();
		DragDropGrid grid = grid(main);
		View bar = main.findViewById(R.id.ll_tile_ope_bar);
		assertEquals(View.GONE, bar.getVisibility());

		assertTrue(grid.getChildAt(2).performLongClick()); // enters edit mode and picks up the tile
		// Running the looper applies what edit mode posts, such as the bar and the edit marks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(View.VISIBLE, grid.getChildAt(4).findViewById(R.id.iv_edit_view).getVisibility());
		View three = grid.getChildAt(3); // dragged onto the next tile: they change places
		// The finger moves onto tile 3 and lifts, dropping the held tile there. The types ran
		// 0,5,1,2,6,4 before this, and the swap of the game and the user gives 052164.
		touch(grid, MotionEvent.ACTION_MOVE, three.getLeft() + 10, three.getTop() + 10);
		touch(grid, MotionEvent.ACTION_UP, 0, 0);

		grid.getChildAt(0).performClick(); // my games: not selectable
		grid.getChildAt(2).performClick(); // the game
		grid.getChildAt(5).performClick(); // the web page
		// The count is 2 because my games was not selectable.
		assertEquals("删除(2)", text(main.getWindow().getDecorView(), R.id.tv_del_count));
		View putList = main.findViewById(R.id.ll_putlist_layout);
		// Selecting the album disables put-into-album; selecting it again deselects it and enables
		// the action again.
		grid.getChildAt(1).performClick(); // an album cannot go into an album
		assertFalse(putList.isEnabled());
		grid.getChildAt(1).performClick();
		assertTrue(putList.isEnabled());
		putList.performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		// The put-to-home row is hidden, since these tiles are already on the home.
		assertEquals(View.GONE, sheet.findViewById(R.id.rl_putto_home).getVisibility());
		// The user's albums come from request 1068, and the list shows one.
		waitFor("my albums", () -> sent("1068") == 1 && ((ListView) sheet.findViewById(R.id.mCollectionListView)).getCount() == 1);
		sheet.findViewById(R.id.btn_cancel).performClick();

		main.findViewById(R.id.ll_cancel_layout).performClick(); // leaving edit mode saves the order
		waitFor("the order saved", () -> sent("1067") == 1 && bar.getVisibility() == View.GONE);
		// The saved order is read back from the server, not from the grid.
		waitFor("the saved order", () -> homeTypes().equals("052164"));

		assertTrue(grid.getChildAt(0).performLongClick());
		grid.getChildAt(2).performClick(); // the user
		grid.getChildAt(3).performClick(); // the game
		main.findViewById(R.id.ll_del_layout).performClick();
		// Nothing is sent before the user confirms.
		assertEquals(0, sent("1062"));
		confirm();
		waitFor("the delete", () -> "删除成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, bar.getVisibility());
		// Removing the user (2) and the game (1) from 052164 leaves 0564.
		assertEquals("0564", homeTypes());
		// The reload after the delete shows the remaining four tiles.
		waitFor("the home reloaded", () -> grid(main).getChildCount() == 4);
	}

	@Test
	public void aDeleteThatFailsKeepsTheTiles() throws Exception {
		final MainActivity main = signedInHome();
		DragDropGrid grid = grid(main);
		grid.getChildAt(2).performLongClick();
		grid.getChildAt(2).performClick();
		// The same tile is deleted at the server first, so the app's own delete is refused.
		BaseResp elsewhere = reply(r -> GameReq.deleteCollection("[{\"type\":1,\"id\":101}]", r)); // on another device
		assertEquals(200, elsewhere.getCode());

		main.findViewById(R.id.ll_del_layout).performClick();
		confirm();
		// A 1062 count of 2 is the direct call plus the app's. The refusal closes the dialog and
		// keeps edit mode.
		waitFor("the refusal", () -> sent("1062") == 2 && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(6, grid.getChildCount());
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_tile_ope_bar).getVisibility());

		offline(); // no server at all
		main.findViewById(R.id.ll_del_layout).performClick();
		confirm();
		// With no server, the request fails and the failure toast is shown while the tiles stay.
		waitFor("the failure", () -> "操作失败!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(6, grid.getChildCount());
	}

	@Test
	public void theCoverChangesThroughCameraCropAndUpload() throws Exception {
		final MainActivity main = signedInHome();
		ImageView cover = (ImageView) home(main).gridview.findViewById(R.id.iv_zoom_img);

		cover.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogutil_btn_camera).performClick();
		IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// A red PNG is written at the output uri the camera was asked to fill, as a camera app
		// would.
		writePng(camera.intent.<Uri> getParcelableExtra(MediaStore.EXTRA_OUTPUT), Color.RED);
		shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());

		// The crop is started through a chooser, and the crop intent itself sits in EXTRA_INTENT.
		IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
		Intent crop = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The uris are compared as files, so the crop is shown to read the camera's picture even
		// if the uri forms differ.
		assertEquals(HostMediaStore.file(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), HostMediaStore.file(crop.getData()));
		assertEquals(600, crop.getIntExtra("outputX", 0));
		// The cropped image is blue, so it can be told apart from the red photo.
		File cropped = writePng(crop.<Uri> getParcelableExtra(MediaStore.EXTRA_OUTPUT), Color.BLUE);
		shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent());

		waitFor("the upload", () -> "上传封面成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, sent("1025"));
		String url = AppTestBase.<UserResp> reply(r -> UserReq.getUserInfo(10001, r)).getUser().getCover();
		assertTrue(url, url.contains("/upload/"));
		// The uploaded file has the cropped file's exact byte length, which shows the crop, not
		// the photo, was sent.
		assertEquals(cropped.length(), new URL(url).openStream().readAllBytes().length);
		// A blue first pixel shows the cover now displays the cropped image.
		waitForImage("the cover shown", () -> cover.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) cover.getDrawable()).getBitmap().getPixel(0, 0) == Color.BLUE);

		cover.performClick(); // the gallery's picture goes to the crop too
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogutil_btn_gallery).performClick();
		IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
		Uri picked = Uri.fromFile(cropped);
		// The gallery's pick is returned as the result's data uri, which the crop then receives
		// unchanged.
		shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop2 = shadowOf(main).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(picked, crop2.getData());
	}

	static File writePng(Uri uri, int color) throws Exception {
		// Fills a 64x64 bitmap with the colour and writes it as PNG to the uri's file, creating
		// parent folders, and returns that file.
		Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = HostMediaStore.file(uri);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	static void touch(View view, int action, float x, float y) {
		// Down time, event time and meta state are 0; only the action and position matter to the
		// grid.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void theLandscapeHomeShowsTheGamesRefreshesOnAPullAndOpensOne() throws Exception {
		signIn();
		final MainActivity main = startMain(null);
		// In portrait the landscape container is hidden.
		assertEquals(View.GONE, main.rlGameLandContainerLayout.getVisibility());

		RuntimeEnvironment.setQualifiers("+land"); // the phone turns
		// The new qualifiers are applied, then onConfigurationChanged is called directly, as the
		// system would call it on rotation.
		main.onConfigurationChanged(new Configuration(main.getResources().getConfiguration()));
		assertEquals(View.VISIBLE, main.rlGameLandContainerLayout.getVisibility());
		// The landscape child is held by the manager under "HorizontalScreenActivity0".
		HorizontalScreenActivity land = (HorizontalScreenActivity) main.manager.getActivity("HorizontalScreenActivity0");
		final GridView games = (GridView) land.findViewById(R.id.gridview);
		waitFor("the home's games", () -> games.getCount() == 1);
		// Showing the games took a single 1087 request.
		assertEquals(1, sent("1087"));

		BaseResp stored = reply(r -> GameReq.storeCollection(0L, "[{\"type\":1,\"id\":102}]", r)); // meanwhile
		assertEquals(200, stored.getCode());
		View pull = land.findViewById(R.id.mTrackListView);
		// Pulling down refreshes the list, which sends 1087 again and picks up game 102.
		pullDown(pull);
		waitFor("the refresh", () -> games.getCount() == 2);
		assertEquals(2, sent("1087"));

		// getView builds the item at position 1, the newly added game, so it can be clicked.
		View game = games.getAdapter().getView(1, null, games);
		assertEquals("消消乐园", ((TextView) game.findViewById(R.id.tv_game_name)).getText().toString());
		game.performClick();
		assertEquals("http://www.sample-host.example/play/102", ((TextView) main.findViewById(R.id.tv_address)).getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.fl_web_container).getVisibility());
		// Opening a game leaves the landscape home for the browser.
		assertEquals(View.GONE, main.rlGameLandContainerLayout.getVisibility());
		assertFalse(main.mNavigateToHomeVisible);

		// a refresh that fails ends and is told
		offline();
		// An offline pull must end its refresh and report the failure, leaving the two games
		// shown.
		failsAndSaysSo(() -> pullDown(pull));
		assertFalse(refreshing(pull));
		assertEquals(2, games.getCount());
	}
}
