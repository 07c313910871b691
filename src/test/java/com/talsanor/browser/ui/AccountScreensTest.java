/*
 * Runs the account screens against the test backend by opening activities through Robolectric,
 * clicking their views and reading results from shadows, toasts, dialogs and the static user
 * state. Several tests first log in through LoginFlowTest's helpers. The restart test calls
 * newProcess so the statics start over while the stored user remains. Each test therefore builds
 * its own starting state instead of sharing one.
 */
package com.talsanor.browser.ui;

import static com.talsanor.browser.ui.login.LoginFlowTest.clickForToast;
import static com.talsanor.browser.ui.login.LoginFlowTest.logIn;
import static com.talsanor.browser.ui.login.LoginFlowTest.started;
import static com.talsanor.browser.ui.login.LoginFlowTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.talsanor.browser.AppTestBase;
import com.talsanor.browser.R;
import com.talsanor.browser.entity.Customer;
import com.talsanor.browser.entity.user.UserInfo;
import com.talsanor.browser.ui.login.PhoneLoginActivity;
import com.talsanor.browser.ui.login.PhoneRegisterFristActivity;
import com.talsanor.browser.user.EditProfileActivity;
import com.talsanor.browser.user.UserProxy;
import com.talsanor.browser.user.chat.TaldelorService;
import com.talsanor.browser.util.JumpTo;
import com.talsanor.browser.view.web.ILoveGameScriptBridge;
import com.tencent.smtt.sdk.WebView;
import com.taldelor.api.TaldelorAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Settings (feedback, about, update check, log-out), the H5 game authorisation, the shop, the
 * older log-in overlay and the logged-in user restored at a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends AppTestBase {

	/**
	 * The Robolectric application, used as the context for intents, for UserProxy and for the
	 * package info changed in the update check.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Reads a TextView's current text as a String. It throws ClassCastException if id names
	 * another kind of view, and NullPointerException if the view is absent.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * setup() creates, starts and resumes the activity, so layouts and click listeners exist
	 * before the test touches them.
	 */
	private <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void settingsOpenFeedbackAndAboutAndCheckForUpdates() throws Exception {
		MainActivity main = startMain(null);
		main.findViewById(R.id.tv_setting).performClick();
		// started(main, X) yields the intent main launched for X, and that intent is then used to
		// build the screen itself.
		SettingActivity s = open(SettingActivity.class, started(main, SettingActivity.class));
		s.findViewById(R.id.rl_feedback).performClick();
		assertEquals("http://www.feedback-site.example/feedback/none/",
				started(s, ViewURLActivity.class).getStringExtra(JumpTo.KEY_URL));
		s.findViewById(R.id.rl_about).performClick();
		AboutActivity about = open(AboutActivity.class, started(s, AboutActivity.class));
		assertEquals("版本 1.0", text(about, R.id.tv_version));

		// the backend's latest version is 1.3.0 (the start's own check has answered before)
		waitFor("the start's requests", () -> !requestInFlight());
		// The dialog shown before the click is remembered, so the wait below ends only when a
		// different, newer dialog appears.
		Dialog before = ShadowAlertDialog.getLatestAlertDialog();
		s.findViewById(R.id.rl_update).performClick();
		waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != before);
		String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// message is passed as the assertion text, so a failure shows the dialog's actual words
		// when either phrase is missing.
		assertTrue(message, message.contains("新版本现已发布") && message.contains("新增语音房间"));

		// Raising the installed version name to the backend's latest, 1.3.0, turns the same click
		// into the up-to-date toast instead of the new-version dialog.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.3.0";
		assertEquals("当前使用的是最新版本", clickForToast(s, R.id.rl_update));
	}

	@Test
	public void logOutAfterConfirmClearsTheStoredUser() throws Exception {
		// The callback is ignored; the wait below polls UserProxy until the visitor is stored.
		UserProxy.initVisitor(app, info -> { });
		waitFor("the visitor", () -> UserProxy.getUserInfo(app) != null);
		SettingActivity s = open(SettingActivity.class, new Intent(app, SettingActivity.class));
		// A visitor gets no log-out entry. After the log-in a freshly opened settings screen is
		// checked, because the first one was built for the visitor.
		assertEquals(View.GONE, s.findViewById(R.id.logout_text).getVisibility());

		logIn("13800000001", "123456");
		s = open(SettingActivity.class, new Intent(app, SettingActivity.class));
		assertEquals(View.VISIBLE, s.findViewById(R.id.logout_text).getVisibility());
		s.findViewById(R.id.logout_text).performClick();
		// The confirm dialog is the latest one shown. Its positive button finishes the screen at
		// once, while the stored user is cleared only when the reply comes back, hence the wait.
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.dialogutil_btn_positive).performClick();
		assertTrue(s.isFinishing());
		// sent once the reply has cleared the stored user and Customer
		waitFor("the request for a new visitor", () -> shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> "com.talsanor.browser.requestuserinfo".equals(i.getAction())));
		assertNull(UserProxy.getUserInfo(app));
		assertEquals(0, Customer.talsanorId);
		assertEquals(0, Customer.userType);
	}

	@Test
	public void gameAuthorisationReturnsTheTokensOnlyForALoggedInUser() throws Exception {
		// no session: the server refuses, the game gets no tokens
		JumpTo.getInstance().jumpToAuthLoginActivity(app, "c101runner");
		// The intent JumpTo launched from the application context is taken, and removed, from the
		// shadow's queue of started activities.
		AuthLoginActivity a = open(AuthLoginActivity.class, shadowOf(app).getNextStartedActivity());
		// The game name arrives asynchronously for the given app id, so the label is polled until
		// it holds the name.
		waitFor("the game", () -> "星际跑酷".equals(text(a, R.id.tv_game_name)));
		a.findViewById(R.id.login_btn).performClick();
		waitFor("the refusal", a::isFinishing);
		// Without a session the screen still finishes with a result intent, but that intent
		// carries no access token.
		assertNull(shadowOf(a).getResultIntent().getStringExtra("key_access_token"));

		// logged in, a game page asks through the JS bridge; the tokens go back to that page
		logIn("13800000001", "123456");
		MainActivity main = startMain(null);
		main.navigateToUrl("http://www.sample-host.example/play/101");
		WebView page = MainActivityTest.webView(main);
		// The bridge registered on the page under BRIDGE_NAME is fetched from the WebView shadow.
		// Its call method is invoked reflectively with the action name and a JSON argument, as
		// page script would call it.
		Object bridge = shadowOf(page).getJavascriptInterface(ILoveGameScriptBridge.BRIDGE_NAME);
		ReflectionHelpers.callInstanceMethod(bridge, "call", ClassParameter.from(String.class, "onLogin"),
				ClassParameter.from(String.class, "{\"appID\":\"c101runner\"}"));
		// The bridge launches the authorisation for a result. The wait only peeks at the request;
		// the next line consumes it and keeps its intent for receiveResult.
		waitFor("the authorisation", () -> shadowOf(main).peekNextStartedActivityForResult() != null);
		IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		AuthLoginActivity b = open(AuthLoginActivity.class, asked.intent);
		waitFor("the game", () -> "星际跑酷".equals(text(b, R.id.tv_game_name)));
		assertEquals(View.GONE, b.findViewById(R.id.ll_loading_layout).getVisibility());
		b.findViewById(R.id.login_btn).performClick();
		waitFor("the tokens", b::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
		Intent result = shadowOf(b).getResultIntent();
		// The three tokens are checked only for their length of 32 characters, since their values
		// come from the backend. key_expires_in is a string extra, not a number.
		assertEquals(32, result.getStringExtra("key_access_token").length());
		assertEquals(32, result.getStringExtra("key_refresh_token").length());
		assertEquals(32, result.getStringExtra("key_openid").length());
		assertEquals("7200", result.getStringExtra("key_expires_in"));
		// Handing the result back to main with the original request intent lets main route it to
		// the page. Idling the main looper then runs the JavaScript load that answers the page.
		shadowOf(main).receiveResult(asked.intent, shadowOf(b).getResultCode(), result);
		shadowOf(Looper.getMainLooper()).idle();
		String answer = shadowOf(page).getLastLoadedUrl();
		// The answer reaches the page as a javascript: URL that calls ILoveGame.onCallBack with
		// the action name first and the tokens after it.
		assertTrue(answer, answer.startsWith("javascript:") && answer.contains("ILoveGame.onCallBack(\"onLogin\","));
		assertTrue(answer, answer.contains(result.getStringExtra("key_access_token"))
				&& answer.contains(result.getStringExtra("key_refresh_token")));
	}

	@Test
	public void shopOrderIsMadeShownAndStaysUnpaid() throws Exception {
		logIn("13800000001", "123456");
		PayActivity shop = open(PayActivity.class, new Intent(app, PayActivity.class));
		// An empty count is rejected on the client with a toast before any order is made.
		type(shop, R.id.edt_count, "");
		assertEquals(shop.getString(R.string.pay_count_error), clickForToast(shop, R.id.btn_order));
		type(shop, R.id.edt_count, "2");
		shop.findViewById(R.id.btn_order).performClick();
		waitFor("the order", () -> shop.findViewById(R.id.ll_order).getVisibility() == View.VISIBLE);
		assertEquals("商品：金币 x100", text(shop, R.id.tv_order_name));
		assertEquals("数量：2", text(shop, R.id.tv_order_count));
		// A count of 2 gives 12.00, so each unit of 100 coins is priced at 6.00 here.
		assertEquals("金额：¥12.00", text(shop, R.id.tv_order_amount));
		assertEquals("未支付", text(shop, R.id.tv_order_status));

		// Paying ends with the not-completed toast. Once the progress dialog has closed, the
		// status is read again and is still unpaid, with the pay button left visible for another
		// try.
		assertEquals("支付未完成", clickForToast(shop, R.id.btn_pay));
		waitFor("the order again", () -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("未支付", text(shop, R.id.tv_order_status));
		assertEquals(View.VISIBLE, shop.findViewById(R.id.btn_pay).getVisibility());

		// the same order from a web page (the JS bridge's onPay)
		String orderID = text(shop, R.id.tv_order_id).replace("订单号：", "");
		JumpTo.getInstance().jumpToHtmlPayActivity(app, orderID);
		PayActivity h5 = open(PayActivity.class, shadowOf(app).getNextStartedActivity());
		// Opened with an order id, the screen hides the product picker and loads only that order.
		assertEquals(View.GONE, h5.findViewById(R.id.ll_product).getVisibility());
		waitFor("the order", () -> h5.findViewById(R.id.ll_order).getVisibility() == View.VISIBLE);
		assertEquals("订单号：" + orderID, text(h5, R.id.tv_order_id));
		assertEquals("金额：¥12.00", text(h5, R.id.tv_order_amount));

		// the pay SDK's return screen closes the shop
		open(PayUserActivity.class, new Intent(app, PayUserActivity.class));
		assertTrue(h5.isFinishing());
	}

	@Test
	public void olderOverlaysButtonsDoWhatTheyName() throws Exception {
		LoginActivity a = open(LoginActivity.class, new Intent(app, LoginActivity.class));
		a.findViewById(R.id.view_bg_layout).performClick();
		assertTrue(a.isFinishing());

		// Each case needs a new overlay, because every button finishes the overlay it is on.
		LoginActivity b = open(LoginActivity.class, new Intent(app, LoginActivity.class));
		b.findViewById(R.id.login_btn).performClick();
		started(b, PhoneLoginActivity.class);
		assertTrue(b.isFinishing());

		LoginActivity c = open(LoginActivity.class, new Intent(app, LoginActivity.class));
		c.findViewById(R.id.start_btn).performClick();
		started(c, PhoneRegisterFristActivity.class);
		assertTrue(c.isFinishing());
	}

	@Test
	public void loggedInUserComesBackAfterARestart() throws Exception {
		logIn("13800000001", "123456");
		UserInfo stored = UserProxy.getUserInfo(app);
		// a restart: the process's statics start over, the stored user stays
		newProcess();
		// Services started during the log-in are cleared, so the next started service can only be
		// one launched by the restart.
		shadowOf(app).clearStartedServices();

		// MainActivity is started with an explicit launch intent, as at a real start, and the
		// Customer statics are expected to be restored from the stored user.
		MainActivity main = startMain(new Intent(app, MainActivity.class));
		assertEquals(1, Customer.userType);
		assertEquals(10001, Customer.talsanorId);
		assertEquals(stored.getSessionID(), Customer.sessionId);
		// logged in to chat as at a log-in
		Intent chat = shadowOf(app).getNextStartedService();
		assertEquals(TaldelorService.class.getName(), chat == null ? null : chat.getComponent().getClassName());
		// Robolectric records started services without running them, so the service is created and
		// given one start command by hand. After that, the chat client's login name is the user id
		// as a string.
		Robolectric.buildService(TaldelorService.class, chat).create().startCommand(0, 1);
		assertEquals("10001", TaldelorAPI.getInstance().getCurrentLoginUser().getName());

		// the home header opens the profile editor
		home(main).getWindow().getDecorView().findViewById(R.id.tv_name).performClick();
		waitFor("the profile editor", () -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(EditProfileActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
