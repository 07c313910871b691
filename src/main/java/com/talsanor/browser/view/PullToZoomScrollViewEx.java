/*
 * Scroll view whose only child stacks a frame header over a content column. At the top, a downward
 * drag switches to zoom mode: half the drag distance is added to the header's height by rewriting
 * its layout params, so the zoom view filling the header grows. Pushing back past the rest height
 * hands the gesture to normal scrolling with a synthesized down event. Release animates the extra
 * height back to zero. The intercept and touch handlers share mHeaderHeight, mZoomOffset,
 * isZooming and mLastY.
 */
package com.talsanor.browser.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 下拉放大头部的 ScrollView。唯一的子视图是一个竖直 LinearLayout：上面是头部（zoomView 在下层，
 * headerView 盖在上面），下面是内容（setScrollContentView 放进一个竖直 LinearLayout，
 * 所以内容的 LayoutParams 是 LinearLayout.LayoutParams）。
 * 滚到顶部后继续往下拉，头部跟着变高（封面图随之放大），松手后弹回原高度。
 */
public class PullToZoomScrollViewEx extends ScrollView {

	/** 下拉距离和头部增高的比例，越小越“拉不动” */
	private static final float PULL_RESISTANCE = 0.5f;
	private static final int SPRING_BACK_DURATION = 200;

	private LinearLayout mRootContainer;
	private FrameLayout mHeaderContainer;
	private LinearLayout mContentContainer;
	private View mHeaderView;
	private View mZoomView;

	/** 头部静止时的高度 */
	private int mHeaderHeight;
	/** 当前因下拉多出的高度 */
	private float mZoomOffset;
	private boolean isZooming;
	/**
	 * Down point for the slop test in intercept; last Y for step-by-step zoom deltas.
	 */
	private float mInitX, mInitY, mLastY;
	private int mTouchSlop;
	/**
	 * Kept so a new pull or a release cancels a spring back that is still running.
	 */
	private ValueAnimator mSpringBack;

	public PullToZoomScrollViewEx(Context context) {
		super(context);
		init(context);
	}

	public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRootContainer = new LinearLayout(context);
		mRootContainer.setOrientation(LinearLayout.VERTICAL);

