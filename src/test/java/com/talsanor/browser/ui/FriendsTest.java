/*
 * Covers the social pages: nearby people opened from home, and the friends tab's four pages inside
 * MainActivity's MoreActivity. It also covers the address book upload with its change prompt,
 * adapter rows reused for users without a picture, and the app share link. A test content provider
 * serves the address book from a static list, and the position comes from system properties, so
 * @Before and @After reset both around every test. Helpers below find pages by their pager tag,
 * build grid cells straight from adapters and read the last share recorded per platform.
 */
package com.talsanor.browser.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.*;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.*;
import android.widget.*;

import cn.sharesdk.framework.ShareSDK;

import com.talsanor.browser.AppTestBase;
import com.talsanor.browser.adapter.NearAdapter;
import com.talsanor.browser.adapter.SearchUserAdapter;
import com.talsanor.browser.entity.NearbyUser;
import com.talsanor.browser.ui.more.fragment.AdContacts;
import com.talsanor.browser.ui.more.fragment.ContactFragment;
import com.talsanor.browser.R;
import com.talsanor.browser.config.CommonDBType;
import com.talsanor.browser.db.service.CommonService;
import com.talsanor.browser.easyshare.ShareDialog;
import com.talsanor.browser.entity.Customer;
import com.talsanor.browser.entity.user.*;
import com.talsanor.browser.network.impl.LoginReq;
import com.talsanor.browser.ui.login.LoginFlowTest;
import com.talsanor.browser.user.*;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

