/*
 * Drives AcChat under Robolectric for user 10001 chatting with 10002 through the in-process chat
 * SDK. It covers history and text with emoji, gallery and camera pictures, hold-to-talk voice,
 * paging older history, and ignoring messages from other users. The @Before logs in over the
 * network and runs TaldelorService with the intent that login started, so the SDK logs in as
 * 10001; it then fetches 10002's UserInfo, which open() passes as key_user. fromPeer sends as
 * 10002 through the SDK, and rows renders each adapter row into a string, so assertions read like
 * the screen. Most steps idle the main looper before asserting, because the activity updates rows
 * from posted work.
 */
package com.talsanor.browser.user.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talsanor.browser.AppTestBase;
import com.talsanor.browser.R;
import com.talsanor.browser.api.TaldelorMessage;
import com.talsanor.browser.api.TaldelorUser;
import com.talsanor.browser.emoji.EmojiData;
import com.talsanor.browser.entity.user.UserInfo;
import com.talsanor.browser.entity.user.UserResp;
import com.talsanor.browser.network.RequestCallback;
import com.talsanor.browser.network.exception.ILoveGameException;
import com.talsanor.browser.network.impl.LoginReq;
import com.talsanor.browser.network.impl.UserReq;
import com.talsanor.browser.user.UserProxy;
import com.taldelor.api.TaldelorAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * AcChat, the one-to-one chat with 阿花 (10002) of 小明 (10001), logged in as the app does it
 * (1032, then TaldelorService logs in to the chat SDK). What 阿花 sends comes through the
 * in-process chat SDK, as from her phone.
 */
@RunWith(RobolectricTestRunner.class)
public class AcChatTest extends AppTestBase {

	private Application app;
	private TaldelorAPI api;
	private UserInfo peer;

	@Before
	public void logIn() throws Exception {
		app = RuntimeEnvironment.getApplication();
		api = TaldelorAPI.getInstance();
		// A one-slot array lets the callback hand the reply back to the test thread that polls it.
		final UserResp[] login = new UserResp[1];
		LoginReq.login("13800000001", "123456", new Reply(login));
		waitFor("1032", () -> login[0] != null);
		UserProxy.loginInitUser(login[0].getUser().getTalsanorID(), login[0].getUser().getSessionID());
		// loginInitUser starts TaldelorService; the shadow returns that intent so the service can
		// be run with it.
		Intent service = shadowOf(app).getNextStartedService();
		// Creating and starting the service by hand is what logs the chat SDK in; startCommand is
		// given flags 0 and start id 1.
		Robolectric.buildService(TaldelorService.class, service).create().startCommand(0, 1);
		final UserResp[] user = new UserResp[1];
		UserReq.getUserInfo(10002, new Reply(user));
		waitFor("1014", () -> user[0] != null);
		peer = user[0].getUser();
		// The SDK names its users by their numeric id written as a string.
		assertEquals("10001", api.getCurrentLoginUser().getName());
	}

