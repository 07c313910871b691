/*
 * Exercises user profiles inside and outside MainActivity, following and unfollowing, collecting a
 * user into an album, and the paged follows and fans lists, all against the in-process backend
 * seeded as described above. Tests log in directly through LoginReq and UserProxy rather than
 * through screens. They open profiles with mainJumpView and poll view state with waitFor, because
 * replies arrive asynchronously. Server state is read back with reply calls (fansOf, pageOf) to
 * check that each UI action reached the backend. Lists are started with the very intent the
 * profile sent, so its extras are kept, and the text helpers return an empty string for missing
 * views so conditions can be polled early.
 */
package com.talsanor.browser.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.*;

import backend.BackendServer;

import com.talsanor.browser.AppTestBase;
import com.talsanor.browser.ui.game.DiscoverTest;
import com.talsanor.browser.R;
import com.talsanor.browser.config.CommonDBType;
import com.talsanor.browser.db.service.CommonService;
import com.talsanor.browser.entity.*;
import com.talsanor.browser.entity.user.UserResp;
import com.talsanor.browser.entity.tile.CollectionResp;
import com.talsanor.browser.entity.user.*;
import com.talsanor.browser.network.impl.*;
import com.talsanor.browser.ui.MainActivity;
import com.talsanor.browser.ui.login.LoginActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

