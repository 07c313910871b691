/*
 * Animates every child of a group. The in animation shows each child and scales it up from the
 * group's centre with a fade and overshoot. The out animation shrinks and fades the children back
 * and hides each one when done. Starts are staggered by a tenth of the duration per child, forward
 * for in and reversed for out.
 */
package com.talsanor.browser.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;

/**
 * 弹出菜单的按钮动画：从菜单中心展开（In）、收回中心（Out）。
 */
public class MenuRightAnimations {

	/**
	 * 显示 viewgroup 的每个按钮，依次从中心放大弹出
	 */
	public static void startAnimationsIn(ViewGroup viewgroup, int durationMillis) {
		int count = viewgroup.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = viewgroup.getChildAt(i);
			// Children become visible and clickable before animating, so they respond during the
			// entrance.
			child.setVisibility(View.VISIBLE);
			child.setClickable(true);
			child.setFocusable(true);

			AnimationSet set = new AnimationSet(false);
			// Pivot at half the parent's size, so each child grows out of the group's centre.
			ScaleAnimation scale = new ScaleAnimation(0f, 1f, 0f, 1f,
					Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
			scale.setInterpolator(new OvershootInterpolator(2f));
			set.addAnimation(scale);
			set.addAnimation(new AlphaAnimation(0f, 1f));
			set.setDuration(durationMillis);
			// With 300 ms, child 0 starts at 0, child 1 at 30 and child 2 at 60.
			set.setStartOffset((long) i * durationMillis / 10);
			// Fill-after keeps the end state once the animation finishes.
			set.setFillAfter(true);
			child.startAnimation(set);
		}
	}

	/**
	 * 每个按钮收回中心，结束后隐藏
	 */
	public static void startAnimationsOut(ViewGroup viewgroup, int durationMillis) {
		int count = viewgroup.getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = viewgroup.getChildAt(i);
			// Clicks stop at once while the children shrink.
			child.setClickable(false);
			child.setFocusable(false);

			// True makes the scale and the fade share one interpolator.
			AnimationSet set = new AnimationSet(true);
			set.addAnimation(new ScaleAnimation(1f, 0f, 1f, 0f,
					Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f));
			set.addAnimation(new AlphaAnimation(1f, 0f));
			set.setDuration(durationMillis);
			// Reversed stagger: the last child starts first.
			set.setStartOffset((long) (count - 1 - i) * durationMillis / 10);
			set.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The animation is cleared before hiding, so no held end state remains on the
					// view.
					child.clearAnimation();
					child.setVisibility(View.GONE);
				}
			});
			child.startAnimation(set);
		}
	}
}