	@Test
	public void historyShownAndTextWithEmojiSent() throws Exception {
		fromPeer("在吗");
		AcChat chat = open();
		assertEquals("阿花", ((TextView) chat.findViewById(R.id.tvTitle)).getText().toString());
		// A message sent before opening appears as history, and peer rows carry no status.
		assertEquals("[在吗]", rows(chat).toString());

		// an empty text sends nothing
		EditText edit = (EditText) chat.findViewById(R.id.edit_msg);
		// The IME send action on an empty field adds no row.
		edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
		idle();
		assertEquals(1, rows(chat).size());

		// emoji from the panel; its delete key takes one back
		edit.setText("你好");
		// The cursor is placed after the two characters, so emoji are added at the end.
		edit.setSelection(2);
		chat.findViewById(R.id.iv_emoji).performClick();
		idle();
		assertEquals(View.VISIBLE, chat.findViewById(R.id.emoji_layout).getVisibility());
		// The first page of the emoji ViewPager; its grid cells are taken from the adapter and
		// clicked.
		GridView page = (GridView) ((ViewGroup) chat.findViewById(R.id.viewPager)).getChildAt(0);
		page.getAdapter().getView(0, null, page).performClick();
		page.getAdapter().getView(1, null, page).performClick();
		// An emoji enters the text as its name from EmojiData.commonEmoji in square brackets.
		String first = "[" + EmojiData.commonEmoji[0] + "]";
		assertEquals("你好" + first + "[" + EmojiData.commonEmoji[1] + "]", edit.getText().toString());
		// Grid cell 20 is the delete key; it removes the whole last bracketed emoji, not one
		// character.
		page.getAdapter().getView(20, null, page).performClick();
		Editable text = edit.getText();
		assertEquals("你好" + first, text.toString());
		// Exactly one ImageSpan remains, drawing the kept emoji as a picture.
		assertEquals(1, text.getSpans(0, text.length(), ImageSpan.class).length);
		// back closes the panel first
		chat.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, chat.findViewById(R.id.emoji_layout).getVisibility());
		assertFalse(chat.isFinishing());