/**
 * Profiles, following, collecting a user, follows / fans lists. Seed: 10001 小明 and 10002 阿花
 * follow each other, 10001 and 10003 老王 too; 10001's home holds 10002.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppTestBase {

	@Test
	public void profileInsideMainShowsHeaderAndAlbums() throws Exception {
		login("13800000001", "123456");
		MainActivity main = startMain(null);
		// openProfile returns only once the name shows and the loading layout is gone, so the
		// counts are already filled.
		AcUserProfile other = openProfile(main, 10002);
		assertEquals("1 关注", text(other, R.id.tv_follow));
		assertEquals("1 粉丝", text(other, R.id.tv_fans));
		// 10001 and 10002 follow each other, so the button shows the mutual label rather than
		// plain followed.
		assertEquals("互相关注", text(other, R.id.tv_follow_user));
		assertEquals(View.VISIBLE, other.findViewById(R.id.iv_shadow_view).getVisibility());
		// The seeded album 50002 must be among the profile's tiles as a type 5 entry.
		assertTrue("album 50002", other.adapter.getTileLists().stream().anyMatch(t -> t.getType() == 5 && t.getId() == 50002));
		// Inside MainActivity the profile hands its share link to the parent through params; the
		// link ends in the user's id.
		assertTrue(((String) main.params.get("webUrl")).endsWith("/share/user/10002"));

		AcUserProfile own = openProfile(main, 10001);
		// On one's own profile the collect, follow and chat controls are all hidden.
		assertEquals(View.GONE, own.findViewById(R.id.rl_collect).getVisibility());
		assertEquals(View.GONE, own.findViewById(R.id.ll_follow).getVisibility());
		assertEquals(View.GONE, own.findViewById(R.id.ll_chat).getVisibility());
		// a finger on 编辑 and 返回, below the main screen's top bar
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		tap(own.findViewById(R.id.btn_right_layout));
		// The edit button starts EditProfileActivity through MainActivity, which hosts the
		// profile.
		assertEquals(EditProfileActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		tap(own.findViewById(R.id.btnLayout));
		// The back button finishes the profile itself.
		assertTrue(own.isFinishing());

		// opened outside MainActivity from an ilg:// link: no parent to take the share text
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ilg://user?id=10003"));
		// Built on its own from the link, the profile takes the user id 10003 from the Uri's
		// query.
		final AcUserProfile direct = Robolectric.buildActivity(AcUserProfile.class, link).setup().get();
		// The name loads asynchronously, so it is polled rather than read at once.
		waitFor("the linked profile", () -> "老王".equals(text(direct, R.id.tv_name)));
		assertEquals(0, direct.findViewById(android.R.id.content).getPaddingTop()); // no top bar above it
	}

	@Test
	public void visitorIsSentToLogInAndSeesNoFollowButtons() throws Exception {
		MainActivity main = startMain(null);
		// With no login, MainActivity obtains a visitor id asynchronously; the test waits until it
		// is set.
		waitFor("the visitor", () -> Customer.talsanorId != 0);
		AcUserProfile profile = openProfile(main, 10002);
		// Following as a visitor starts LoginActivity instead, and 10002 keeps its single seeded
		// fan.
		profile.findViewById(R.id.ll_follow).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, fansOf(10002).getUser().size());

		PersonSubActivity fans = openList(main, profile, R.id.tv_fans);
		// In a visitor's view the list rows offer no follow button.
		assertEquals(View.GONE, rowOf(fans, "小明").findViewById(R.id.ll_follow).getVisibility());
	}

	@Test
	public void followAndUnfollowFromTheProfileAndTheList() throws Exception {
		login("13800000003", "hello888");
		MainActivity main = startMain(null);
		AcUserProfile profile = openProfile(main, 10002);
		// 10003 follows only 10001, so 10002's profile offers the plain follow label.
		assertEquals("关注", text(profile, R.id.tv_follow_user));
		profile.findViewById(R.id.ll_follow).performClick();
		// The label changes only after the follow reply arrives, hence waitFor.
		waitFor("followed", () -> "已关注".equals(text(profile, R.id.tv_follow_user)));
		// fansOf reads the server, confirming the follow was stored and not just shown.
		assertTrue(hasUser(fansOf(10002), 10003));
		profile.findViewById(R.id.ll_follow).performClick();
		// Unfollowing asks for confirmation first; the positive button is what sends it.
		confirm("确认删除好友吗?");
		waitFor("unfollowed", () -> "关注".equals(text(profile, R.id.tv_follow_user)));
		assertFalse(hasUser(fansOf(10002), 10003));

		// the row button of 10001's follows: 10003 himself has none, 10002 can be followed
		PersonSubActivity follows = openList(main, openProfile(main, 10001), R.id.tv_follow);
		// The logged-in user's own row never has a follow button.
		assertEquals(View.GONE, rowOf(follows, "老王").findViewById(R.id.ll_follow).getVisibility());
		// The row button follows 10002 straight from the list, and the row's label updates once
		// the reply arrives.
		rowOf(follows, "阿花").findViewById(R.id.ll_follow).performClick();
		waitFor("followed from the list", () -> "已关注".equals(text(rowOf(follows, "阿花"), R.id.tv_follow_user)));
		assertTrue(hasUser(fansOf(10002), 10003));
	}

	@Test
	public void collectUserIntoAlbumAndRemoveIt() throws Exception {
		login("13800000001", "123456");
		MainActivity main = startMain(null);
		AcUserProfile profile = openProfile(main, 10002);
		// 10001's home holds 10002: the button removes it (1062)
		profile.findViewById(R.id.iv_collect).performClick();
		waitFor("removed", () -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// The favorite flag on 10002's collection page drops to 0, so the removal reached the
		// server.
		assertEquals(0, pageOf(10002).getUserPage().getUser().getFavorite());

		// With nothing held, the same button opens a sheet listing the user's own albums.
		profile.findViewById(R.id.iv_collect).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		final ListView albums = (ListView) sheet.findViewById(R.id.mCollectionListView);
		// The album list is filled asynchronously, so the first row exists only after this wait.
		waitFor("own albums listed", () -> albums.getAdapter().getCount() > 0);
		shadowOf(albums).performItemClick(0);
		waitFor("collected", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// Picking the first album collects 10002 again, and the flag on the server returns to 1.
		assertEquals(1, pageOf(10002).getUserPage().getUser().getFavorite());
	}

	@Test
	public void fansPagedRefreshedAndARowReturnsTheUser() throws Exception {
		// Registers 21 new users, each following 10002, so with the seeded fan there are 22 fans:
		// a first page of 20 and a second page of 2.
		for (int i = 0; i < 21; i++) {
			// The loop counter gives 21 distinct two-digit suffixes, 10 to 30, so every
			// registration uses a new number.
			register("139000000" + (10 + i));
			// The follow runs with the session that register has just set, so it is made by the
			// new user.
			AppTestBase.<BaseResp>reply(cb -> UserReq.followOrDeleteFri(10002, 1, cb));
		}
		login("13800000001", "123456");
		MainActivity main = startMain(null);
		final PersonSubActivity fans = openList(main, openProfile(main, 10002), R.id.tv_fans);
		final ListView list = listOf(fans);
		// The first page holds 20 rows, not all 22.
		assertEquals(20, rows(list));

		// scrolled to the end and stopped: the next page (after the last id) is appended
		list.setSelection(list.getCount() - 1);
		// populateItems lays out the rows so the selection at the end is in place when the scroll
		// listener checks it.
		shadowOf(list).populateItems();
		// The list's scroll listener is read from its field and called directly with
		// SCROLL_STATE_IDLE, which is what makes the activity load the next page.
		ReflectionHelpers.<AbsListView.OnScrollListener>getField(list, "mOnScrollListener")
				.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// 20 + 2 = 22 rows once the second page is appended.
		waitFor("the second page", () -> rows(list) == 22);

		// pulled down: page 0 again replaces the list
		list.setSelection(0);
		shadowOf(list).populateItems();
		PullToRefreshListView ptr = (PullToRefreshListView) fans.findViewById(R.id.mTrackListView);
		// The pull-to-refresh listener is invoked directly, asking for page 0 again.
		ReflectionHelpers.<OnRefreshListener<ListView>>getField(ptr, "mOnRefreshListener").onRefresh(ptr);
		// The refreshed page replaces the list instead of being appended, so the count goes back
		// from 22 to 20.
		waitFor("the refreshed first page", () -> rows(list) == 20);

		// The first fan as the activity holds it in its fanList field.
		UserInfo first = ReflectionHelpers.<java.util.List<UserInfo>>getField(fans, "fanList").get(0);
		// Position 0 is taken by a header view, so position 1 is the first fan.
		shadowOf(list).performItemClick(1);
		ShadowActivity shadow = shadowOf(fans);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertTrue(fans.isFinishing());
		// The list only sets a result and finishes; delivering that result to MainActivity by hand
		// is what opens the chosen user's profile.
		shadowOf(main).receiveResult(fans.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
		AcUserProfile opened = (AcUserProfile) main.mainJumpView.getCurrentActivity();
		// The opened profile received the fan's id as its tag_long extra.
		assertEquals(first.getTalsanorID(), opened.getIntent().getLongExtra("tag_long", 0));

		// a refresh that fails ends and is told, and the list stays
		offline();
		failsAndSaysSo(() -> DiscoverTest.pull(list));
		// After the failed refresh the pull-to-refresh no longer shows as refreshing.
		assertFalse(refreshing(ptr));
		// The failure leaves the 20 loaded rows in place.
		assertEquals(20, rows(list));
	}

	/** Logs in as PhoneLoginActivity does: 1032, the stored user, UserProxy.loginInitUser. */
	private static void login(String mobile, String password) throws Exception {
		UserInfo u = AppTestBase.<UserResp>reply(cb -> LoginReq.login(mobile, password, cb)).getUser();
		// Stores the user in the local database before loginInitUser, in the order the comment
		// above names.
		new CommonService(RuntimeEnvironment.getApplication()).insert(CommonDBType.TYPE_OF_USER_DATA, u);
		UserProxy.loginInitUser(u.getTalsanorID(), u.getSessionID());
	}

	private static void register(String mobile) throws Exception {
		// Clears the current session so that the code request and the registration are sent as
		// nobody.
		Customer.talsanorId = 0;
		Customer.sessionId = null;
		AppTestBase.<BaseResp>reply(cb -> LoginReq.receiverVFCode(mobile, 0, cb));
		// The verification code is read from the in-process backend.
		String code = BackendServer.lastCode(mobile);
		UserInfo u = AppTestBase.<UserResp>reply(cb -> LoginReq.register(mobile, "pass1234", code, cb)).getUser();
		// Takes on the new user's id and session, so the calls that follow act as that user.
		Customer.talsanorId = u.getTalsanorID();
		Customer.sessionId = u.getSessionID();
	}

	private static UserConnect fansOf(long id) throws Exception {
		// Asks the server directly for the user's fans, independent of any screen.
		return reply(cb -> UserReq.getUserFans(id, 100, 0, cb));
	}

	private static CollectionResp pageOf(long id) throws Exception {
		// The collection page's user entry carries the favorite flag that the collect test checks.
		return reply(cb -> GameReq.getUserCollections(id, cb));
	}

	private static boolean hasUser(UserConnect list, long id) {
		return list.getUser().stream().anyMatch(u -> u.getTalsanorID() == id);
	}

	private static AcUserProfile openProfile(MainActivity main, long id) throws Exception {
		// startToMainView shows the profile inside MainActivity, and getCurrentActivity returns
		// it.
		main.mainJumpView.startToMainView(id, AcUserProfile.class);
		final AcUserProfile profile = (AcUserProfile) main.mainJumpView.getCurrentActivity();
		waitFor("profile " + id, () -> !text(profile, R.id.tv_name).isEmpty()
				&& profile.findViewById(R.id.ll_loading_layout).getVisibility() == View.GONE);
		return profile;
	}

	/** Taps the follows / fans count and starts the list with the intent the app sent. */
	private static PersonSubActivity openList(MainActivity main, AcUserProfile profile, int countId) throws Exception {
		profile.findViewById(countId).performClick();
		// The count starts the list for a result, which is why a row click later returns to
		// MainActivity.
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		final PersonSubActivity list = Robolectric.buildActivity(PersonSubActivity.class, intent).setup().get();
		// The list loads asynchronously, so it is returned only once it holds at least one data
		// row.
		waitFor("the list", () -> rows(listOf(list)) > 0);
		return list;
	}

	private static ListView listOf(PersonSubActivity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.mTrackListView)).getRefreshableView();
	}

	private static int rows(ListView list) {
		// Counts data rows only; header and footer views, such as the pull-to-refresh parts, are
		// subtracted.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static View rowOf(PersonSubActivity a, String name) {
		ListView list = listOf(a);
		// Only rows laid out as children are searched, so the name must be on screen after
		// populateItems; otherwise an AssertionError is thrown.
		shadowOf(list).populateItems();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (name.equals(text(list.getChildAt(i), R.id.tvName))) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + name);
	}

	private static void confirm(String message) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Checks the latest dialog's message text before pressing its positive button.
		assertEquals(message, text(dialog.findViewById(android.R.id.content), R.id.dialogutil_tv_message));
		dialog.findViewById(R.id.dialogutil_btn_positive).performClick();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View root, int id) {
		TextView view = (TextView) root.findViewById(id);
		// Returns an empty string for a missing view or null text, so waitFor conditions can poll
		// before a view exists.
		return view == null || view.getText() == null ? "" : view.getText().toString();
	}
}
