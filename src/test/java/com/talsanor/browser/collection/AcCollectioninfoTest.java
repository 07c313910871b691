package com.talsanor.browser.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talsanor.browser.AppTestBase;
import com.talsanor.browser.R;
import com.talsanor.browser.entity.Customer;
import com.talsanor.browser.entity.tile.CollectionInfoResp;
import com.talsanor.browser.entity.tile.CollectionResp;
import com.talsanor.browser.entity.tile.TileInfo;
import com.talsanor.browser.entity.user.UserResp;
import com.talsanor.browser.network.RequestCallback;
import com.talsanor.browser.network.exception.ILoveGameException;
import com.talsanor.browser.network.impl.GameReq;
import com.talsanor.browser.network.impl.LoginReq;
import com.talsanor.browser.ui.MainActivity;
import com.talsanor.browser.ui.game.GameInfoActivity;
import com.talsanor.browser.util.JumpTo;
import com.talsanor.browser.view.pagedrop.DragDropGrid;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** An album (AcCollectioninfo) as MainActivity opens it, for its owner and for another user. */
@RunWith(RobolectricTestRunner.class)
public class AcCollectioninfoTest extends AppTestBase {

	@Before
	public void newProcess() {
		Customer.talsanorId = 0;
		Customer.sessionId = null;
	}

	private static class Reply<T> extends RequestCallback<T> {
		volatile T value;

		@Override
		public void done(T t) {
			value = t;
		}

		@Override
		public void onException(ILoveGameException e) {
			throw new AssertionError(e);
		}

		T await() throws Exception {
			waitFor("a reply", () -> value != null);
			return value;
		}
	}

	/** 小明 (10001) signed in through the app's log-in request, his home loaded. */
	private static MainActivity signedInMain() throws Exception {
		Reply<UserResp> reply = new Reply<UserResp>();
		LoginReq.login("13800000001", "123456", reply);
		Customer.talsanorId = reply.await().getUser().getTalsanorID();
		Customer.sessionId = reply.await().getUser().getSessionID();
		final MainActivity main = startMain(null);
		waitFor("the home", () -> home(main).gridview.getDragDropGrid().getChildCount() == 6);
		return main;
	}

	private static int sent(String code) {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("request")) {
			n += item.msg.endsWith(" " + code) ? 1 : 0;
		}
		return n;
	}

	private static String text(AcCollectioninfo album, int id) {
		return ((TextView) album.findViewById(id)).getText().toString();
	}

	/** The album started as MainActivity asked; its content is asked for when the zoom-in has played. */
	private static AcCollectioninfo open(IntentForResult started) throws Exception {
		assertEquals(100, started.requestCode);
		ActivityController<AcCollectioninfo> c = Robolectric.buildActivity(AcCollectioninfo.class, started.intent).create();
		assertEquals(0, sent("1056"));
		final AcCollectioninfo album = c.start().postCreate(null).resume().visible().get(); // the zoom-in plays
		waitFor("the album", () -> album.findViewById(R.id.ll_loading).getVisibility() == View.GONE);
		assertEquals(1, sent("1056"));
		return album;
	}

	/** "type:id" of what the server keeps in an album. */
	private static String kept(long albumID) throws Exception {
		Reply<CollectionInfoResp> reply = new Reply<CollectionInfoResp>();
		GameReq.getCollectionContent(albumID, reply);
		return reply.await().getAlbum().getTitle() + ids(reply.await().getAlbum().getItems());
	}

	private static String ids(List<TileInfo> tiles) {
		StringBuilder s = new StringBuilder();
		for (TileInfo tile : tiles) {
			s.append(' ').append(tile.getType()).append(':').append(tile.getId());
		}
		return s.toString();
	}

	private static String home() throws Exception {
		Reply<CollectionResp> reply = new Reply<CollectionResp>();
		GameReq.getUserCollections(10001, reply);
		return ids(reply.await().getUserPage().getAlbums());
	}

	private static void confirm() {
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
		assertEquals(View.GONE, album.findViewById(R.id.iv_addto).getVisibility());

		album.btnEdt.performClick();
		((EditText) album.findViewById(R.id.edt_col)).setText("跑酷精选");
		grid.getChildAt(0).performLongClick(); // dragged onto the second tile
		View second = grid.getChildAt(1);
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, second.getLeft() + 10,
				second.getTop() + 10, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		album.findViewById(R.id.ll_cancel_layout).performClick();
		waitFor("the new name", () -> "跑酷精选".equals(text(album, R.id.tv_collection)) && sent("1065") == 1);
		waitFor("the new order", () -> kept(50001).equals("跑酷精选 1:103 1:101"));

		grid.getChildAt(0).performLongClick();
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
		shadowOf(main).receiveResult(started.intent, shadowOf(album).getResultCode(), answer);
		assertTrue(main.mainJumpView.getCurrentActivity() instanceof GameInfoActivity);
		assertEquals(101L, main.mainJumpView.getCurrentActivity().getIntent().getLongExtra(JumpTo.TYPE_LONG, 0));
	}

	@Test
	public void anotherUsersAlbumIsCollectedUncollectedAndClosed() throws Exception {
		MainActivity main = signedInMain();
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
		assertEquals(0, sent("1062"));
		confirm();
		waitFor("uncollected", () -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(home().contains(" 5:50002"));

		album.findViewById(R.id.ll_layout).performClick(); // the owner: after the zoom-out
		assertFalse(album.isFinishing());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(album.isFinishing());
		assertEquals(2, shadowOf(album).getResultIntent().getIntExtra(JumpTo.TYPE_INT, 0));
		assertEquals(10002L, shadowOf(album).getResultIntent().getLongExtra(JumpTo.TYPE_LONG, 0));
	}
}