		chat.findViewById(R.id.btn_send).performClick();
		// Send clears the field at once, while the row appears only after the looper idles.
		assertEquals("", edit.getText().toString());
		idle();
		// the emoji shows as a picture (U+FFFC under an ImageSpan)
		assertEquals("[在吗, 你好\uFFFC 已发送]", rows(chat).toString());
		// kept for 阿花 until she logs in
		api.login("10002", null);
		idle();
		// Messages that 10002 holds with 10001; the last one keeps the text as typed, bracketed
		// name included.
		List<TaldelorMessage> hers = api.getLocalMessages(user("10001"), true);
		assertEquals("你好" + first, hers.get(hers.size() - 1).getText());
	}

	@Test
	public void picturesFromGalleryAndCamera() throws Exception {
		AcChat chat = open();
		// The more button shows the picture choices.
		chat.findViewById(R.id.iv_at).performClick();
		assertEquals(View.VISIBLE, chat.findViewById(R.id.more_type_layout).getVisibility());

		chat.findViewById(R.id.to_gallery).performClick();
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File picture = picture(new File(app.getCacheDir(), "pick.png"));
		// The gallery result carries the picture's file Uri as its data.
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// The picture row appears only later, so it is waited for rather than read after idle.
		waitFor("the picture row", () -> rows(chat).size() == 1);
		assertEquals("[图片 已发送]", rows(chat).toString());

		// no SD card, no camera
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		chat.findViewById(R.id.to_camera).performClick();
		assertEquals("SD卡不存在，不能拍照", ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		chat.findViewById(R.id.to_camera).performClick();
		Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The photo is written to the host file behind EXTRA_OUTPUT before the result is
		// delivered.
		picture(HostMediaStore.file(output));
		// A camera result has no data intent; the activity must read the file it named.
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
		waitFor("the photo row", () -> rows(chat).size() == 2);
		assertEquals("[图片 已发送, 图片 已发送]", rows(chat).toString());
	}

	@Test
	public void holdToTalkSendsVoiceAndTapPlaysIt() throws Exception {
		AcChat chat = open();
		// The voice button swaps the text field for the hold-to-talk button.
		chat.findViewById(R.id.btn_voice).performClick();
		View speak = chat.findViewById(R.id.btn_speak);
		assertEquals(View.VISIBLE, speak.getVisibility());

		// held over a second: the time counts, releasing sends
		touch(speak, MotionEvent.ACTION_DOWN, 10);
		assertEquals("松开发送", ((TextView) speak).getText().toString());
		// Sliding 60 px up enters the cancel state and sliding back returns to recording, which
		// the visible start layout confirms.
		touch(speak, MotionEvent.ACTION_MOVE, -60);
		touch(speak, MotionEvent.ACTION_MOVE, 10);
		assertEquals(View.VISIBLE, chat.findViewById(R.id.start_voice_layout).getVisibility());
		// One second of looper time moves the counter to 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		TextView time = (TextView) chat.findViewById(R.id.tv_voice_time);
		assertEquals(View.VISIBLE, time.getVisibility());
		assertEquals(chat.getString(R.string.record_voice_time, 1L), time.getText().toString());
		// Also waits past one second of real time before release, so the recording is long enough
		// to be sent.
		Thread.sleep(1100);
		touch(speak, MotionEvent.ACTION_UP, 10);
		idle();
		assertEquals("[语音 已发送]", rows(chat).toString());

		// tapping it plays it; tapping again stops
		TaldelorMessage voice = adapter(chat).getItem(0);
		// Registers a 1500 ms clip with no preparation delay for this path, so the shadow player
		// can start it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getMediaPath()),
				new ShadowMediaPlayer.MediaInfo(1500, 0));
		ListView list = (ListView) chat.findViewById(R.id.taldelor_msg_listview);
		View row = adapter(chat).getView(0, null, list);
		row.findViewById(R.id.ll_chat_voice).performClick();
		idle();
		// getPlayingId holds the message id while it plays and -1 once stopped.
		assertEquals(voice.getId(), chat.getPlayingId());
		// A freshly built row view shows the playing icon while the message plays.
		ImageView icon = (ImageView) adapter(chat).getView(0, null, list).findViewById(R.id.iv_chat_voice);
		assertEquals(R.drawable.chat_voice_playing, shadowOf(icon.getDrawable()).getCreatedFromResId());
		row.findViewById(R.id.ll_chat_voice).performClick();
		idle();
		assertEquals(-1, chat.getPlayingId());

		// shorter than 1 s: nothing sent
		touch(speak, MotionEvent.ACTION_DOWN, 10);
		touch(speak, MotionEvent.ACTION_UP, 10);
		// Down then up at once is under one second: a toast and no new row.
		assertTrue(ShadowToast.showedToast("录音时间过短,请重新录音..."));
		idle();
		assertEquals(1, rows(chat).size());

		// slid up and let go: cancelled
		touch(speak, MotionEvent.ACTION_DOWN, 10);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		touch(speak, MotionEvent.ACTION_MOVE, -60);
		// After a second held, sliding 60 px up shows the cancel layout.
		assertEquals(View.VISIBLE, chat.findViewById(R.id.cancel_voice_layout).getVisibility());
		Thread.sleep(1100);
		touch(speak, MotionEvent.ACTION_UP, -60);
		idle();
		// Released while in the cancel position, nothing is sent even after more than a second.
		assertEquals(1, rows(chat).size());
	}

	@Test
	public void pullDownShowsOlderHistory() throws Exception {
		for (int i = 1; i <= 12; i++) {
			fromPeer("第" + i + "条");
		}
		AcChat chat = open();
		// With 12 messages the chat opens with the latest 10, so the first row is the third
		// message.
		assertEquals(10, rows(chat).size());
		assertEquals("第3条", rows(chat).get(0));

		pull(chat);
		// One pull loads the remaining 2 older messages at the top.
		assertEquals(12, rows(chat).size());
		assertEquals("第1条", rows(chat).get(0));
		pull(chat);
		// A further pull finds none, shows a toast and keeps all 12 rows.
		assertEquals("没有更多历史消息", ShadowToast.getTextOfLatestToast());
		assertEquals(12, rows(chat).size());
	}

	@Test
	public void peerMessageShownWhileOpen() throws Exception {
		AcChat chat = open();
		fromPeer("到家了");
		TaldelorUser other = user("10003");
		// A message from 10003 goes to the same user while the chat with 10002 is open.
		api.sendMessage(TaldelorMessage.createTextMessage(other, api.getCurrentLoginUser(), "老王的消息"));
		idle();
		// Only 10002's message shows; the other sender's is not listed here.
		assertEquals("[到家了]", rows(chat).toString());
	}

	// ---------------------------------------------------------------- helpers

	private AcChat open() {
		// as AcUserProfile's chat button opens it
		Intent intent = new Intent(app, AcChat.class).putExtra("key_user", peer);
		// setup() brings the activity to resumed, and the idle after it lets the posted history
		// load run.
		AcChat chat = Robolectric.buildActivity(AcChat.class, intent).setup().get();
		idle();
		return chat;
	}

	private void fromPeer(String text) {
		// Sent as 10002 to the logged-in user; idling lets delivery and the list update run.
		api.sendMessage(TaldelorMessage.createTextMessage(user("10002"), api.getCurrentLoginUser(), text));
		idle();
	}

	private static TaldelorUser user(String name) {
		// A user is identified to the SDK by its name alone, the id string.
		TaldelorUser user = new TaldelorUser();
		user.setName(name);
		return user;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ChatMessageAdapter adapter(AcChat chat) {
		ListView list = (ListView) chat.findViewById(R.id.taldelor_msg_listview);
		// The list wraps its adapter in a HeaderViewListAdapter because it has header views, so it
		// is unwrapped to reach ChatMessageAdapter.
		return (ChatMessageAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** Each row as it shows: its text, 图片 or 语音, and the send status of one's own. */
	private static List<String> rows(AcChat chat) {
		ListView list = (ListView) chat.findViewById(R.id.taldelor_msg_listview);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter(chat).getCount(); i++) {
			// A null convertView makes the adapter build a fresh row each time, so the row
			// reflects the message's current state.
			View row = adapter(chat).getView(i, null, list);
			// A visible image wins over voice, and voice wins over text.
			String text = row.findViewById(R.id.iv_chat_image).getVisibility() == View.VISIBLE ? "图片"
					: row.findViewById(R.id.ll_chat_voice).getVisibility() == View.VISIBLE ? "语音"
							: ((TextView) row.findViewById(R.id.tv_chat_content)).getText().toString();
			TextView status = (TextView) row.findViewById(R.id.tv_chat_status);
			// When a row has no status view or it is hidden, as on peer rows, only the content is
			// listed.
			if (status != null && status.getVisibility() == View.VISIBLE) {
				text += " " + status.getText();
			}
			rows.add(text);
		}
		return rows;
	}

	private static void touch(View view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		// x is fixed at 10 and only y varies, so every drag is vertical; down time and event time
		// are both now.
		MotionEvent event = MotionEvent.obtain(now, now, action, 10, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** The list scrolled to its top and pulled down past the mark. */
	private static void pull(AcChat chat) {
		ListView list = (ListView) chat.findViewById(R.id.taldelor_msg_listview);
		list.setSelection(0);
		idle();
		touch(list, MotionEvent.ACTION_DOWN, 5);
		// Sixteen moves of 50 px, from 50 to 800, drag the list gradually so the pull is seen as
		// one gesture.
		for (int y = 50; y <= 800; y += 50) {
			touch(list, MotionEvent.ACTION_MOVE, y);
		}
		touch(list, MotionEvent.ACTION_UP, 800);
		idle();
	}

	private static File picture(File file) throws Exception {
		file.getParentFile().mkdirs();
		// A 40x30 bitmap filled with one colour, saved as PNG so it decodes as a real image.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF3366CC);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/**
	 * Callback that stores the reply in slot 0 for polling and turns any request error into an
	 * AssertionError.
	 */
	private static final class Reply extends RequestCallback<UserResp> {
		private final UserResp[] into;

		Reply(UserResp[] into) {
			this.into = into;
		}

		@Override
		public void done(UserResp t) {
			into[0] = t;
		}

		@Override
		public void onException(ILoveGameException e) {
			throw new AssertionError(e);
		}
	}
}
