/*
 * Drives the voice-room screens RoomManager, AcRoomChat and AcRoomCreate under Robolectric and
 * checks both what they show and what the server then holds. Each test logs in through the real
 * login request, builds the activities it needs, and polls with waitFor until asynchronous replies
 * reach the views. The helpers find the hub's pager pages, list rows, grid cells and the latest
 * dialog's menu. Reply turns a callback request into a blocking call, so a test can seed or verify
 * server data directly through RoomReq. Activity results are handed from one built activity to the
 * next by hand with receiveResult.
 */
package com.talsanor.browser.room;

import static com.talsanor.browser.ui.game.DiscoverTest.scrollToEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taldelor.api.voichannel.LoginInfo;
import com.taldelor.api.voichannel.VoiChannelAPI;
import com.talsanor.browser.AppTestBase;
import com.talsanor.browser.R;
import com.talsanor.browser.config.CommonDBType;
import com.talsanor.browser.config.ServerHost;
import com.talsanor.browser.db.service.CommonService;
import com.talsanor.browser.entity.BaseResp;
import com.talsanor.browser.entity.Customer;
import com.talsanor.browser.entity.user.UserInfo;
import com.talsanor.browser.entity.user.UserResp;
import com.talsanor.browser.network.RequestCallback;
import com.talsanor.browser.network.exception.ILoveGameException;
import com.talsanor.browser.network.impl.LoginReq;
import com.talsanor.browser.taldelor.TaldeLorManager;
import com.talsanor.browser.ui.MainActivity;
import com.talsanor.browser.user.AcUserProfile;
import com.talsanor.browser.util.JumpTo;
import com.talsanor.browser.view.CustomerViewPager;

