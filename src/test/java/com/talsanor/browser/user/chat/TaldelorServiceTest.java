/*
 * Runs the chat notification path end to end. A real log-in request, the stored user and
 * UserProxy.loginInitUser must lead to a start of TaldelorService, which the test then creates and
 * starts itself. Messages sent through the TaldelorAPI singleton to the logged-in user appear as
 * notification id 1 on the shadowed NotificationManager. Its text depends on the sender and on the
 * kind of message. Finally the intent saved in that notification starts MainActivity, which must
 * ask for the messages list.
 */
package com.talsanor.browser.user.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.talsanor.browser.AppTestBase;
import com.talsanor.browser.R;
import com.talsanor.browser.api.TaldelorMessage;
import com.talsanor.browser.api.TaldelorUser;
import com.talsanor.browser.config.CommonDBType;
import com.talsanor.browser.db.service.CommonService;
import com.talsanor.browser.entity.user.UserResp;
import com.talsanor.browser.msg.MsgSubActivity;
import com.talsanor.browser.network.RequestCallback;
import com.talsanor.browser.network.exception.ILoveGameException;
import com.talsanor.browser.network.impl.LoginReq;
import com.talsanor.browser.ui.MainActivity;
import com.talsanor.browser.user.UserProxy;
import com.taldelor.api.TaldelorAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * TaldelorService, started at log-in: a message to the logged-in user from someone whose chat is
 * not open gives a notification naming the sender (1014), which opens MainActivity on the
 * messages list.
 */
@RunWith(RobolectricTestRunner.class)
public class TaldelorServiceTest extends AppTestBase {

	@Test
	public void messageNotifiesAndOpensMessages() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		TaldelorAPI api = TaldelorAPI.getInstance();
		// logged in as PhoneLoginActivity does it
		final UserResp[] login = new UserResp[1];
		// A one-element array is used because the anonymous callback can only capture effectively
		// final locals; done fills it.
		LoginReq.login("13800000001", "123456", new RequestCallback<UserResp>() {
			@Override
			public void done(UserResp t) {
				login[0] = t;
			}

			@Override
			public void onException(ILoveGameException e) {
				throw new AssertionError(e);
			}
		});
		// The reply arrives on the callback, so the test waits until done has stored it;
		// onException fails the test instead.
		waitFor("1032", () -> login[0] != null);
		new CommonService(app).insert(CommonDBType.TYPE_OF_USER_DATA, login[0].getUser());
		UserProxy.loginInitUser(login[0].getUser().getTalsanorID(), login[0].getUser().getSessionID());
		// Robolectric only records started services and does not run them, so the test reads the
		// intent and builds the service from it.
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(TaldelorService.class.getName(), start.getComponent().getClassName());
		// create() and then startCommand follow the system's lifecycle order, which is the only
		// way the service comes up here.
		Robolectric.buildService(TaldelorService.class, start).create().startCommand(0, 1);

		TaldelorUser me = api.getCurrentLoginUser();
		assertEquals("10001", me.getName());
		final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		api.sendMessage(TaldelorMessage.createTextMessage(user("10002"), me, "在吗"));
		// The notification is posted later, so the test waits for id 1 instead of asserting at
		// once.
		waitFor("the notification", () -> shadowOf(manager).getNotification(1) != null);
		Notification notification = shadowOf(manager).getNotification(1);
		assertEquals(app.getString(R.string.app_name), shadowOf(notification).getContentTitle());
		assertEquals("阿花发来了一条消息", shadowOf(notification).getContentText());

		// a picture, and a voice message from another sender while 阿花's name is still being
		// looked up: one notification, for the last
		api.sendMessage(TaldelorMessage.createImageMessage(user("10002"), me, "/none.jpg"));
		// Running the main looper's pending tasks lets the service take the picture before the
		// voice message arrives.
		shadowOf(Looper.getMainLooper()).idle();
		api.sendMessage(TaldelorMessage.createAudioMessage(user("10003"), me, "/none.amr", 2000));
		// This pause gives any notification still pending for the picture time to post before the
		// wait and the count check.
		Thread.sleep(500);
		waitFor("the last notification",
				() -> "老王发来了一条语音消息".equals(shadowOf(shadowOf(manager).getNotification(1)).getContentText()));
		// Both messages use id 1, so the later one replaces the earlier one and only one
		// notification remains.
		assertEquals(1, shadowOf(manager).size());

		Intent open = shadowOf(shadowOf(manager).getNotification(1).contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		// 0 is the fallback when the extra is absent, so a missing extra fails here.
		assertEquals(1, open.getIntExtra("notify", 0));
		MainActivity main = startMain(open);
		ShadowActivity.IntentForResult list = shadowOf(main).getNextStartedActivityForResult();
		assertNotNull(list);
		assertEquals(MsgSubActivity.class.getName(), list.intent.getComponent().getClassName());
		assertEquals(100, list.requestCode);
	}

	private static TaldelorUser user(String name) {
		TaldelorUser user = new TaldelorUser();
		user.setName(name);
		return user;
	}
}
