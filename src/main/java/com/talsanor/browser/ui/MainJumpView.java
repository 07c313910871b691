/*
 * Hosts a stack of child activities inside MainActivity's LocalActivityManager and keeps only the
 * top one's window attached to the container. startToMainView pushes a new entry with a unique id
 * and shows it. back and finish both go through close, which destroys the activity and then either
 * reattaches the next one down or hides the container. clear destroys all entries at once. Opening
 * a screen, and emptying the stack, are reported through activity.onMainViewChanged.
 */
package com.talsanor.browser.ui;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.talsanor.browser.util.JumpTo;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面内的二级界面（游戏详情、用户主页、平台/分类游戏……）：在 MainActivity 的
 * LocalActivityManager 中启动，界面显示在 gameInfoContainer 里，因此这些界面的 getParent() 是
 * MainActivity。打开的界面依次入栈，返回时关闭栈顶、显示下面一个，栈空时容器隐藏。
 */
public class MainJumpView {

	private final MainActivity activity;
	private final LocalActivityManager manager;
	private final ViewGroup container;
	/** 打开中的界面，栈顶在最后 */
	private final List<Entry> stack = new ArrayList<Entry>();
	/** 下一次打开的界面是从哪个用户的主页进入的（只用一次） */
	private long fromUserID = 0;
	/**
	 * Counter appended to the class's simple name to form each entry's manager id, so the third
	 * opening of any class gets SimpleName_3 and never collides with an earlier one.
	 */
	private int sequence = 0;

	public MainJumpView(MainActivity activity, LocalActivityManager manager, ViewGroup container) {
		this.activity = activity;
		this.manager = manager;
		this.container = container;
	}

	/**
	 * 下一个界面从该用户的合辑进入（key_from_userID）
	 */
	public void setFromUserID(long fromUserID) {
		this.fromUserID = fromUserID;
	}

	/**
	 * 在主界面内打开界面：id 放在 JumpTo.TYPE_LONG，来源用户放在 key_from_userID
	 */
	public void startToMainView(long id, Class<?> activityClass) {
		Intent intent = new Intent(activity, activityClass);
		intent.putExtra(JumpTo.TYPE_LONG, id);
		intent.putExtra(JumpTo.KEY_FROM_USER_ID, fromUserID);
		// Reset right after use, so the source user applies to this one opening only; a later open
		// without setFromUserID sends 0.
		fromUserID = 0;
		// 每次打开都是新的界面，同一游戏也可以叠在别的界面上
		Entry entry = new Entry(activityClass.getSimpleName() + "_" + (++sequence), intent);
		stack.add(entry);
		show(entry);
		activity.onMainViewChanged();
	}

	/**
	 * 是否有界面打开着
	 */
	public boolean isShowing() {
		return !stack.isEmpty();
	}

	/**
	 * 该界面是否是这里打开的
	 */
	public boolean contains(Activity child) {
		for (Entry entry : stack) {
			// Compares by identity against the live activity the manager currently holds for each
			// entry id.
			if (manager.getActivity(entry.id) == child) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 当前显示的界面，没有时为 null
	 */
	public Activity getCurrentActivity() {
		return stack.isEmpty() ? null : manager.getActivity(stack.get(stack.size() - 1).id);
	}

	/**
	 * 返回：关闭栈顶界面，显示下面一个；栈空时隐藏容器
	 * 
	 * @return 是否关闭了界面
	 */
	public boolean back() {
		if (stack.isEmpty()) {
			return false;
		}
		close(stack.get(stack.size() - 1));
		return true;
	}

	/**
	 * 关闭指定的界面（界面自己 finish 时）
	 */
	public void finish(Activity child) {
		// Searched from the top down; a child that is not in the stack is ignored.
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (manager.getActivity(stack.get(i).id) == child) {
				close(stack.get(i));
				return;
			}
		}
	}

	/**
	 * 关闭全部界面
	 */
	public void clear() {
		while (!stack.isEmpty()) {
			Entry entry = stack.remove(stack.size() - 1);
			manager.destroyActivity(entry.id, true);
		}
		container.removeAllViews();
		container.setVisibility(View.GONE);
		activity.onMainViewChanged();
	}

	private void close(Entry entry) {
		stack.remove(entry);
		// The container is emptied before the activity is destroyed so it never keeps a dead
		// window; if entries remain, show attaches the new top.
		container.removeAllViews();
		manager.destroyActivity(entry.id, true);
		if (stack.isEmpty()) {
			container.setVisibility(View.GONE);
			activity.onMainViewChanged();
		} else {
			show(stack.get(stack.size() - 1));
		}
	}

	/**
	 * 启动（或恢复已启动的）界面并把它的窗口放进容器
	 */
	private void show(Entry entry) {
		// For an id that is already running, the manager returns that activity's existing window
		// rather than creating a new one, so going back restores the lower screen as it was.
		Window window = manager.startActivity(entry.id, entry.intent);
		View decorView = window.getDecorView();
		container.removeAllViews();
		// The decor view may still be attached to an earlier parent, and addView rejects a view
		// that already has one, so it is detached first.
		if (decorView.getParent() instanceof ViewGroup) {
			((ViewGroup) decorView.getParent()).removeView(decorView);
		}
		container.addView(decorView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		container.setVisibility(View.VISIBLE);
	}

	private static class Entry {
		final String id;
		final Intent intent;

		Entry(String id, Intent intent) {
			this.id = id;
			this.intent = intent;
		}
	}
}