import android.support.v4.app.Fragment;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Voice chat rooms: the hub RoomManager with its tabs and search, entering rooms,
 * the voice room AcRoomChat, creating, editing and deleting rooms, against the backend
 * replacement and the voice stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomTest extends AppTestBase {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * A second voice client that joins room 801 as another member, so the creator's room shows two
	 * people online.
	 */
	private VoiChannelAPI other;

	@Before
	public void located() {
		// Location providers are on by default; a test that needs the nearby tab's GPS hint turns
		// them off again.
		location(true);
	}

	// ---- job 1: the hub and its three tabs (1015) ----

	@Test
	public void hubOpensFromHomeWithItsThreeTabs() throws Exception {
		login("13800000002", "game2024");
		// Both providers are switched off before the hub is built, so its nearby page shows the
		// rl_gps hint instead of rooms.
		location(false);
		MainActivity main = startMain(new Intent(app, MainActivity.class));
		main.findViewById(R.id.ll_guanmai).performClick(); // the chat overlay, out of any channel
		// ll_guanmai starts the hub with a plain start, while ll_chat_layout starts it for a
		// result; that second intent is kept so the hub's result can be fed back to main later.
		assertEquals(RoomManager.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		home(main).findViewById(R.id.ll_chat_layout).performClick();
		Intent it = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(RoomManager.class.getName(), it.getComponent().getClassName());

		final RoomManager hub = Robolectric.buildActivity(RoomManager.class, it).setup().get();
		// The rooms arrive through an asynchronous request, so the count is polled instead of read
		// once.
		waitFor("the recommended rooms", () -> names(page(hub, 0)).size() == 3);
		// most members first; the nearby order (from Shanghai) would put 802 first
		assertEquals("[跑酷交流, 深夜开黑, 益智俱乐部]", names(page(hub, 0)).toString());
		View nearby = page(hub, 1);
		assertEquals(View.VISIBLE, nearby.findViewById(R.id.rl_gps).getVisibility());
		assertEquals(app.getString(R.string.hint_gps), text(nearby, R.id.tv_gps));

		final View mine = page(hub, 2);
		// The mine page is filled only after its own request, and ll_loading turns GONE when that
		// request is done.
		waitFor("my rooms", () -> mine.findViewById(R.id.ll_loading).getVisibility() == View.GONE);
		ViewGroup created = (ViewGroup) mine.findViewById(R.id.list_user_launch);
		ViewGroup joined = (ViewGroup) mine.findViewById(R.id.list_user_join);
		assertEquals(1, created.getChildCount());
		assertEquals("益智俱乐部", text(created.getChildAt(0), R.id.tv_title_view));
		assertEquals(1, joined.getChildCount());
		assertEquals("跑酷交流", text(joined.getChildAt(0), R.id.tv_title_view));
		assertEquals(View.GONE, mine.findViewById(R.id.rl_nothing).getVisibility());

		// a member tapped in the room comes back through the hub: the host opens the profile
		clickRow(page(hub, 0), 0);
		// The room is started for a result, which is how a tapped member travels back through the
		// hub.
		Intent roomIntent = shadowOf(hub).getNextStartedActivityForResult().intent;
		AcRoomChat chat = room(Robolectric.buildActivity(AcRoomChat.class, roomIntent).setup().get());
		// Tapping a member who is not online finishes the chat with a result. That result goes to
		// the hub, and the hub's result goes to main, each by hand with receiveResult.
		cell(chat, R.id.gv_absent, 0).performClick();
		assertTrue(chat.isFinishing());
		shadowOf(hub).receiveResult(roomIntent, shadowOf(chat).getResultCode(), shadowOf(chat).getResultIntent());
		assertTrue(hub.isFinishing());
		shadowOf(main).receiveResult(it, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
		Activity profile = main.manager.getCurrentActivity();
		assertTrue(profile instanceof AcUserProfile);
		// The profile carries the tapped member's id in TYPE_LONG.
		assertEquals(10001L, profile.getIntent().getLongExtra(JumpTo.TYPE_LONG, 0));
	}

	@Test
	public void nearbyListRefreshesOnPullAndPagesOnTheLastRow() throws Exception {
		login("13800000002", "game2024");
		ActivityController<RoomManager> controller = Robolectric.buildActivity(RoomManager.class, new Intent(app, RoomManager.class)
				.putExtra(JumpTo.TYPE_LONG, 0L).putExtra(JumpTo.TYPE_INT, 0)).setup();
		// The hub opens with TYPE_LONG 0 and TYPE_INT 0, the same extras the hub helper uses; page
		// 1 is the nearby list.
		final RoomManager hub = controller.get();
		waitFor("the nearby rooms", () -> names(page(hub, 1)).size() == 3);
		assertEquals("益智俱乐部", names(page(hub, 1)).get(0));

		// Twenty more rooms on top of the three seeded ones make 23, more than the list's first
		// page of 20 shows.
		for (int i = 0; i < 20; i++) {
			Reply<BaseResp> r = new Reply<BaseResp>();
			RoomReq.createRoom("房间" + i, "", 0, r);
			assertEquals(200, r.get().getCode());
		}
		final PullToRefreshListView list = (PullToRefreshListView) page(hub, 1).findViewById(R.id.mTrackListView);
		// A pull-to-refresh drag reloads the list from its first page: 20 of the 23 rooms.
		pull(list);
		waitFor("the first page", () -> names(page(hub, 1)).size() == 20);

		ListView lv = list.getRefreshableView();
		// Reaching the last row loads the next page, adding the remaining 3 for a total of 23.
		scrollToEnd(lv);
		waitFor("the second page", () -> names(page(hub, 1)).size() == 23);

		// back from a room, the hub reloads its lists from their first page
		RoomlistFragment.exit_room = true;
		// With the static flag raised, a pause and resume makes the hub reload, so the 23 paged
		// rows drop back to the 20 of the first page.
		controller.pause().resume();
		waitFor("the first page again", () -> names(page(hub, 1)).size() == 20);

		// a later page answered without its list keeps the rows and ends the loading
		waitFor("the reloads", () -> !requestInFlight());
		offline();
		// Bound to the address that the app's server host name resolves to, on port 80, so the
		// app's next page request lands here and gets code 200 and next 0 but no room list.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(new URL(ServerHost.SERVER).getHost()), 80), 0);
		server.createContext("/app", ex -> {
			byte[] body = "{\"code\":200,\"next\":0}".getBytes("UTF-8");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		try {
			// The loading footer and its height are private fields of the list, read by
			// reflection; a visible height of 0 means the footer has been hidden.
			final View footer = ReflectionHelpers.getField(list, "mLoadingFooter");
			scrollToEnd(lv);
			waitFor("the footer hidden", () -> ReflectionHelpers.<Integer> getField(footer, "mVisibleHeight") == 0);
			assertEquals(20, names(page(hub, 1)).size());
		} finally {
			// The server is stopped in finally so that port 80 is free for later tests even when
			// an assertion fails.
			server.stop(0);
		}
	}

	@Test
	public void mineShowsNothingHintWithoutRooms() throws Exception {
		login("13800000002", "game2024");
		Reply<BaseResp> r = new Reply<BaseResp>();
		// This user created room 802 and joined room 801, so deleting the one and leaving the
		// other empties both of the mine page's lists.
		RoomReq.deleteRoom(802, r);
		assertEquals(200, r.get().getCode());
		r = new Reply<BaseResp>();
		RoomReq.exitRoom(801, r);
		assertEquals(200, r.get().getCode());

		final RoomManager hub = hub();
		final View mine = page(hub, 2);
		waitFor("my rooms", () -> mine.findViewById(R.id.ll_loading).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, mine.findViewById(R.id.rl_nothing).getVisibility());
		assertEquals(View.GONE, mine.findViewById(R.id.ll_created).getVisibility());
		assertEquals(View.GONE, mine.findViewById(R.id.ll_joined).getVisibility());
	}

	// ---- job 2: search (1016) ----

	@Test
	public void searchShowsRoomsAsYouTypeAndCancelLeavesIt() throws Exception {
		login("13800000001", "123456");
		final RoomManager hub = hub();
		// Focusing the search box swaps the add button for the cancel button.
		hub.findViewById(R.id.edt_search).performClick();
		assertEquals(View.VISIBLE, hub.findViewById(R.id.tv_cancel).getVisibility());
		assertEquals(View.GONE, hub.findViewById(R.id.btn_add).getVisibility());

		final ListView results = (ListView) hub.findViewById(R.id.lv_search);
		((TextView) hub.findViewById(R.id.edt_search)).setText("俱乐部");
		waitFor("the results", () -> results.getVisibility() == View.VISIBLE);
		assertEquals(1, results.getAdapter().getCount());
		assertEquals("益智俱乐部", ((RoomInfo) results.getAdapter().getItem(0)).getName());

		((TextView) hub.findViewById(R.id.edt_search)).setText("没有这个");
		// With no match, the result list hides and the fog overlay stays over the hub.
		waitFor("no results", () -> results.getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, hub.findViewById(R.id.iv_fog).getVisibility());

		// Cancel clears the query and restores the hub's normal header.
		hub.findViewById(R.id.tv_cancel).performClick();
		assertEquals("", text(hub.getWindow().getDecorView(), R.id.edt_search));
		assertEquals(View.GONE, hub.findViewById(R.id.tv_cancel).getVisibility());
		assertEquals(View.GONE, hub.findViewById(R.id.iv_fog).getVisibility());
		assertEquals(View.VISIBLE, hub.findViewById(R.id.btn_add).getVisibility());
	}

	// ---- job 3: entering rooms (1018) ----

	@Test
	public void entersOpenRoomAtOnceAndLockedRoomWithItsPassword() throws Exception {
		login("13800000003", "hello888");
		final RoomManager hub = hub();
		waitFor("the recommended rooms", () -> names(page(hub, 0)).size() == 3);

		clickRow(page(hub, 0), 0); // 跑酷交流, open
		Intent room = shadowOf(hub).getNextStartedActivityForResult().intent;
		assertEquals(AcRoomChat.class.getName(), room.getComponent().getClassName());
		// The channel id travels as a string and the room id as a long, both taken from the same
		// room.
		assertEquals("801", room.getStringExtra("channelID"));
		assertEquals(801L, room.getLongExtra("roomID", 0));
		assertEquals("跑酷交流", room.getStringExtra("roomName"));
		// Joining runs as a separate request after the room is started, so membership is polled
		// through the room's server detail.
		waitFor("the join", () -> memberIds(801).contains(10003L));

		clickRow(page(hub, 0), 2); // 益智俱乐部, locked
		// A locked room opens no activity; it shows a password dialog whose confirm button stays
		// disabled while the field is empty.
		assertNull(shadowOf(hub).getNextStartedActivityForResult());
		Dialog dialog = ShadowDialog.getLatestDialog();
		View sure = dialog.findViewById(R.id.ll_sure);
		assertFalse(sure.isEnabled());
		TextView pass = (TextView) dialog.findViewById(R.id.edt_pass);
		pass.setText("wrong");
		assertTrue(sure.isEnabled());
		sure.performClick();
		// A wrong password shows a toast and leaves both the hub and the room's member list
		// unchanged.
		waitFor("the refusal", () -> "房间密码输入错误!".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(hub).getNextStartedActivityForResult());
		assertFalse(memberIds(802).contains(10003L));

		pass.setText("room123");
		sure.performClick();
		// peek checks without taking the intent, so the following get still returns it.
		waitFor("the locked room", () -> shadowOf(hub).peekNextStartedActivityForResult() != null);
		assertEquals("802", shadowOf(hub).getNextStartedActivityForResult().intent.getStringExtra("channelID"));
		assertFalse(dialog.isShowing());
		assertTrue(memberIds(802).contains(10003L));
	}

	// ---- job 4: in the room ----

	@Test
	public void roomJoinsTheChannelShowsMembersAndTogglesMuteAndTalk() throws Exception {
		login("13800000002", "game2024");
		// The room helper returns only once the manager is in the channel and the online label has
		// text.
		final AcRoomChat chat = room(801, "跑酷交流");
		TaldeLorManager manager = TaldeLorManager.getInstance();
		assertTrue(manager.isInChannel());
		assertEquals("801", manager.getChannelID());
		assertEquals("跑酷交流", text(chat, R.id.tv_room_name));
		assertEquals("ID:801", text(chat, R.id.tv_room_id));
		assertEquals("阿花", text(cell(chat, R.id.gv_online, 0), R.id.tv_title_view));
		assertEquals("小明", text(cell(chat, R.id.gv_absent, 0), R.id.tv_title_view));
		assertEquals("1/1 在线", text(chat, R.id.tv_online));

		// ll_left toggles mute; settle runs the work posted to the main looper before the label is
		// read.
		chat.findViewById(R.id.ll_left).performClick();
		settle();
		assertEquals("已静音", text(chat, R.id.tv_mute));
		assertTrue(manager.isMute());
		chat.findViewById(R.id.ll_left).performClick();
		settle();
		assertEquals("静音", text(chat, R.id.tv_mute));
		assertFalse(manager.isMute());

		// ll_center toggles the microphone; the first entry of the manager's user list records
		// SpeakState, and the member's circle shows while that member talks.
		chat.findViewById(R.id.ll_center).performClick();
		settle();
		assertEquals("关闭麦克风", text(chat, R.id.tv_speak));
		assertTrue(manager.isSpeak());
		assertEquals(Boolean.TRUE, manager.getUserList().get(0).get("SpeakState"));
		assertEquals(View.VISIBLE, cell(chat, R.id.gv_online, 0).findViewById(R.id.iv_circle).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		chat.findViewById(R.id.ll_center).performClick();
		settle();
		assertEquals("打开麦克风", text(chat, R.id.tv_speak));
		assertFalse(manager.isSpeak());
		assertEquals(Boolean.FALSE, manager.getUserList().get(0).get("SpeakState"));
	}

	@Test
	public void roomIsCollectedToHomeAndRemovedAndItsIdCopied() throws Exception {
		login("13800000002", "game2024");
		AcRoomChat chat = room(801, "跑酷交流");
		chat.findViewById(R.id.iv_collect).performClick();
		waitFor("the collection", () -> detail(801).getFavorite() == 1);
		// The main looper is run briefly before the second tap, so the work posted by the first
		// tap has finished.
		settle();
		chat.findViewById(R.id.iv_collect).performClick();
		waitFor("the removal", () -> detail(801).getFavorite() == 0);

		chat.findViewById(R.id.ll_right).performClick();
		// A plain member's menu offers copy and leave; the creator's menu in
		// creatorEditsTheRoomFromItsMenu offers copy and edit instead.
		assertEquals("[复制房号, 退出房间]", menu().toString());
		clickMenu(0);
		ClipboardManager clip = (ClipboardManager) app.getSystemService(ClipboardManager.class);
		assertEquals("801", clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("复制成功!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void memberLeavesTheRoom() throws Exception {
		login("13800000002", "game2024");
		final AcRoomChat chat = room(801, "跑酷交流");
		chat.findViewById(R.id.ll_right).performClick();
		// Index 1 is leave. Once the chat finishes, the member is gone on the server and the
		// manager's channel id reads "0".
		clickMenu(1);
		waitFor("the leave", chat::isFinishing);
		settle();
		assertFalse(memberIds(801).contains(10002L));
		assertFalse(TaldeLorManager.getInstance().isInChannel());
		assertEquals("0", TaldeLorManager.getInstance().getChannelID());
	}

	@Test
	public void closingTheRoomKeepsTheChannelShownInTheOverlay() throws Exception {
		login("13800000002", "game2024");
		AcRoomChat chat = room(801, "跑酷交流");
		// btnLayout finishes the chat but keeps the channel, so MainActivity afterwards shows the
		// room in its top overlay.
		chat.findViewById(R.id.btnLayout).performClick();
		assertTrue(chat.isFinishing());
		settle();
		assertTrue(TaldeLorManager.getInstance().isInChannel());

		MainActivity main = startMain(new Intent(app, MainActivity.class));
		assertEquals("跑酷交流", text(main, R.id.tv_room_name));
		assertEquals("801", text(main, R.id.tv_room_id));
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_room_top_layout).getVisibility());

		// the room's name opens the room
		main.findViewById(R.id.ll_room_layout).performClick();
		// The overlay reopens the room with the JumpTo keys rather than the plain extra names that
		// RoomAdapter uses.
		Intent again = shadowOf(main).getNextStartedActivity();
		assertEquals(AcRoomChat.class.getName(), again.getComponent().getClassName());
		assertEquals("801", again.getStringExtra(JumpTo.KEY_CHANNEL_ID));
		assertEquals("跑酷交流", again.getStringExtra(JumpTo.KEY_ROOM_NAME));
	}

	// ---- job 5: the creator's menus ----

	@Test
	public void creatorSilencesKicksAndVisitsAMember() throws Exception {
		login("13800000001", "123456");
		// The second client is built through ReflectionHelpers.callConstructor, given a login as
		// member 10002, and joined to channel 801 before the creator enters.
		other = ReflectionHelpers.callConstructor(VoiChannelAPI.class);
		other.init(app, ServerHost.appKey);
		LoginInfo info = new LoginInfo();
		info.setUserId("10002");
		info.setNickname("阿花");
		other.setLoginInfo(info);
		other.joinChannel("801");
		final AcRoomChat chat = room(801, "跑酷交流");
		waitFor("both online", () -> "2/1 在线".equals(text(chat, R.id.tv_online)));

		// The member is found by the name shown in the grid, so the test does not depend on the
		// grid's order.
		View member = cell(chat, R.id.gv_online, "阿花");
		member.performClick();
		assertEquals("[踢出, 禁言, 访问个人主页]", menu().toString());
		// Index 1 silences the member and shows rl_silence on the cell; the same menu entry then
		// reads as the undo and clears it.
		clickMenu(1);
		settle();
		assertEquals(View.VISIBLE, cell(chat, R.id.gv_online, "阿花").findViewById(R.id.rl_silence).getVisibility());
		cell(chat, R.id.gv_online, "阿花").performClick();
		assertEquals("解除禁言", menu().get(1));
		clickMenu(1);
		settle();
		assertEquals(View.GONE, cell(chat, R.id.gv_online, "阿花").findViewById(R.id.rl_silence).getVisibility());

		cell(chat, R.id.gv_online, "阿花").performClick();
		clickMenu(2);
		Intent profile = shadowOf(chat).getNextStartedActivity();
		assertEquals(AcUserProfile.class.getName(), profile.getComponent().getClassName());
		assertEquals(10002L, profile.getLongExtra(JumpTo.TYPE_LONG, 0));

		cell(chat, R.id.gv_online, "阿花").performClick();
		// Index 0 kicks the member, which removes them on the server and in the manager's user
		// list while the creator's room stays open.
		clickMenu(0);
		waitFor("the kick", () -> {
			settle(); // the toast comes 500 ms after the reply
			return "已踢出".equals(ShadowToast.getTextOfLatestToast());
		});
		assertFalse(memberIds(801).contains(10002L));
		assertEquals(1, TaldeLorManager.getInstance().getUserList().size());
		assertFalse(chat.isFinishing());
	}

	@Test
	public void creatorEditsTheRoomFromItsMenu() throws Exception {
		login("13800000001", "123456");
		AcRoomChat chat = room(801, "跑酷交流");
		// For the creator, index 1 of the room menu is edit, which opens AcRoomCreate in edit mode
		// with the room's current name, id and lock.
		chat.findViewById(R.id.ll_right).performClick();
		assertEquals("[复制房号, 编辑房间]", menu().toString());
		clickMenu(1);
		Intent edit = shadowOf(chat).getNextStartedActivity();
		assertEquals(AcRoomCreate.class.getName(), edit.getComponent().getClassName());
		assertEquals(1, edit.getIntExtra("tag_int", 0));
		assertEquals("跑酷交流", edit.getStringExtra("name"));
		assertEquals(801L, edit.getLongExtra("channelID", 0));
		assertEquals(0, edit.getIntExtra("needPass", -1));
	}

	// ---- job 6: create, edit, delete ----

	@Test
	public void createsOpenAndLockedRooms() throws Exception {
		login("13800000003", "hello888");
		RoomManager hub = hub();
		hub.findViewById(R.id.btn_add).performClick();
		Intent it = shadowOf(hub).getNextStartedActivity();
		assertEquals(AcRoomCreate.class.getName(), it.getComponent().getClassName());

		// The same intent is used for both creations, each with a freshly built screen.
		AcRoomCreate create = Robolectric.buildActivity(AcRoomCreate.class, it).setup().get();
		assertEquals("创建聊天室", text(create, R.id.tvTitle));
		((TextView) create.findViewById(R.id.edt_name)).setText("周末 开黑");
		create.findViewById(R.id.tv_confirm).performClick();
		waitFor("the creation", create::isFinishing);
		assertEquals("创建成功", ShadowToast.getTextOfLatestToast());

		create = Robolectric.buildActivity(AcRoomCreate.class, it).setup().get();
		((TextView) create.findViewById(R.id.edt_name)).setText("密室");
		// The switch shows rl_confirm, where the password is entered.
		create.findViewById(R.id.switch_pass).performClick();
		assertEquals(View.VISIBLE, create.findViewById(R.id.rl_confirm).getVisibility());
		((TextView) create.findViewById(R.id.edt_password)).setText("abc123");
		create.findViewById(R.id.tv_confirm).performClick();
		waitFor("the locked creation", create::isFinishing);

		// Three rooms: the creator's seeded room first, then the open room and the locked room in
		// the order they were created.
		List<RoomInfo> mine = mine().getCreated();
		assertEquals(3, mine.size());
		assertEquals("周末开黑", mine.get(1).getName());
		assertEquals(0, mine.get(1).getNeedPwd());
		assertEquals("密室", mine.get(2).getName());
		assertEquals(1, mine.get(2).getNeedPwd());
	}

	@Test
	public void refusedCreationKeepsTheScreen() throws Exception {
		// no session: the server refuses (401)
		AcRoomCreate create = Robolectric.buildActivity(AcRoomCreate.class,
				new Intent(app, AcRoomCreate.class).putExtra(JumpTo.TYPE_INT, 0)).setup().get();
		((TextView) create.findViewById(R.id.edt_name)).setText("无名");
		create.findViewById(R.id.tv_confirm).performClick();
		// The refusal is seen as a dialog that was shown and has closed again; the screen stays
		// open, shows no toast, and no room with that name exists.
		waitFor("the refusal", () -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(create.isFinishing());
		assertNull(ShadowToast.getTextOfLatestToast());
		Reply<RoomResp> r = new Reply<RoomResp>();
		RoomReq.searchRoom("无名", r);
		assertEquals(0, r.get().getChatRooms().size());
	}

	@Test
	public void editsNameAndPasswordThenDeletesAfterConfirm() throws Exception {
		login("13800000001", "123456");
		// Editing a room without a lock, turning the switch on and setting a password both renames
		// the room and locks it.
		AcRoomCreate edit = edit(801, "跑酷交流", 0);
		assertEquals("编辑房间", text(edit, R.id.tvTitle));
		((TextView) edit.findViewById(R.id.edt_name)).setText("跑酷二区");
		edit.findViewById(R.id.switch_pass).performClick();
		((TextView) edit.findViewById(R.id.edt_password)).setText("pw1");
		edit.findViewById(R.id.tv_confirm).performClick();
		waitFor("the change", edit::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("跑酷二区", detail(801).getName());
		assertEquals(1, detail(801).getNeedPwd());

		// password untouched: rename only, the lock stays
		edit = edit(801, "跑酷二区", 1);
		((TextView) edit.findViewById(R.id.edt_name)).setText("跑酷三区");
		edit.findViewById(R.id.tv_confirm).performClick();
		waitFor("the rename", edit::isFinishing);
		assertEquals("跑酷三区", detail(801).getName());
		assertEquals(1, detail(801).getNeedPwd());
		login("13800000003", "hello888");
		Reply<BaseResp> join = new Reply<BaseResp>();
		RoomReq.joinRoom(801, "pw1", join);
		assertEquals(200, join.get().getCode());

		// Logging back in as the creator is needed before deleting, since the previous login
		// switched the session to another user.
		login("13800000001", "123456");
		edit = edit(801, "跑酷三区", 1);
		edit.findViewById(R.id.btn_delete).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// Delete asks first with the delte_room_sue message; only its positive button sends the
		// request.
		assertEquals(app.getString(R.string.delte_room_sue), text(confirm.getWindow().getDecorView(), R.id.dialogutil_tv_message));
		confirm.findViewById(R.id.dialogutil_btn_positive).performClick();
		waitFor("the deletion", edit::isFinishing);
		// After the deletion the screen finishes and opens the hub.
		assertEquals(RoomManager.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
		Reply<RoomResp> gone = new Reply<RoomResp>();
		RoomReq.getRoomInfo(801, 0, gone);
		assertNull(gone.get().getChatRoom());
	}

	// ---- requests that fail: each progress dialog closes and the failure is told ----

	@Test
	public void failedRequestsCloseTheirDialogsAndSaySo() throws Exception {
		// Every screen is built while requests still succeed, so after going offline only the
		// action under test makes a failing request.
		login("13800000003", "hello888");
		final RoomManager hub = hub();
		waitFor("the recommended rooms", () -> names(page(hub, 0)).size() == 3);
		final AcRoomChat chat = room(801, "跑酷交流");
		final AcRoomCreate create = Robolectric.buildActivity(AcRoomCreate.class,
				new Intent(app, AcRoomCreate.class).putExtra(JumpTo.TYPE_INT, 0)).setup().get();
		final AcRoomCreate edit = edit(801, "跑酷交流", 0);
		final AcRoomCreate rename = edit(801, "跑酷交流", 1);
		offline();

		clickRow(page(hub, 0), 2); // 益智俱乐部, locked
		final Dialog pass = ShadowDialog.getLatestDialog();
		((TextView) pass.findViewById(R.id.edt_pass)).setText("room123");
		failsAndSaysSo(() -> pass.findViewById(R.id.ll_sure).performClick());

		chat.findViewById(R.id.ll_right).performClick();
		failsAndSaysSo(() -> clickMenu(1)); // 退出房间
		assertFalse(chat.isFinishing());

		((TextView) create.findViewById(R.id.edt_name)).setText("周末开黑");
		failsAndSaysSo(() -> create.findViewById(R.id.tv_confirm).performClick());
		assertFalse(create.isFinishing());

		// Both an edit that adds a lock and a plain rename have to fail, followed by a delete
		// through the confirm dialog.
		edit.findViewById(R.id.switch_pass).performClick();
		((TextView) edit.findViewById(R.id.edt_password)).setText("pw1");
		failsAndSaysSo(() -> edit.findViewById(R.id.tv_confirm).performClick());
		((TextView) rename.findViewById(R.id.edt_name)).setText("跑酷二区");
		failsAndSaysSo(() -> rename.findViewById(R.id.tv_confirm).performClick());
		rename.findViewById(R.id.btn_delete).performClick();
		failsAndSaysSo(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialogutil_btn_positive).performClick());
		// Neither edit screen may close after a failed request.
		assertFalse(edit.isFinishing() || rename.isFinishing());
	}

	// ---- helpers ----

	private static UserInfo login(String mobile, String password) throws Exception {
		// Blocks until the reply arrives; a failed login leaves no value, so Reply.get fails with
		// "no reply". The user's id and session go into Customer's static fields, and the user is
		// stored under TYPE_OF_USER_DATA.
		Reply<UserResp> r = new Reply<UserResp>();
		LoginReq.login(mobile, password, r);
		UserInfo u = r.get().getUser();
		Customer.talsanorId = u.getTalsanorID();
		Customer.sessionId = u.getSessionID();
		new CommonService(RuntimeEnvironment.getApplication()).insert(CommonDBType.TYPE_OF_USER_DATA, u);
		return u;
	}

	private void location(boolean on) {
		LocationManager lm = (LocationManager) app.getSystemService(LocationManager.class);
		// Both providers are set together, so location is fully on or fully off.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
	}

	private RoomManager hub() {
		return Robolectric.buildActivity(RoomManager.class, new Intent(app, RoomManager.class)
				.putExtra(JumpTo.TYPE_LONG, 0L).putExtra(JumpTo.TYPE_INT, 0)).setup().get();
	}

	/** AcRoomChat with the intent RoomAdapter builds, once it is in the channel with the room shown. */
	private AcRoomChat room(long id, String name) throws Exception {
		// The channel id is sent as a string and the room id as a long.
		return room(Robolectric.buildActivity(AcRoomChat.class, new Intent(app, AcRoomChat.class)
				.putExtra("channelID", id + "").putExtra("roomID", id).putExtra("roomName", name)).setup().get());
	}

	private static AcRoomChat room(final AcRoomChat chat) throws Exception {
		// Waits until the manager has joined the channel and the online label is filled, then runs
		// the looper briefly so the member grids have been posted.
		waitFor("the room", () -> TaldeLorManager.getInstance().isInChannel() && text(chat, R.id.tv_online).length() > 0);
		settle();
		return chat;
	}

	private AcRoomCreate edit(long id, String name, int needPass) {
		// tag_int 1 gives the screen its edit form with a delete button; here channelID is a long,
		// unlike the string channelID that AcRoomChat receives.
		return Robolectric.buildActivity(AcRoomCreate.class, new Intent(app, AcRoomCreate.class).putExtra("tag_int", 1)
				.putExtra("name", name).putExtra("channelID", id).putExtra("needPass", needPass)).setup().get();
	}

	private static View page(RoomManager hub, int pos) {
		// Pages 0, 1 and 2 are used as the recommended, nearby and mine tabs. The fragment comes
		// from the pager adapter's instantiateItem, and its root view is returned.
		CustomerViewPager pager = (CustomerViewPager) hub.findViewById(R.id.content_pager);
		return ((Fragment) pager.getAdapter().instantiateItem(pager, pos)).getView();
	}

	private static ListView list(View page) {
		return ((PullToRefreshListView) page.findViewById(R.id.mTrackListView)).getRefreshableView();
	}

	private static List<String> names(View page) {
		ListAdapter a = list(page).getAdapter();
		// The pull-to-refresh list wraps its adapter to add a header, so the room adapter is
		// unwrapped first; with no adapter yet, the result is an empty list.
		ListAdapter rooms = a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
		List<String> names = new ArrayList<String>();
		for (int i = 0; rooms != null && i < rooms.getCount(); i++) {
			names.add(((RoomInfo) rooms.getItem(i)).getName());
		}
		return names;
	}

	/** Taps the row of the index'th room (the pull header is position 0). */
	private static void clickRow(View page, int index) {
		ListView lv = list(page);
		// Positions are shifted by one for the header: index 2 clicks position 3. The row view is
		// built by the adapter rather than taken from the screen.
		lv.performItemClick(lv.getAdapter().getView(index + 1, null, lv), index + 1, index + 1);
	}

	private static void pull(View ptr) {
		long t = SystemClock.uptimeMillis();
		// Presses at y 20, drags down in 40-pixel steps to 620, then lifts at 700 ms, far enough
		// to trigger a refresh.
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
		for (int y = 40; y <= 620; y += 40) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 50, 620, 0));
	}

	private static void settle() {
		// Runs 50 ms of main-looper time, enough for the work that has just been posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** A grid's cell, once the grid has been laid out with it (the room's members arrive by 1020). */
	private static View cell(final Activity a, final int grid, final int index) throws Exception {
		// Each poll runs the looper first, so the member grid gets the chance to lay out the cell
		// before it is looked for.
		waitFor("cell " + index, () -> {
			settle();
			return ((ViewGroup) a.findViewById(grid)).getChildAt(index) != null;
		});
		return ((ViewGroup) a.findViewById(grid)).getChildAt(index);
	}

	private static View cell(Activity a, int grid, String name) {
		ViewGroup g = (ViewGroup) a.findViewById(grid);
		for (int i = 0; i < g.getChildCount(); i++) {
			if (name.equals(text(g.getChildAt(i), R.id.tv_title_view))) {
				return g.getChildAt(i);
			}
		}
		// No waiting here: a name that is not in the grid fails at once.
		throw new AssertionError(name + " not in the grid");
	}

	/** The labels of the room menu (dialog_room_more) now showing. */
	private static List<String> menu() {
		ListView lv = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.mTrackListView);
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Each row is built fresh from the adapter to read its tv_tag label.
			labels.add(text(lv.getAdapter().getView(i, null, lv), R.id.tv_tag));
		}
		return labels;
	}

	private static void clickMenu(int index) {
		ListView lv = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.mTrackListView);
		// Clicks the parent view of a row built fresh by the adapter, not of a row on screen.
		lv.getAdapter().getView(index, null, lv).findViewById(R.id.parent).performClick();
	}

	private static RoomResp mine() throws Exception {
		Reply<RoomResp> r = new Reply<RoomResp>();
		// Fetches the logged-in user's rooms; createsOpenAndLockedRooms reads the created list
		// from it.
		RoomReq.getRoomList(0, 1000, 0, r);
		return r.get();
	}

	private static ChatRoomInfo detail(long id) throws Exception {
		Reply<RoomResp> r = new Reply<RoomResp>();
		// The server's current view of one room, used to check its members, favorite flag, name
		// and lock.
		RoomReq.getRoomInfo(id, 0, r);
		return r.get().getChatRoom();
	}

	private static List<Long> memberIds(long room) throws Exception {
		List<Long> ids = new ArrayList<Long>();
		for (UserInfo u : detail(room).getUsers()) {
			ids.add(u.getUserID());
		}
		return ids;
	}

	/** A request's reply, waited for on the main looper. */
	private static class Reply<T> extends RequestCallback<T> {
		/**
		 * Set on a request thread and polled on the test thread, hence volatile.
		 */
		private volatile T value;
		private volatile boolean done;

		@Override
		public void done(T t) {
			value = t;
			done = true;
		}

		@Override
		public void onException(ILoveGameException e) {
			// A failure marks the reply done without a value, so get fails with "no reply" instead
			// of waiting until it times out.
			done = true;
		}

		T get() throws Exception {
			waitFor("a reply", () -> done);
			assertNotNull("no reply", value);
			return value;
		}
	}
}
