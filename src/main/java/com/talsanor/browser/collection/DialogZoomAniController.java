/*
 * Runs the open and close animations of the collection detail panel. zoomImageFromThumb grows the
 * panel from the offset (x, y) to its place while the backdrop fades in, then asks the activity to
 * load its data. finishCollection shrinks the panel back to (x, y), fades both views out and
 * finishes the activity. A view tag on the panel marks a close in progress, so repeated close
 * calls are ignored until the next open clears the tag.
 */
package com.talsanor.browser.collection;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.talsanor.browser.R;

/**
 * 合辑详情的放大 / 缩小动画。(x, y) 是合辑面板中心相对被点磁铁中心的位移：
 * 打开时面板从磁铁处放大到原位，关闭时缩回磁铁处。
 */
public class DialogZoomAniController {

	private static final int DURATION = 300;
	/** 面板缩在磁铁处时的大小比例 */
	private static final float THUMB_SCALE = 0.2f;

	/**
	 * 缩放都以面板中心为支点（不设 pivot 时 View 默认取中心）。
	 * 面板从 (x, y) 处放大，背景淡入；动画结束后 activity.initData() 加载合辑内容
	 */
	public static void zoomImageFromThumb(final AcCollectioninfo activity, View animated, View bg, int x, int y) {
		// Clearing the closing mark lets a later finishCollection run again once this panel has
		// been reopened.
		animated.setTag(R.id.zoom_ani_finishing, null);
		AnimatorSet set = new AnimatorSet();
		set.play(ObjectAnimator.ofFloat(animated, View.TRANSLATION_X, x, 0f))
				.with(ObjectAnimator.ofFloat(animated, View.TRANSLATION_Y, y, 0f))
				.with(ObjectAnimator.ofFloat(animated, View.SCALE_X, THUMB_SCALE, 1f))
				.with(ObjectAnimator.ofFloat(animated, View.SCALE_Y, THUMB_SCALE, 1f))
				.with(ObjectAnimator.ofFloat(animated, View.ALPHA, 0f, 1f))
				.with(ObjectAnimator.ofFloat(bg, View.ALPHA, 0f, 1f));
		set.setDuration(DURATION);
		set.setInterpolator(new DecelerateInterpolator());
		set.addListener(new AnimatorListenerAdapter() {
			// The flag keeps initData to a single call even if the end callback fires more than
			// once.
			private boolean done = false;

			@Override
			public void onAnimationEnd(Animator animation) {
				if (done) {
					return;
				}
				done = true;
				// Skips loading when finish() has already been called on the activity.
				if (!activity.isFinishing()) {
					activity.initData();
				}
			}
		});
		set.start();
	}

	/**
	 * 面板缩回 (x, y) 处，背景淡出，然后关闭 activity。动画进行中再次调用不重复处理。
	 */
	public static void finishCollection(final AcCollectioninfo activity, View animated, View bg, int x, int y) {
		if (animated.getTag(R.id.zoom_ani_finishing) != null) {
			return;
		}
		// Set before the animation starts, so a second call during the 300 ms shrink returns at
		// the check above.
		animated.setTag(R.id.zoom_ani_finishing, Boolean.TRUE);
		AnimatorSet set = new AnimatorSet();
		// Each property starts from its current value, not from the open animation's end value, so
		// a close started partway through the open continues from wherever the panel is.
		set.play(ObjectAnimator.ofFloat(animated, View.TRANSLATION_X, animated.getTranslationX(), x))
				.with(ObjectAnimator.ofFloat(animated, View.TRANSLATION_Y, animated.getTranslationY(), y))
				.with(ObjectAnimator.ofFloat(animated, View.SCALE_X, animated.getScaleX(), THUMB_SCALE))
				.with(ObjectAnimator.ofFloat(animated, View.SCALE_Y, animated.getScaleY(), THUMB_SCALE))
				.with(ObjectAnimator.ofFloat(animated, View.ALPHA, animated.getAlpha(), 0f))
				.with(ObjectAnimator.ofFloat(bg, View.ALPHA, bg.getAlpha(), 0f));
		set.setDuration(DURATION);
		set.setInterpolator(new AccelerateInterpolator());
		set.addListener(new AnimatorListenerAdapter() {
			// Same guard as on open: finish() is called at most once per close animation.
			private boolean done = false;

			@Override
			public void onAnimationEnd(Animator animation) {
				if (done) {
					return;
				}
				done = true;
				activity.finish();
			}
		});
		set.start();
	}
}
