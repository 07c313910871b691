package com.talsanor.browser;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application.ActivityLifecycleCallbacks;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import backend.BackendServer;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.talsanor.browser.ui.MainActivity;
import com.talsanor.browser.ui.NewHomeActivity;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the host gives every screen test: the backend replacement running (from its seed), child
 * activities startable through LocalActivityManager, and waiting for replies that arrive on
 * worker threads.
 */
public abstract class AppTestBase {

	@BeforeClass
	public static void startBackend() {
		BackendServer.start();
	}

	@Before
	public void prepareHost() {
		BackendServer.reset();
		// Robolectric's ActivityThread has no system context, which the SDK-sandbox check of
		// LocalActivityManager.startActivity reads: that check is off here, as on a phone without sandbox
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		// Robolectric answers getParent() from its shadow; a child that LocalActivityManager starts
		// gets its real parent there before its onCreate, as on a phone
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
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

	/** Runs the main looper until the condition holds (replies come back on worker threads). */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		assertTrue("timed out waiting for " + what, condition.call());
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
		return (NewHomeActivity) main.manager.getActivity("HomeActivity" + main.currentIndex);
	}
}
