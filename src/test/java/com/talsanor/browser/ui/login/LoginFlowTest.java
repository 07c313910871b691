/*
 * Exercises the account screens under Robolectric against BackendServer: the log-in overlay, phone
 * log-in, three-step registration with a verification code, password reset, and social sign-in,
 * whose outcome the sharesdk.account system property selects. Each step's outcome is read either
 * from the latest toast or from the next activity or service that Robolectric recorded as started.
 * clickForToast and logIn save ShadowToast's count before the click and wait until it grows, so an
 * older toast with the same text cannot satisfy the check. The public static helpers can be called
 * from other tests, and the @After method clears the property so its value does not carry over
 * between tests.
 */
package com.talsanor.browser.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;

import com.talsanor.browser.AppTestBase;
import com.talsanor.browser.R;
import com.talsanor.browser.entity.Customer;
import com.talsanor.browser.entity.user.UserInfo;
import com.talsanor.browser.ui.MainActivity;
import com.talsanor.browser.ui.ViewURLActivity;
import com.talsanor.browser.user.UserProxy;
import com.talsanor.browser.user.chat.TaldelorService;
import com.talsanor.browser.util.JumpTo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Log-in overlay, phone log-in, registration with a verification code, forgotten password and the
 * social sign-in, against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest extends AppTestBase {

	/**
	 * The application is where Robolectric records started services, and UserProxy reads the
	 * stored user from it.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void noAccount() {
		// Runs after every test, so a test that set the property and then failed does not make
		// later sign-ins succeed.
		System.clearProperty("sharesdk.account");
	}

	/** Fills the phone log-in screen and taps sign-in; returns the screen once a toast told the outcome. */
	public static PhoneLoginActivity logIn(String mobile, String password) throws Exception {
		PhoneLoginActivity a = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
		type(a, R.id.login_edit_account, mobile);
		type(a, R.id.login_edit_password, password);
		// The count is taken before the click so that nextToast waits for a toast caused by this
		// sign-in.
		int toasts = ShadowToast.shownToastCount();
		a.findViewById(R.id.signin_btn).performClick();
		nextToast(toasts);
		return a;
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Text of the next toast after the `before`-th, once the reply that shows it has been handled. */
	public static String nextToast(final int before) throws Exception {
		// Runs the looper until at least one more toast than before has been shown, then returns
		// the text of the most recent one.
		waitFor("a toast", () -> ShadowToast.shownToastCount() > before);
		return ShadowToast.getTextOfLatestToast();
	}

	public static String clickForToast(Activity a, int id) throws Exception {
		int toasts = ShadowToast.shownToastCount();
		a.findViewById(id).performClick();
		return nextToast(toasts);
	}

	public static Intent started(Activity a, Class<?> screen) throws Exception {
		// The start may follow a server reply, so the test waits for it; getNextStartedActivity
		// then removes the intent, and a second call sees the next start.
		waitFor(screen.getSimpleName(), () -> shadowOf(a).peekNextStartedActivity() != null);
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void overlayClosesOnBackgroundAndOpensPhoneLogInAndRegister() throws Exception {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Tapping the dimmed background closes the overlay.
		a.findViewById(R.id.view_bg_layout).performClick();
		assertTrue(a.isFinishing());

		// the phone button the user sees is the older class's Button laid over login_phone: a tap
		// on it must reach login_phone
		a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		tap(a.findViewById(R.id.login_btn));
		started(a, PhoneLoginActivity.class);
		assertTrue(a.isFinishing());

		a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		a.findViewById(R.id.start_btn).performClick();
		started(a, PhoneRegisterFristActivity.class);
		assertTrue(a.isFinishing());
	}

	@Test
	public void phoneLogInRefusesMissingOrInvalidInputAndShowsTheServersRefusal() throws Exception {
		PhoneLoginActivity a = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
		// The checks are local and run in order: with an empty form, the phone error comes first.
		assertEquals(a.getString(R.string.phone_error), clickForToast(a, R.id.signin_btn));
		type(a, R.id.login_edit_account, "13800000001");
		// A valid number with no password gives the password error.
		assertEquals(a.getString(R.string.pwd_error), clickForToast(a, R.id.signin_btn));
		type(a, R.id.login_edit_account, "12345");
		type(a, R.id.login_edit_password, "123456");
		// A five-digit number is rejected as malformed, even with a password present.
		assertEquals(a.getString(R.string.phone_ero), clickForToast(a, R.id.signin_btn));

		// The wrong password reaches the server, and the server's refusal is shown as the toast.
		a = logIn("13800000001", "654321");
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertNull(UserProxy.getUserInfo(a));
		// After the failed log-in, nothing is stored and userType stays 0.
		assertEquals(0, Customer.userType);
	}

	@Test
	public void phoneLogInStoresTheUserSetsCustomerAndStartsTheChatService() throws Exception {
		// the home page is open, as the visitor, when the log-in replies
		MainActivity main = startMain(null);
		TextView name = (TextView) home(main).findViewById(R.id.tv_name);
		// Waiting for the visitor's name, with loading finished, makes sure the later name change
		// comes from the reload that the log-in triggers.
		waitFor("the visitor's home", () -> name.getText().toString().startsWith("游客") && !loading(main));
		PhoneLoginActivity a = logIn("13800000001", "123456");
		assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		waitFor("the home reloaded", () -> "小明".equals(name.getText().toString()) && !loading(main));
		UserInfo stored = UserProxy.getUserInfo(a);
		assertEquals(10001, stored.getTalsanorID());
		assertEquals("小明", stored.getNickName());
		assertEquals(10001, Customer.talsanorId);
		// Customer's session id must match the one stored with the user, and it must not be empty.
		assertEquals(stored.getSessionID(), Customer.sessionId);
		assertFalse(Customer.sessionId.isEmpty());
		assertEquals(1, Customer.userType);
		// A successful log-in starts the chat service, which is recorded on the application.
		assertEquals(TaldelorService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	private static boolean loading(MainActivity main) {
		// Reads the home's private field isLoadingUserCol through reflection; renaming that field
		// breaks this helper.
		return ReflectionHelpers.<Boolean> getField(home(main), "isLoadingUserCol");
	}

	@Test
	public void registerWithTheVerificationCode() throws Exception {
		PhoneRegisterFristActivity first = Robolectric.buildActivity(PhoneRegisterFristActivity.class).setup().get();
		first.findViewById(R.id.tv_ilovegame_agree).performClick();
		// Tapping the agreement opens the web view screen with the agreement address in KEY_URL.
		Intent agreement = started(first, ViewURLActivity.class);
		assertEquals("http://app.example/2014/privacy.html", agreement.getStringExtra(JumpTo.KEY_URL));
		type(first, R.id.edit_phone_number, "13800000001");
		// A number that is already registered is refused before any code is sent.
		assertEquals("手机号码已注册", clickForToast(first, R.id.btn_next));
		type(first, R.id.edit_phone_number, "139 0000 0009"); // blanks are dropped
		first.findViewById(R.id.btn_next).performClick();
		Intent toCode = started(first, EnterVerificationCodeActivity.class);
		assertTrue(first.isFinishing());

		EnterVerificationCodeActivity code = Robolectric.buildActivity(EnterVerificationCodeActivity.class, toCode)
				.setup().get();
		// The number shown has its blanks removed.
		assertTrue(text(code, R.id.tv_send_phone_number).endsWith("13900000009"));
		type(code, R.id.edit_verification_code, "12345");
		// A wrong code is refused by the server, and the screen stays open.
		assertEquals("验证码错误或过期", clickForToast(code, R.id.btn_next));
		// lastCode returns the code the backend last issued for this number.
		type(code, R.id.edit_verification_code, BackendServer.lastCode("13900000009"));
		code.findViewById(R.id.btn_next).performClick();
		Intent toRegister = started(code, PhoneRegisterActivity.class);
		assertTrue(code.isFinishing());
		// Stops the countdown thread so it does not keep running after the screen is left.
		stopCountdown(code);

		// no stored user yet: the screen fetches the visitor that registering turns into the account
		PhoneRegisterActivity register = Robolectric.buildActivity(PhoneRegisterActivity.class, toRegister)
				.setup().get();
		waitFor("the visitor", () -> UserProxy.getUserInfo(app) != null);
		long visitor = UserProxy.getUserInfo(app).getTalsanorID();
		type(register, R.id.login_edit_name, "阿花");
		type(register, R.id.login_edit_password, "abc");
		// The three-letter password is refused locally; the next click is refused by the server
		// because the name is taken, and the third click succeeds.
		assertEquals("密码为空或过短,请重新设置", clickForToast(register, R.id.btn_next));
		type(register, R.id.login_edit_password, "abc123");
		assertEquals("用户名已被占用", clickForToast(register, R.id.btn_next));
		type(register, R.id.login_edit_name, "新玩家");
		assertEquals(register.getString(R.string.create_sucess), clickForToast(register, R.id.btn_next));
		assertTrue(register.isFinishing());
		UserInfo stored = UserProxy.getUserInfo(app);
		assertEquals("新玩家", stored.getNickName());
		assertEquals(1, stored.getType());
		// Registering keeps the visitor's id: the account is the former visitor.
		assertEquals(visitor, stored.getTalsanorID());
		assertEquals(visitor, Customer.talsanorId);
		assertEquals(1, Customer.userType);
		assertEquals(TaldelorService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());

		// The new account can log in with the password just set.
		logIn("13900000009", "abc123");
		assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void codeScreenCountsDownThenResends() throws Exception {
		// Going through JumpTo records the start on the application, and that intent is then used
		// to build the screen.
		JumpTo.getInstance().jumpToEnterVerificationCodeActivity(app, "13900000008", 0);
		EnterVerificationCodeActivity code = Robolectric.buildActivity(EnterVerificationCodeActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		TextView surplus = (TextView) code.findViewById(R.id.tv_surplus_time);
		// The first countdown text is recMsg_hint filled with 60.
		String first = String.format(code.getString(R.string.recMsg_hint), 60);
		waitFor("the countdown", () -> first.equals(surplus.getText().toString()));
		// The resend text cannot be tapped while the countdown runs.
		assertFalse(surplus.isEnabled());

		// the minute passes
		EffectiveCountdown countdown = stopCountdown(code);
		((Handler) ReflectionHelpers.getField(countdown, "task")).sendEmptyMessage(3);
		waitFor("the resend offer", () -> surplus.isEnabled());
		assertTrue(surplus.getText().toString().contains("重新发送"));
		// Opening the screen this way has issued no code yet; the resend below is what issues one.
		assertNull(BackendServer.lastCode("13900000008"));

		assertEquals(code.getString(R.string.snsSendSuc), clickForToast(code, R.id.tv_surplus_time));
		assertNotNull(BackendServer.lastCode("13900000008"));
		// The resend starts a new countdown, so the text is disabled again and the countdown
		// reports running.
		waitFor("the new countdown", () -> !surplus.isEnabled() && countdown.isRun());
		stopCountdown(code);
	}

	/** Stops the screen's countdown thread and waits for it to end. */
	private static EffectiveCountdown stopCountdown(EnterVerificationCodeActivity code) throws Exception {
		// Reads the private effectiveCountDown field through reflection.
		EffectiveCountdown countdown = ReflectionHelpers.getField(code, "effectiveCountDown");
		countdown.stop();
		// stop does not end the thread at once, so the helper waits until isRun reports false.
		waitFor("the countdown to stop", () -> !countdown.isRun());
		return countdown;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void forgottenPasswordIsResetWithTheCode() throws Exception {
		PhoneLoginActivity login = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
		login.findViewById(R.id.forget_password).performClick();
		ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class,
				started(login, ForgetPasswordActivity.class)).setup().get();
		type(forget, R.id.login_edit_account, "13900000007");
		// An unregistered number is refused for a reset.
		assertEquals("手机号码未注册", clickForToast(forget, R.id.btn_next));
		type(forget, R.id.login_edit_account, "138 0000 0002"); // blanks are dropped
		forget.findViewById(R.id.btn_next).performClick();
		Intent toCode = started(forget, EnterVerificationCodeActivity.class);

		EnterVerificationCodeActivity code = Robolectric.buildActivity(EnterVerificationCodeActivity.class, toCode)
				.setup().get();
		// The countdown is stopped first because the test does not need it.
		stopCountdown(code);
		type(code, R.id.edit_verification_code, BackendServer.lastCode("13800000002"));
		code.findViewById(R.id.btn_next).performClick();
		ResetPasswrodActivity reset = Robolectric.buildActivity(ResetPasswrodActivity.class,
				started(code, ResetPasswrodActivity.class)).setup().get();
		// The code screen stays open while the reset screen is shown.
		assertFalse(code.isFinishing());

		type(reset, R.id.login_edit_password, "newpass1");
		type(reset, R.id.login_edit_retry_password, "newpass2");
		// Passwords that differ are refused locally with pwderr.
		assertEquals(reset.getString(R.string.pwderr), clickForToast(reset, R.id.signin_btn));
		type(reset, R.id.login_edit_retry_password, "newpass1");
		assertEquals(reset.getString(R.string.update_success), clickForToast(reset, R.id.signin_btn));
		assertTrue(reset.isFinishing());
		assertTrue(code.isFinishing());
		// A successful reset finishes all three screens: reset, code and forget.
		assertTrue(forget.isFinishing());

		// The old password no longer works, and the new one does.
		logIn("13800000002", "game2024");
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		logIn("13800000002", "newpass1");
		assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void socialSignInLogsInTheBoundAccountAndFailsWithoutOne() throws Exception {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// With the property unset, QQ sign-in fails, and the overlay stays open with no user
		// stored.
		assertEquals("授权登录失败", clickForToast(a, R.id.login_qq));
		assertFalse(a.isFinishing());
		assertNull(UserProxy.getUserInfo(a));

		System.setProperty("sharesdk.account", "wx-oldwang:王哥");
		// With the property set, WeChat sign-in logs in the account the backend has bound, id
		// 10003.
		assertEquals("授权登录成功", clickForToast(a, R.id.login_weixin));
		assertTrue(a.isFinishing());
		UserInfo stored = UserProxy.getUserInfo(a);
		assertEquals(10003, stored.getTalsanorID());
		assertEquals(10003, Customer.talsanorId);
		assertEquals(stored.getSessionID(), Customer.sessionId);
		assertEquals(1, Customer.userType);

		// the platform keeps the signed-in account: the next sign-in needs no new authorisation
		System.clearProperty("sharesdk.account");
		a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The property is cleared, yet sign-in still succeeds, because the platform kept the
		// account from the previous sign-in.
		assertEquals("授权登录成功", clickForToast(a, R.id.login_weixin));
		assertEquals(10003, UserProxy.getUserInfo(a).getTalsanorID());
	}
}
