/*
 * Runs MsgSubActivity through real request calls. The first test builds 21 messages for one
 * account by repeating a call pair from another account, then checks a first page of 20 rows.
 * Dragging at the bottom adds the 21st row, pulling down refreshes back to 20, and a row tap
 * finishes with a result that MainActivity turns into a profile screen. The second test covers
 * refusal: an empty notice when nothing is kept, a kept list shown when the session is refused, a
 * refresh after login that replaces the notice, and a failing refresh that ends without losing
 * rows. Login state lives in Customer's static fields and the stored user.
 */
package com.talsanor.browser.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talsanor.browser.AppTestBase;
import com.talsanor.browser.R;
import com.talsanor.browser.config.CommonDBType;
import com.talsanor.browser.db.service.CommonService;
import com.talsanor.browser.entity.BaseResp;
import com.talsanor.browser.entity.Customer;
import com.talsanor.browser.entity.user.UserInfo;
import com.talsanor.browser.entity.user.UserResp;
import com.talsanor.browser.network.RequestCallback;
import com.talsanor.browser.network.exception.ILoveGameException;
import com.talsanor.browser.network.impl.LoginReq;
import com.talsanor.browser.network.impl.UserReq;
import com.talsanor.browser.ui.MainActivity;
import com.talsanor.browser.user.AcUserProfile;
import com.talsanor.browser.user.UserProxy;
import com.talsanor.browser.util.JumpTo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * MsgSubActivity, the messages list (1075) that the home header opens: paged by 20, pulled down to
 * start over, a row hands its user back to MainActivity, which opens the profile.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgSubActivityTest extends AppTestBase {

	@Test
	public void pagedRefreshedAndRowOpensProfile() throws Exception {
		// 阿花 follows 小明 19 more times: with the seed's two, 21 messages for 小明
		logIn("13800000002", "game2024");
		// Each pass calls type 0, then type 1, and each call waits for a 200 reply before the next
		// starts, so the calls land in order.
		for (int i = 0; i < 19; i++) {
			call(0);
			call(1);
		}
		// Switches to the receiving account before the list is opened, so Customer and the stored
		// user are that account's.
		logIn("13800000001", "123456");
		MainActivity main = startMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		// The header opens the list for a result; its intent is built into a real activity, so
		// main can take the result back later.
		home(main).findViewById(R.id.ll_message_layout).performClick();
		ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MsgSubActivity.class.getName(), open.intent.getComponent().getClassName());
		final MsgSubActivity list = Robolectric.buildActivity(MsgSubActivity.class, open.intent).setup().get();
		// 21 messages exist, but the first page stops at 20.
		waitFor("the first page", () -> rows(list) == 20);
		assertEquals(View.GONE, list.findViewById(R.id.ll_loading).getVisibility());
		assertEquals("阿花|关注了你", row(list, 0));

		// the last row scrolled into view: the next page
		ListView view = listView(list);
		// Selecting past the last row brings the end into view, and the upward drag from 300 to
		// 100 then asks for the next page.
		view.setSelection(rows(list));
		shadowOf(Looper.getMainLooper()).idle();
		drag(list.findViewById(R.id.mTrackListView), 300, 100);
		waitFor("the second page", () -> rows(list) == 21);
		// The next page appends only the 21st message at index 20; rows already shown keep their
		// places.
		assertEquals("老王|关注了你", row(list, 19));
		assertEquals("阿花|关注了你", row(list, 20));

		// pulled down: the first page again
		view.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// A downward drag from the top, 20 to 600, refreshes the list and replaces the 21 rows
		// with a new first page of 20.
		drag(list.findViewById(R.id.mTrackListView), 20, 600);
		waitFor("the refresh", () -> rows(list) == 20);

		// a row hands its user back; MainActivity opens the profile
		MsgDetailsAdapter adapter = adapter(list);
		// Row 0's info_layout is the tap target that returns its user.
		adapter.getView(0, null, view).findViewById(R.id.info_layout).performClick();
		assertTrue(list.isFinishing());
		Intent result = shadowOf(list).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		// Type 2 and the user id come back in JumpTo's extras.
		assertEquals(2, result.getIntExtra(JumpTo.TYPE_INT, 0));
		assertEquals(10002L, result.getLongExtra(JumpTo.TYPE_LONG, 0));
		// Delivers the result to main as the system would when the list closes.
		shadowOf(main).receiveResult(open.intent, Activity.RESULT_OK, result);
		Activity profile = main.mainJumpView.getCurrentActivity();
		assertEquals(AcUserProfile.class, profile.getClass());
		assertEquals(10002L, profile.getIntent().getLongExtra(JumpTo.TYPE_LONG, 0));
	}

	@Test
	public void refusedShowsCachedListOrNothing() throws Exception {
		// not logged in, nothing kept: 暂无消息
		Customer.talsanorId = 0;
		Customer.sessionId = null;
		final MsgSubActivity empty = Robolectric.buildActivity(MsgSubActivity.class).setup().get();
		waitFor("the refusal", () -> empty.findViewById(R.id.ll_loading).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, empty.findViewById(R.id.nothing).getVisibility());
		assertEquals("暂无消息", ((TextView) empty.findViewById(R.id.tv_nothing_title)).getText().toString());
		// Nothing kept and nothing received: zero rows under the notice.
		assertEquals(0, rows(empty));

		// a list loaded once is kept and shown when the server later refuses
		logIn("13800000001", "123456");
		final MsgSubActivity first = Robolectric.buildActivity(MsgSubActivity.class).setup().get();
		waitFor("the list", () -> rows(first) == 2);
		// A session the server no longer accepts, set after the first screen has loaded and kept
		// its two rows.
		Customer.sessionId = "ended";
		final MsgSubActivity cached = Robolectric.buildActivity(MsgSubActivity.class).setup().get();
		waitFor("the refusal", () -> cached.findViewById(R.id.ll_loading).getVisibility() == View.GONE);
		assertEquals(2, rows(cached));
		assertEquals(View.GONE, cached.findViewById(R.id.nothing).getVisibility());

		// the empty list pulled down once logged in: the messages take the notice's place
		Customer.sessionId = AppTestBase.<UserResp> reply(r -> LoginReq.login("13800000001", "123456", r)).getUser().getSessionID();
		drag(empty.findViewById(R.id.mTrackListView), 20, 600);
		waitFor("the messages", () -> rows(empty) == 2);
		assertEquals(View.GONE, empty.findViewById(R.id.nothing).getVisibility());

		// a refresh that fails ends and is told, and the next one runs
		offline();
		// Drags the kept list while offline; a second failing drag afterwards can only run if the
		// first refresh ended.
		failsAndSaysSo(() -> drag(cached.findViewById(R.id.mTrackListView), 20, 600));
		// The pull state must be cleared after the failure.
		assertFalse(refreshing(cached.findViewById(R.id.mTrackListView)));
		assertEquals(2, rows(cached));
		failsAndSaysSo(() -> drag(cached.findViewById(R.id.mTrackListView), 20, 600));
	}

	// ---------------------------------------------------------------- helpers

	/** Logged in as PhoneLoginActivity does it. */
	private static void logIn(String mobile, String password) throws Exception {
		// A one-element array lets the anonymous callback pass its reply out, and waitFor polls
		// it.
		final UserResp[] reply = new UserResp[1];
		LoginReq.login(mobile, password, new RequestCallback<UserResp>() {
			@Override
			public void done(UserResp t) {
				reply[0] = t;
			}

			@Override
			public void onException(ILoveGameException e) {
				// Any login error becomes an AssertionError.
				throw new AssertionError(e);
			}
		});
		waitFor("1032", () -> reply[0] != null);
		UserInfo user = reply[0].getUser();
		// Stored under TYPE_OF_USER_DATA, where insert replaces any earlier user; UserProxy then
		// takes the same id and session.
		new CommonService(RuntimeEnvironment.getApplication()).insert(CommonDBType.TYPE_OF_USER_DATA, user);
		UserProxy.loginInitUser(user.getTalsanorID(), user.getSessionID());
	}

	/** 1057 (type 1) or 1058 (0) on 小明. */
	private static void call(int type) throws Exception {
		final BaseResp[] reply = new BaseResp[1];
		// Every call targets user 10001, and type picks between the two requests.
		UserReq.followOrDeleteFri(10001, type, new RequestCallback<BaseResp>() {
			@Override
			public void done(BaseResp t) {
				reply[0] = t;
			}

			@Override
			public void onException(ILoveGameException e) {
				throw new AssertionError(e);
			}
		});
		waitFor("1057/1058", () -> reply[0] != null);
		// A reply code other than 200 fails the test.
		assertEquals(200, reply[0].getCode());
	}

	private static ListView listView(MsgSubActivity list) {
		return (ListView) list.findViewById(android.R.id.list);
	}

	private static MsgDetailsAdapter adapter(MsgSubActivity list) {
		// The ListView wraps the adapter in a HeaderViewListAdapter, so counts and rows are taken
		// from the wrapped adapter and exclude header rows.
		return (MsgDetailsAdapter) ((HeaderViewListAdapter) listView(list).getAdapter()).getWrappedAdapter();
	}

	private static int rows(MsgSubActivity list) {
		return adapter(list).getCount();
	}

	/** A row as it shows: name|text. */
	private static String row(MsgSubActivity list, int position) {
		// Builds a new row view from the adapter instead of reading a laid-out child.
		View row = adapter(list).getView(position, null, listView(list));
		return ((TextView) row.findViewById(R.id.tv_name)).getText() + "|"
				+ ((TextView) row.findViewById(R.id.tv_content)).getText();
	}

	/** A finger drawn from y to y, slowly, then held still and lifted (no fling). */
	private static void drag(View view, float from, float to) {
		// Every event carries the same down time, so they form one gesture.
		long down = SystemClock.uptimeMillis();
		long t = down;
		send(view, down, t, MotionEvent.ACTION_DOWN, from);
		// Twelve moves 20 ms apart; a drag from 20 to 600 advances (600 - 20) / 12, about 48.3 px,
		// per step.
		int steps = 12;
		for (int i = 1; i <= steps; i++) {
			t += 20;
			send(view, down, t, MotionEvent.ACTION_MOVE, from + (to - from) * i / steps);
		}
		// The 500 ms still hold before lifting leaves no velocity, so the list sees a drag, not a
		// fling.
		t += 500;
		send(view, down, t, MotionEvent.ACTION_MOVE, to);
		send(view, down, t, MotionEvent.ACTION_UP, to);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void send(View view, long down, long time, int action, float y) {
		// x is fixed at 100; only y varies.
		MotionEvent event = MotionEvent.obtain(down, time, action, 100, y, 0);
		view.dispatchTouchEvent(event);
		// The event is returned to the pool once it has been dispatched.
		event.recycle();
	}
}
