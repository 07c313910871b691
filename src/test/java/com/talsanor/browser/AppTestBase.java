/*
 * Base for Robolectric screen tests that talk to a local BackendServer. startBackend runs once per
 * class, and prepareHost runs before each test in a fixed order. It waits out the previous test's
 * requests, resets the backend's data, and rebuilds the app's statics through newProcess. After
 * that it sets up the platform pieces the emulated host lacks. The static helpers drive the UI
 * with real touch events and share one loop, waitFor, which idles the main looper and sleeps so
 * that replies from worker threads get posted and run; reply, startMain and failsAndSaysSo are
 * built on it.
 */
package com.talsanor.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application.ActivityLifecycleCallbacks;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.StrictMode;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.ListView;

import backend.BackendServer;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.talsanor.browser.adapter.BaseViewAdapter;
import com.talsanor.browser.config.ServerHost;
import com.talsanor.browser.easyshare.ShareDialog;
import com.talsanor.browser.entity.Customer;
import com.talsanor.browser.network.HttpAsyncNetRunner;
import com.talsanor.browser.network.RequestCallback;
import com.talsanor.browser.network.exception.ILoveGameException;
import com.talsanor.browser.room.RoomlistFragment;
import com.talsanor.browser.taldelor.TaldeLorManager;
import com.talsanor.browser.ui.BaseActivity;
import com.talsanor.browser.ui.HomeActivity;
import com.talsanor.browser.ui.MainActivity;
import com.talsanor.browser.ui.NewHomeActivity;
import com.talsanor.browser.ui.login.PhoneLoginActivity;
import com.talsanor.browser.user.AcUserProfile;
import com.talsanor.browser.user.UserProxy;
import com.talsanor.browser.user.chat.TaldelorVoicePlayClickListener;
import com.taldelor.api.TaldelorAPI;
import com.taldelor.api.voichannel.VoiChannelAPI;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the host gives every screen test: the backend replacement running (from its seed), the
 * app's statics as a new process has them, child activities startable through
 * LocalActivityManager, and waiting for replies that arrive on worker threads.
 */
public abstract class AppTestBase {

	@BeforeClass
	public static void startBackend() {
		BackendServer.start();
	}

	@Before
	public void prepareHost() throws Exception {
		// a reply that an earlier test still waits for would land in this test's statics
		waitFor("the earlier test's requests", () -> !requestInFlight());
		// The backend's data goes back to its seed, so each test starts from the same users and
		// albums.
		BackendServer.reset();
		newProcess();
		// Robolectric's ActivityThread has no system context, which the SDK-sandbox check of
		// LocalActivityManager.startActivity reads: that check is off here, as on a phone without sandbox
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		// a phone's ActivityThread refuses file:// uris that leave an app which targets SDK 24 or more
		StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N) {
			ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
		}
		// the platform turns a camera's file:// output of an app below SDK 30 into the media store's
		// content:// uri (Intent.migrateExtraStreamToClipData): the host's media store scans files
		HostMediaStore.scanned.clear();
		Robolectric.setupContentProvider(HostMediaStore.class, MediaStore.AUTHORITY);
		// Robolectric answers getParent() from its shadow; a child that LocalActivityManager starts
		// gets its real parent there before its onCreate, as on a phone
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
				// mParent is the private field that Activity.attach fills for a child activity;
				// top-level activities have it null and keep their shadow's answer.
				Activity parent = ReflectionHelpers.getField(activity, "mParent");
				if (parent != null) {
					shadowOf(activity).setParent(parent);
				}
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	/** The network fails: requests are refused until the next test starts the backend again. */
	public static void offline() {
		// start hands back the server object, which is stopped at once.
		BackendServer.start().stop();
	}

	/** The tap's request fails: a toast tells of the failed connection and a dialog that the tap opened is closed. */
	public static void failsAndSaysSo(Runnable tap) throws Exception {
		final int toasts = ShadowToast.shownToastCount();
		Dialog before = ShadowDialog.getLatestDialog();
		tap.run();
		waitFor("the failure told", () -> ShadowToast.shownToastCount() > toasts);
		assertEquals("连接失败,请检查网络连接!", ShadowToast.getTextOfLatestToast());
		Dialog latest = ShadowDialog.getLatestDialog();
		// Passes when the tap showed no new dialog (the latest is still the one from before, even
		// if both are null) or when the newest dialog is no longer showing.
		assertTrue(latest == before || !latest.isShowing());
	}