		mHeaderContainer = new FrameLayout(context);
		// 没有头部时不占位置
		mHeaderContainer.setVisibility(View.GONE);
		mRootContainer.addView(mHeaderContainer, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		mContentContainer = new LinearLayout(context);
		mContentContainer.setOrientation(LinearLayout.VERTICAL);
		mRootContainer.addView(mContentContainer, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		// ScrollView holds a single child, so every part lives inside this root.
		addView(mRootContainer, new ScrollView.LayoutParams(ScrollView.LayoutParams.MATCH_PARENT,
				ScrollView.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 头部的大小（静止时的高度就是这里的 height）
	 */
	public void setHeaderLayoutParams(LinearLayout.LayoutParams layoutParams) {
		if (layoutParams == null) {
			return;
		}
		// A wrap or match height is negative here, so the rest height is taken from the actual
		// height when the first pull starts.
		mHeaderHeight = layoutParams.height;
		mZoomOffset = 0;
		mHeaderContainer.setLayoutParams(layoutParams);
	}

	/**
	 * 盖在放大图上面的头部内容（头像、名字等）
	 */
	public void setHeaderView(View headerView) {
		if (mHeaderView != null) {
			// Only the previous header view is removed; the zoom view stays.
			mHeaderContainer.removeView(mHeaderView);
		}
		mHeaderView = headerView;
		if (headerView != null) {
			mHeaderContainer.addView(headerView, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}
		updateHeaderVisibility();
	}

	/**
	 * 下拉时放大的视图（封面），铺满头部，放在头部内容下层
	 */
	public void setZoomView(View zoomView) {
		if (mZoomView != null) {
			mHeaderContainer.removeView(mZoomView);
		}
		mZoomView = zoomView;
		if (zoomView != null) {
			// Index 0 keeps the zoom view below the header view.
			mHeaderContainer.addView(zoomView, 0, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}
		updateHeaderVisibility();
	}

	/**
	 * 头部下面滚动的内容，放进竖直 LinearLayout
	 */
	public void setScrollContentView(View contentView) {
		mContentContainer.removeAllViews();
		if (contentView != null) {
			// Added with the LinearLayout container's default params.
			mContentContainer.addView(contentView);
		}
	}

	/**
	 * 当前的竖直滚动位置
	 */
	public int getSmoothScrollY() {
		return getScrollY();
	}

	private void updateHeaderVisibility() {
		mHeaderContainer.setVisibility(mHeaderView != null || mZoomView != null ? View.VISIBLE : View.GONE);
	}

	private boolean canZoom() {
		// Zooming needs a zoom view; a header view alone has nothing that stretches.
		return mZoomView != null && mHeaderContainer.getVisibility() == View.VISIBLE;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (canZoom()) {
			switch (ev.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					// Records the down point for the slop and direction test on later moves.
					mInitX = ev.getX();
					mInitY = ev.getY();
					mLastY = mInitY;
					isZooming = false;
					break;
				case MotionEvent.ACTION_MOVE:
					float dy = ev.getY() - mInitY;
					float dx = ev.getX() - mInitX;
					// 在顶部往下拉：由本控件接管，开始放大头部
					if (getScrollY() == 0 && dy > mTouchSlop && dy > Math.abs(dx)) {
						startZoom(ev.getY());
						// Returning true takes the move from the children, so the rest of the
						// gesture reaches onTouchEvent already in zoom mode; with slop 8, dy 20
						// and dx 5 qualify.
						return true;
					}
					break;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (canZoom()) {
			switch (ev.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					mLastY = ev.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					if (isZooming) {
						// Half the finger travel: a 100 px pull adds 50 px to the header.
						mZoomOffset += (ev.getY() - mLastY) * PULL_RESISTANCE;
						mLastY = ev.getY();
						if (mZoomOffset <= 0) {
							// 推回原高度后交还给 ScrollView 滚动，从当前位置重新算起
							mZoomOffset = 0;
							applyZoom();
							isZooming = false;
							// The scroll view gets a fresh down at the current point, so its
							// scrolling starts from here and not from the original down.
							MotionEvent down = MotionEvent.obtain(ev);
							down.setAction(MotionEvent.ACTION_DOWN);
							super.onTouchEvent(down);
							down.recycle();
							return true;
						}
						applyZoom();
						return true;
					} else if (getScrollY() == 0 && ev.getY() - mLastY > 0) {
						// When no child took the gesture, any downward move at the top starts a
						// zoom, with no slop test.
						startZoom(ev.getY());
						return true;
					}
					// Keeps tracking so the next move's delta is measured from here.
					mLastY = ev.getY();
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// Release while stretched springs back, and the event is consumed so the
					// scroll view does not fling.
					if (isZooming || mZoomOffset > 0) {
						isZooming = false;
						springBack();
						return true;
					}
					break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void startZoom(float y) {
		// Stops a running spring back; mZoomOffset keeps its current value, so the pull continues
		// from the header's present height.
		if (mSpringBack != null) {
			mSpringBack.cancel();
		}
		// Subtracting the current extra height gives the rest height even mid-spring: a height of
		// 260 with offset 60 gives 200.
		if (mHeaderHeight <= 0) {
			// 头部没给固定高度时，以开始下拉时的实际高度为准
			mHeaderHeight = mHeaderContainer.getHeight() - (int) mZoomOffset;
		}
		isZooming = true;
		mLastY = y;
	}

	private void applyZoom() {
		ViewGroup.LayoutParams params = mHeaderContainer.getLayoutParams();
		// The offset is truncated to whole pixels.
		params.height = mHeaderHeight + (int) mZoomOffset;
		mHeaderContainer.setLayoutParams(params);
	}

	/**
	 * 松手后头部弹回原高度
	 */
	private void springBack() {
		if (mSpringBack != null) {
			mSpringBack.cancel();
		}
		// Animates from the current extra height to 0, applying the new height on each frame.
		mSpringBack = ValueAnimator.ofFloat(mZoomOffset, 0f);
		mSpringBack.setDuration(SPRING_BACK_DURATION);
		mSpringBack.setInterpolator(new DecelerateInterpolator());
		mSpringBack.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mZoomOffset = (Float) animation.getAnimatedValue();
				applyZoom();
			}
		});
		mSpringBack.start();
	}
}
