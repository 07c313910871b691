/*
 * Static registry that maps a name to a weakly held Activity, so that later code can finish that
 * screen by name without keeping it alive. Add and finish are synchronized on the class.
 */
package com.talsanor.browser.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 按名字记录 Activity, so that a later screen can close an earlier one
 * (e.g. ResetPasswrodActivity closes "ForgetPasswordActivity").
 * Activities are held weakly; a name added again replaces the earlier entry.
 */
public class ActivitysManager {

	private static final Map<String, WeakReference<Activity>> activitys = new HashMap<String, WeakReference<Activity>>();

	public static synchronized void Add(String name, Activity activity) {
		// A null name or activity is ignored and nothing is stored.
		if (name == null || activity == null) {
			return;
		}
		activitys.put(name, new WeakReference<Activity>(activity));
	}

	/**
	 * 关闭并移除指定名字的 Activity
	 */
	public static synchronized void finish(String name) {
		// The entry is removed whether or not the activity still exists. An activity that has been
		// collected or is already finishing is left alone.
		WeakReference<Activity> ref = activitys.remove(name);
		if (ref == null) {
			return;
		}
		Activity activity = ref.get();
		if (activity != null && !activity.isFinishing()) {
			activity.finish();
		}
	}
}