	/**
	 * The adapter's first row, bound to an item whose picture is still loading, is bound again at
	 * once to the second item, which has none: the row shows the fallback, and the earlier load
	 * does not land there.
	 */
	public static void reboundRowShowsItsFallback(BaseViewAdapter adapter, List<?> items, int image, int fallback)
			throws Exception {
		adapter.notifyDataChanged(items);
		ListView parent = new ListView(RuntimeEnvironment.getApplication());
		View row = adapter.getView(0, null, parent);
		// Passing row as convertView makes the adapter reuse that same view for item 1 while item
		// 0's load may still be running.
		adapter.getView(1, row, parent);
		// Ten rounds of a 100 ms real sleep, for the loader's worker thread, and 300 ms of
		// main-looper time, for its delivery: 1 s of real time and 3 s of looper time in all.
		for (int i = 0; i < 10; i++) { // time enough for the earlier load to land
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		}
		// getCreatedFromResId tells which resource the shown drawable came from; a picture
		// delivered by the earlier load would not match the fallback resource.
		assertEquals(fallback, shadowOf(((ImageView) row.findViewById(image)).getDrawable()).getCreatedFromResId());
	}

	/** A picture that the backend serves, at an address that no earlier load has cached. */
	public static String freshPicture() {
		// System.nanoTime in the query makes each address differ, so a cache keyed on the address
		// misses and the load goes to the backend.
		return ServerHost.SERVER + "/img/avatar_c.png?fresh=" + System.nanoTime();
	}