/** Nearby people, the friends page (MainActivity's page 0) and the ilg://app_share link. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest extends AppTestBase {

	@Before
	public void noContacts() {
		// rows is static, so contacts added by one test would leak into the next without this.
		Contacts.rows.clear();
	}

	@After
	public void noPosition() {
		// Both properties are cleared after every test; the nearby test also calls this midway to
		// drop its position.
		System.clearProperty("location.latitude");
		System.clearProperty("location.longitude");
	}

	@Test
	public void nearbyPeopleAtTheStandInsPositionAndWithoutOne() throws Exception {
		// A position is given through these properties before main starts, so the nearby search
		// has coordinates.
		System.setProperty("location.latitude", "31.23");
		System.setProperty("location.longitude", "121.47");
		MainActivity main = startMain(null);
		home(main).findViewById(R.id.ll_neary_by).performClick();
		// The home button launches the nearby screen for a result. This same intent is reused for
		// the second visit and for handing the result back to main.
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		NearActivity near = Robolectric.buildActivity(NearActivity.class, intent).setup().get();
		// rows() leaves out header and footer views, so the wait ends only once at least one
		// person is listed.
		waitFor("people near Shanghai", () -> rows(list(near)) > 0);
		// nearest first: 阿花 (Shanghai)
		View row = row(list(near), 0);
		assertEquals("阿花", text(row, R.id.tv_title_view));
		assertFalse(text(row, R.id.tv_time_view).isEmpty());
		assertEquals(2, ((AbsListView) row.findViewById(R.id.grid_view)).getAdapter().getCount());

		// Tapping the person finishes the screen with RESULT_OK. Passing that result to main opens
		// the profile page, whose tag_long extra is the chosen user's id.
		row.findViewById(R.id.rl_pepole_layout).performClick();
		ShadowActivity shadow = shadowOf(near);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertTrue(near.isFinishing());
		shadowOf(main).receiveResult(intent, shadow.getResultCode(), shadow.getResultIntent());
		assertEquals(10002, profileId(main));

		// no fix now, and no position saved from before: the cached list only
		noPosition();
		// Clearing the fzlnglog preferences and Customer.mLatitude removes any remembered
		// position, so the second screen has neither a fresh position nor a saved one.
		RuntimeEnvironment.getApplication().getSharedPreferences("fzlnglog", 0).edit().clear().commit();
		Customer.mLatitude = null;
		NearActivity again = Robolectric.buildActivity(NearActivity.class, intent).setup().get();
		// Two seconds of looper time let the lookup finish. The second list must then match the
		// first visit's rows with the loading layout hidden, and the latitude ends as an empty
		// string rather than null.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(rows(list(near)), rows(list(again)));
		assertEquals("阿花", text(row(list(again), 0), R.id.tv_title_view));
		assertEquals(View.GONE, again.findViewById(R.id.ll_loading_layout).getVisibility());
		assertEquals("", Customer.mLatitude);
	}

	@Test
	public void friendsPageFollowsWechatAndQqFriendsOpenTheirProfilesInMain() throws Exception {
		// A QQ account is bound first and its user id kept, so the QQ page can later be shown to
		// open this user's profile.
		long qq = AppTestBase.<UserResp>reply(cb -> LoginReq.bindSns(LoginReq.SNSType.QQ, "qq-key", "企鹅", "", null, cb)).getUser().getTalsanorID();
		// the friends page is built for the visitor; the log-in comes after
		MainActivity main = startMain(null);
		Fragment follows = friendsPage(main, 0);
		// Waiting for the visitor and an idle network means the empty view seen next belongs to
		// the visitor's finished page, not to a page still loading.
		waitFor("the visitor's pages", () -> UserProxy.getUserInfo(main) != null && !requestInFlight());
		assertEquals(View.VISIBLE, follows.getView().findViewById(R.id.ll_nothing).getVisibility());
		LoginFlowTest.logIn("13800000001", "123456");
		// The header count changes to 2 only after the log-in has reloaded the follows page.
		waitFor("my follows", () -> "关注的人(2)".equals(text(follows.getView(), R.id.tv_registed)));
		View first = cell(follows, R.id.gv_registed, 0);
		assertEquals("老王", text(first, R.id.tv_title_view));
		first.findViewById(R.id.rl_game_layout).performClick();
		assertEquals(10003, profileId(main));

		// WeChat friends (1090) and the red packet (1089) shared to them
		Fragment wechat = friendsPage(main, 2);
		waitFor("WeChat friends and the red packet", () -> "微信好友(1)".equals(text(wechat.getView(), R.id.tv_registed))
				&& ReflectionHelpers.getField(wechat, "redEUrl") != null);
		wechat.getView().findViewById(R.id.btn_send_hong).performClick();
		// The dialog's friends option shares to the Wechat platform, whose recorded share holds
		// the url, title and imageData checked below.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_friends).performClick();
		HashMap<String, Object> shared = lastShare("Wechat");
		assertTrue(((String) shared.get("url")).endsWith("/share/user/10001?hongbao=1"));
		assertEquals("快来我爱游戏浏览器领我的红包啦～！", shared.get("title"));
		assertTrue(shared.get("imageData") instanceof Bitmap);
		waitFor("the result", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		cell(wechat, R.id.gv_registed, 0).findViewById(R.id.rl_game_layout).performClick();
		assertEquals(10003, profileId(main));

		// QQ friends (1091) and their share
		Fragment qqPage = friendsPage(main, 3);
		waitFor("QQ friends", () -> "QQ好友(1)".equals(text(qqPage.getView(), R.id.tv_registed)));
		qqPage.getView().findViewById(R.id.btn_send_hong).performClick();
		assertEquals("快来我爱游戏浏览器领我的红包啦～！", lastShare("QQ").get("title"));
		cell(qqPage, R.id.gv_registed, 0).findViewById(R.id.rl_game_layout).performClick();
		assertEquals(qq, profileId(main));

		// without a network: a pull on the follows ends and is told, and no red packet goes without its link
		offline();
		View pull = follows.getView().findViewById(R.id.mTrackListView);
		failsAndSaysSo(() -> pullDown(pull));
		assertFalse(refreshing(pull));
		// A new main built while offline never gets the red packet link, so its button must fail
		// with a message instead of sharing.
		Fragment noLink = friendsPage(startMain(null), 2);
		failsAndSaysSo(() -> noLink.getView().findViewById(R.id.btn_send_hong).performClick());
	}

	@Test
	public void contactsUploadedListedAndInvited() throws Exception {
		// Registers Contacts under the contacts authority, so the app's address book queries read
		// Contacts.rows.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		Contacts.rows.add(new String[] { "花花", "138 0000 0002" });
		// Numbers carry spaces and dashes. The invitation below expects digits only, for example
		// 139-1234-5678 becomes smsto:13912345678.
		Contacts.rows.add(new String[] { "张三", "139-1234-5678" });
		// The local login stores the user and initialises UserProxy directly, without the log-in
		// screens.
		login("13800000001", "123456");
		MainActivity main = startMain(null);
		final Fragment contacts = friendsPage(main, 1);
		contacts.getView().findViewById(R.id.update).performClick();
		// After the upload one contact matches a registered user and one is left to invite, so
		// each list holds exactly one.
		waitFor("the contacts", () -> "待邀请(1)".equals(text(contacts.getView(), R.id.tv_invite)));
		assertEquals("手机联系人(1)", text(contacts.getView(), R.id.tv_registed));
		View invite = cell(contacts, R.id.gv_invite, 0);
		assertEquals("张三", text(invite, R.id.tv_title_view));
		invite.findViewById(R.id.ll_invite).performClick();
		Intent sms = shadowOf(main).getNextStartedActivity();
		assertEquals("smsto:13912345678", sms.getDataString());
		assertEquals(main.getString(R.string.invite_content), sms.getStringExtra("sms_body"));
		View joined = cell(contacts, R.id.gv_registed, 0);
		// A joined contact shows the name from the address book as the cell's subtitle.
		assertEquals("花花", text(joined, R.id.tv_subtitle));
		joined.findViewById(R.id.rl_game_layout).performClick();
		assertEquals(10002, profileId(main));

		// the address book changed: the next friends page asks, then uploads it again
		Contacts.rows.add(new String[] { "王哥", "13800000003" });
		// The added row changes the book, so the friends page built on a new main asks before
		// uploading again.
		final Fragment again = friendsPage(startMain(null), 1);
		String question = main.getString(R.string.hint_contacts_changed);
		// The shown dialogs are copied before the loop, since clicking a button may change that
		// list. Only a showing dialog with the change question is confirmed.
		for (Dialog ask : new ArrayList<Dialog>(ShadowDialog.getShownDialogs())) {
			if (ask.isShowing() && question.equals(text(ask.getWindow().getDecorView(), R.id.dialogutil_tv_message))) {
				ask.findViewById(R.id.dialogutil_btn_positive).performClick();
			}
		}
		// After confirming, the upload runs again and the second contact now counts as joined,
		// giving 2.
		waitFor("two joined", () -> "手机联系人(2)".equals(text(again.getView(), R.id.tv_registed)));

		// changed again and the upload declined: the next friends page does not ask again
		Contacts.rows.add(new String[] { "李四", "13800000009" });
		friendsPage(startMain(null), 1);
		// Declining is remembered: the following friends page shows no question even though the
		// book still differs.
		asking(question).findViewById(R.id.dialogutil_btn_negative).performClick();
		friendsPage(startMain(null), 1);
		assertNull(asking(question));

		// a pull that fails ends and is told
		offline();
		View pull = again.getView().findViewById(R.id.mTrackListView);
		failsAndSaysSo(() -> pullDown(pull));
		assertFalse(refreshing(pull));
	}

	@Test
	public void aRowReboundToAUserWithoutAPictureShowsTheFallback() throws Exception {
		Activity app = Robolectric.buildActivity(Activity.class).setup().get();
		// Each adapter gets a user with a picture and then one without. The helper's name says it
		// checks that the image view falls back to the given drawable when a row is reused for the
		// second user.
		reboundRowShowsItsFallback(new MemberAdapter(app), users(), R.id.imgPortrait, R.drawable.icon_portrait_n_150);
		reboundRowShowsItsFallback(new AdContacts(app, ContactFragment.ContactType.REGISTED), users(), R.id.iv_game_icon,
				R.drawable.icon_portrait_n_150);
		reboundRowShowsItsFallback(new SearchUserAdapter(app), users(), R.id.iv_game_icon, R.drawable.icon_cate_game);
		// NearAdapter takes NearbyUser items rather than UserInfo, so its pair is built
		// separately.
		NearbyUser pictured = new NearbyUser();
		pictured.setAvatar(freshPicture());
		reboundRowShowsItsFallback(new NearAdapter(app), Arrays.asList(pictured, new NearbyUser()), R.id.iv_person_icon,
				R.drawable.icon_portrait_n_150);
	}

	/** A user with a picture, then one without. */
	private static List<UserInfo> users() {
		UserInfo pictured = new UserInfo();
		pictured.setAvatar(freshPicture());
		return Arrays.asList(pictured, new UserInfo());
	}

	/** The confirm dialog now showing with this question, or null. */
	private static Dialog asking(String question) {
		// A dialog counts only while it is still showing and carries exactly this message, since
		// the shown list can also hold dialogs already dismissed.
		for (Dialog ask : ShadowDialog.getShownDialogs()) {
			if (ask.isShowing() && question.equals(text(ask.getWindow().getDecorView(), R.id.dialogutil_tv_message))) {
				return ask;
			}
		}
		return null;
	}

	@Test
	public void shareLinkBroadcastsItsCodeAndMainOpensTheShareSheet() throws Exception {
		MainActivity main = startMain(null);
		Intent noCode = new Intent(Intent.ACTION_VIEW, Uri.parse("ilg://app_share"));
		// Without a code the share screen stays open and no share sheet appears.
		assertFalse(Robolectric.buildActivity(ShareActivity.class, noCode).setup().get().isFinishing());
		assertFalse(ShareDialog.isDialogShow());

		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ilg://app_share?code=GOLD42"));
		// With a code the screen finishes at once. Idling the main looper lets main show the share
		// sheet.
		assertTrue(Robolectric.buildActivity(ShareActivity.class, link).setup().get().isFinishing());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShareDialog.isDialogShow());
		// the sheet's moments button shares the code; a later share of the page does not
		click(ShadowDialog.getLatestDialog().findViewById(R.id.other_grid), 1);
		assertTrue(((String) lastShare("WechatMoments").get("title")).contains("GOLD42"));
		shadowOf(Looper.getMainLooper()).idle();
		// After a share the sheet closes. A second share from main's own share button must not
		// carry the code, so the code applies to one share only.
		assertFalse(ShareDialog.isDialogShow());
		main.findViewById(R.id.tv_share).performClick();
		click(ShadowDialog.getLatestDialog().findViewById(R.id.other_grid), 1);
		assertFalse(((String) lastShare("WechatMoments").get("title")).contains("GOLD42"));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShareDialog.isDialogShow());
	}

	/** The phone's address book: rows of (name, number). */
	public static class Contacts extends ContentProvider {
		/**
		 * Static, so the provider instance Robolectric creates and the tests see the same list; it
		 * is cleared before every test.
		 */
		static final List<String[]> rows = new ArrayList<String[]>();

		public boolean onCreate() { return true; }

		/**
		 * Every query returns all rows in the projection's column order, whatever the selection,
		 * so each row must hold as many values as the projection has columns.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			for (String[] row : rows) {
				cursor.addRow(row);
			}
			return cursor;
		}

		/**
		 * Only reads are served; every write reports nothing done.
		 */
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/** Taps a grid cell: the view its adapter made for that position. */
	private static void click(View grid, int position) {
		// The cell is made fresh by the adapter rather than taken from the laid-out grid, and its
		// parent view is clicked. This reaches the click only if listeners are set in getView.
		AbsListView g = (AbsListView) grid;
		g.getAdapter().getView(position, null, g).findViewById(R.id.parent).performClick();
	}

	/** Taps the friends tab; the page's fragment at position, its view created. */
	private static Fragment friendsPage(MainActivity main, int position) throws Exception {
		// The embedded MoreActivity is found in main's activity manager under its name plus the
		// current tab index.
		main.findViewById(R.id.tv_tab_more).performClick();
		final MoreActivity more = (MoreActivity) main.manager.getActivity("MoreActivity" + main.currentIndex);
		// FragmentPagerAdapter tags its pages as android:switcher:<pager id>:<position>, so a page
		// is found by that tag once it exists and has a view.
		final String tag = "android:switcher:" + R.id.more_pager + ":" + position;
		waitFor("friends page " + position, () -> more.getSupportFragmentManager().findFragmentByTag(tag) != null
				&& more.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
		return more.getSupportFragmentManager().findFragmentByTag(tag);
	}

	private static View cell(Fragment page, int gridId, int position) {
		AbsListView grid = (AbsListView) page.getView().findViewById(gridId);
		Adapter adapter = grid.getAdapter();
		// Fails with a readable message, rather than an index error, when the grid is shorter than
		// asked.
		assertTrue("grid has row " + position, adapter.getCount() > position);
		return adapter.getView(position, null, (ViewGroup) grid);
	}

	private static long profileId(MainActivity main) {
		// Profiles open inside main's embedded jump view. The user id is read from the tag_long
		// extra and is 0 when that extra is missing.
		Activity current = main.mainJumpView.getCurrentActivity();
		assertTrue(current instanceof AcUserProfile);
		return current.getIntent().getLongExtra("tag_long", 0);
	}

	private static HashMap<String, Object> lastShare(String platform) {
		// The shares recorded for the platform are kept in order, so the newest one is taken from
		// the end.
		List<HashMap<String, Object>> all = ShareSDK.getPlatform(platform).getSharedContents();
		assertFalse(platform + " shared", all.isEmpty());
		return all.get(all.size() - 1);
	}

	private static ListView list(Activity a) {
		// The pull-to-refresh wrapper is unwrapped to its inner ListView.
		return ((PullToRefreshListView) a.findViewById(R.id.mTrackListView)).getRefreshableView();
	}

	private static int rows(ListView list) {
		// Header and footer views are subtracted, so 5 adapter items with one header and one
		// footer give 3 people.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static View row(ListView list, int index) {
		// populateItems lays out the list's children, so getChildAt finds the row just past the
		// headers.
		shadowOf(list).populateItems();
		return list.getChildAt(list.getHeaderViewsCount() + index);
	}

	private static void login(String mobile, String password) throws Exception {
		UserInfo u = AppTestBase.<UserResp>reply(cb -> LoginReq.login(mobile, password, cb)).getUser();
		// The user is saved to the common database before loginInitUser sets the logged-in state,
		// matching a real log-in.
		new CommonService(RuntimeEnvironment.getApplication()).insert(CommonDBType.TYPE_OF_USER_DATA, u);
		UserProxy.loginInitUser(u.getTalsanorID(), u.getSessionID());
	}

	private static String text(View root, int id) {
		// Returns an empty string for a missing root, view or text, so waitFor conditions can poll
		// before a page exists without throwing.
		TextView view = root == null ? null : (TextView) root.findViewById(id);
		return view == null || view.getText() == null ? "" : view.getText().toString();
	}
}