	/** A finger pulls the pull-to-refresh view down from its top and lets go. */
	public static void pullDown(View pull) {
		// The finger goes down at y 10, moves to 60 and then to 600 (590 px in all) and lifts at
		// 600; x stays at 50 and every event time is 0.
		float[] ys = { 10, 60, 600, 600 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], 50, ys[i], 0));
		}
	}

	/** Whether a pull-to-refresh view still shows its refresh going on. */
	public static boolean refreshing(View pull) {
		return ReflectionHelpers.<Boolean> getField(pull, "mRefreshing");
	}

	/** Whether a request is still waiting for its reply. */
	public static boolean requestInFlight() {
		// getAllStackTraces is a snapshot of every live thread; startsWith also matches nested and
		// anonymous classes such as HttpAsyncNetRunner$1.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().startsWith(HttpAsyncNetRunner.class.getName())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The app's statics as a new process finds them: no user, no room, no filters, no share sheet,
	 * and the chat and voice SDKs that the application's onCreate starts anew.
	 */
	protected static void newProcess() {
		Customer.talsanorId = 0;
		Customer.userType = 0;
		Customer.sessionId = null;
		Customer.mLatitude = null;
		Customer.mLongtitude = null;
		UserProxy.userID = 0;
		UserProxy.curRoomID = 0;
		UserProxy.curRoomName = null;
		UserProxy.visitorInfo = null;
		NewHomeActivity.filters = null;
		HomeActivity.filters = null;
		AcUserProfile.isMySelf = false;
		RoomlistFragment.exit_room = false;
		BaseActivity.isFullScreen = false;
		TaldelorVoicePlayClickListener.isPlaying = false;
		TaldelorVoicePlayClickListener.currentPlayListener = null;
		ReflectionHelpers.setStaticField(PhoneLoginActivity.class, "code", 0);
		ReflectionHelpers.setStaticField(ShareDialog.class, "dialog", null);
		ReflectionHelpers.setStaticField(ShareDialog.class, "isDialogShow", false);
		// The maps are emptied in place rather than reassigned, so the map objects VoiChannelAPI
		// already holds stay in use.
		ReflectionHelpers.<Map<?, ?>> getStaticField(VoiChannelAPI.class, "CHANNELS").clear();
		ReflectionHelpers.<Map<?, ?>> getStaticField(VoiChannelAPI.class, "NICKNAMES").clear();
		// Nulling each SDK's instance field lets the onCreate below build those singletons anew
		// instead of reusing the previous test's.
		for (Class<?> sdk : new Class<?>[] { TaldelorAPI.class, VoiChannelAPI.class, TaldeLorManager.class }) {
			ReflectionHelpers.setStaticField(sdk, "instance", null);
		}
		RuntimeEnvironment.getApplication().onCreate();
	}

	/** The host's media store, as far as the platform calls it: scan_file gives a file its content uri. */
	public static class HostMediaStore extends ContentProvider {
		/**
		 * A path's index in this list is its content id. The list is static so that file() can
		 * resolve ids without the provider instance.
		 */
		private static final List<String> scanned = new ArrayList<String>();

		/** The file behind a file:// uri, or behind a content uri that the media store gave. */
		public static File file(Uri uri) {
			return "content".equals(uri.getScheme()) ? new File(scanned.get((int) ContentUris.parseId(uri)))
					: new File(uri.getPath());
		}

		@Override
		public Bundle call(String method, String path, Bundle extras) {
			// Any method name and extras are answered the same way. A path that was already
			// scanned keeps its index, so scanning it again gives the same uri.
			if (!scanned.contains(path)) {
				scanned.add(path);
			}
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM,
					MediaStore.Files.getContentUri("external", scanned.indexOf(path)));
			return out;
		}

		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/** Runs the main looper until the condition holds (replies come back on worker threads). */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// Each round idles the main looper first, so work posted by worker threads runs before the
		// check, then sleeps 50 ms of real time. 200 rounds give about 10 s before the final
		// assertion.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		assertTrue("timed out waiting for " + what, condition.call());
	}

	/** Sends the request and waits for its answer or its error; a reply must have come. */
	public static <T> T reply(Consumer<RequestCallback<T>> request) throws Exception {
		// Atomic holders carry the result from whichever thread calls the callback to the waiting
		// test thread.
		final AtomicReference<T> out = new AtomicReference<T>();
		final AtomicBoolean done = new AtomicBoolean();
		request.accept(new RequestCallback<T>() {
			@Override
			public void done(T t) {
				out.set(t);
				done.set(true);
			}

			@Override
			public void onException(ILoveGameException e) {
				// An error ends the wait but leaves out empty, so the assertNotNull below fails
				// for errors as well as for a null result.
				done.set(true);
			}
		});
		waitFor("the reply", () -> done.get());
		assertNotNull("a reply", out.get());
		return out.get();
	}

	/** A finger's tap on the middle of the view: it reaches whatever the window shows there, and its click runs. */
	public static void tap(View v) {
		press(v, Duration.ofMillis(50));
	}

	/** A finger held on the middle of the view for a while, then lifted. */
	public static void press(View v, Duration held) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// The centre in window coordinates, which the root view's dispatchTouchEvent expects: a
		// view at 100,200 sized 40 by 20 is hit at 120,210.
		float x = at[0] + v.getWidth() / 2f;
		float y = at[1] + v.getHeight() / 2f;
		View root = v.getRootView();
		long down = SystemClock.uptimeMillis();
		// Dispatching from the root lets overlapping views and intercepting parents decide which
		// view gets the touch.
		root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// idleFor advances the looper clock by held, which is what turns a long hold into a long
		// press. tap's 50 ms stays below the long-press timeout.
		shadowOf(Looper.getMainLooper()).idleFor(held);
		root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		// a list's item shows pressed for a moment before its click
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
	}

	/** MainActivity as the start leaves it: its home page created and loaded from the backend. */
	public static MainActivity startMain(Intent intent) throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		waitFor("the home page", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return home(main) != null;
			}
		});
		return main;
	}

	public static NewHomeActivity home(MainActivity main) {
		// Child activities live in manager under "HomeActivity" plus the current index, so index 0
		// is looked up as HomeActivity0. The result is cast to NewHomeActivity.
		return (NewHomeActivity) main.manager.getActivity("HomeActivity" + main.currentIndex);
	}
}
