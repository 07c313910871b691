/*
 * Stand-in for com.handmark.pulltorefresh.library.PullToRefreshBase of the Android-PullToRefresh
 * library (not served by Maven Central). This is a small replacement written from the app's callers:
 * it holds only the members the app calls, plus the touch handling that makes pull-to-refresh work.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新控件的基类：竖直的 LinearLayout，依次放下拉指示条（header）、可刷新的内容视图和上拉指示条。
 * 内容滚到顶部后继续向下拉（ACTION_DOWN/MOVE/UP），指示条随手指露出；拉过指示条高度再松手就进入刷新状态并回调监听器，
 * 直到调用 {@link #onRefreshComplete()} 才收起。
 * 子类给出内容视图，并判断内容是否已在顶部或底部。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** 阻尼：手指移动的距离除以它，得到指示条露出的高度 */
	static final float FRICTION = 2.0f;

	/** 指示条完全展开时的高度（dp），也是松手即刷新的门槛 */
	static final int INDICATOR_HEIGHT_DP = 60;

	/** 允许的拉动方向 */
	public static enum Mode {
		/** 只能在顶部下拉 */
		PULL_FROM_START,
		/** 只能在底部上拉 */
		PULL_FROM_END,
		/** 两个方向都可以 */
		BOTH;

		/**
		 * This stub's Mode has no DISABLED or MANUAL_REFRESH_ONLY value, unlike the library's
		 * Mode, so setMode can't turn pulling off here.
		 */
		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/** 刷新回调，下拉和上拉都走 onRefresh */
	public static interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** 区分方向的刷新回调：下拉走 onPullDownToRefresh，上拉走 onPullUpToRefresh */
	public static interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** 列表滚到最后一项时回调 */
	public static interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	private final T mRefreshableView;
	private final IndicatorLayout mHeaderLayout;
	private final IndicatorLayout mFooterLayout;
	private final int mTouchSlop;

	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;

	private float mInitialX;
	private float mInitialY;
	private boolean mIsBeingDragged;
	private boolean mRefreshing;
	/** 当前这次拉动（或刷新）的方向：PULL_FROM_START 或 PULL_FROM_END */
	private Mode mCurrentDirection = Mode.PULL_FROM_START;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		mRefreshableView = createRefreshableView(context, attrs);
		// 布局属性同时传给了内容视图，这里去掉会重复或会把它藏起来的部分
		mRefreshableView.setVisibility(View.VISIBLE);
		mRefreshableView.setPadding(0, 0, 0, 0);

		// The labels here are fixed strings and the indicator has no arrow image, whereas the
		// library takes its labels from string resources and shows an image beside them.
		mHeaderLayout = new IndicatorLayout(context, "下拉刷新", "松开立即刷新", "正在刷新...");
		mFooterLayout = new IndicatorLayout(context, "上拉加载更多", "松开立即加载", "正在加载...");

		addHeaderLayout(mHeaderLayout);
		addViewInternal(mRefreshableView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
		addViewInternal(mFooterLayout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** 创建内容视图；在父类构造函数里调用，子类字段此时还没初始化 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 内容是否已在顶部，可以开始下拉 */
	protected abstract boolean isReadyForPullStart();

	/** 内容是否已在底部，可以开始上拉 */
	protected abstract boolean isReadyForPullEnd();

	/** 上拉指示条变高后，让内容保持滚在底部 */
	protected abstract void scrollContentToEnd();

	/**
	 * 放下拉指示条。默认放在内容视图上方；在父类构造函数里调用。
	 */
	protected void addHeaderLayout(View header) {
		addViewInternal(header, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** 直接加到本控件里（不转交给内容视图） */
	protected final void addViewInternal(View child, ViewGroup.LayoutParams params) {
		super.addView(child, -1, params);
	}

	/**
	 * 布局文件里写在本控件内的子视图转交给内容视图（例如 ScrollView 的唯一子视图）。
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		T refreshableView = getRefreshableView();
		if (refreshableView instanceof ViewGroup) {
			((ViewGroup) refreshableView).addView(child, index, params);
		} else {
			throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
		}
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		if (mode != null && mode != mMode) {
			mMode = mode;
			// 不再允许的方向上如果正露着指示条，收起来
			if (!mRefreshing) {
				resetIndicators();
			}
		}
	}

	/**
	 * 关掉时内容视图不再有越界效果（拉到边缘的光晕），边缘处只由指示条响应。
	 */
	public final void setPullToRefreshOverScrollEnabled(boolean enabled) {
		// Here this changes the content view's own overscroll mode, whereas in the library it only
		// sets a flag that decides whether overscrolling the content may also start a pull,
		// leaving the overscroll mode alone.
		mRefreshableView.setOverScrollMode(enabled ? View.OVER_SCROLL_IF_CONTENT_SCROLLS
				: View.OVER_SCROLL_NEVER);
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	/** 刷新结束，收起指示条 */
	public final void onRefreshComplete() {
		// Here the indicator collapses at once, whereas the library scrolls it back with an
		// animation and resets only when a refresh is actually running.
		mRefreshing = false;
		mIsBeingDragged = false;
		resetIndicators();
	}

	private void resetIndicators() {
		mHeaderLayout.setVisibleHeight(0);
		mHeaderLayout.setState(IndicatorLayout.STATE_PULL);
		mFooterLayout.setVisibleHeight(0);
		mFooterLayout.setState(IndicatorLayout.STATE_PULL);
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		// While refreshing, this stub passes every touch through so the content can still scroll,
		// whereas the library by default intercepts move events during a refresh unless scrolling
		// while refreshing has been enabled.
		if (mRefreshing) {
			mIsBeingDragged = false;
			return false;
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mIsBeingDragged = false;
			return false;
		}
		if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
			return true;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mInitialX = event.getX();
			mInitialY = event.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			checkForDragStart(event);
			break;
		default:
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (mRefreshing) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// 内容视图没接住按下事件时（例如按在空白处）由这里接着处理
			if (isReadyForPullStart() || isReadyForPullEnd()) {
				mInitialX = event.getX();
				mInitialY = event.getY();
				mIsBeingDragged = false;
				return true;
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				checkForDragStart(event);
			}
			if (mIsBeingDragged) {
				pullTo(event.getY());
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				releasePull();
				return true;
			}
			return false;
		default:
			return mIsBeingDragged;
		}
	}

	/** 竖直方向移动超过 touch slop 且内容已在对应边缘时，开始拉动 */
	private void checkForDragStart(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		float dy = y - mInitialY;
		float dx = x - mInitialX;
		if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
			return;
		}
		if (dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
			mCurrentDirection = Mode.PULL_FROM_START;
		} else if (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
			mCurrentDirection = Mode.PULL_FROM_END;
		} else {
			// 内容自己在滚动，从当前位置重新起算
			mInitialX = x;
			mInitialY = y;
			return;
		}
		mIsBeingDragged = true;
		mInitialX = x;
		mInitialY = y;
	}

	private IndicatorLayout currentIndicator() {
		return mCurrentDirection == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
	}

	private void pullTo(float y) {
		// Here the indicator is revealed by growing its height, whereas the library keeps it
		// hidden with negative padding and scrolls the whole layout to show it.
		float moved = mCurrentDirection == Mode.PULL_FROM_END ? mInitialY - y : y - mInitialY;
		int distance = Math.max(0, Math.round(moved / FRICTION));
		IndicatorLayout indicator = currentIndicator();
		indicator.setVisibleHeight(distance);
		indicator.setState(distance >= indicator.getContentHeight()
				? IndicatorLayout.STATE_RELEASE : IndicatorLayout.STATE_PULL);
		if (mCurrentDirection == Mode.PULL_FROM_END) {
			scrollContentToEnd();
		}
	}

	/** 松手：拉过门槛且有监听器就开始刷新，否则收回 */
	private void releasePull() {
		IndicatorLayout indicator = currentIndicator();
		boolean hasListener = mOnRefreshListener != null || mOnRefreshListener2 != null;
		if (hasListener && indicator.getVisibleHeight() >= indicator.getContentHeight()) {
			startRefreshing(indicator);
		} else {
			indicator.setVisibleHeight(0);
			indicator.setState(IndicatorLayout.STATE_PULL);
		}
	}

	private void startRefreshing(IndicatorLayout indicator) {
		mRefreshing = true;
		indicator.setVisibleHeight(indicator.getContentHeight());
		indicator.setState(IndicatorLayout.STATE_REFRESHING);
		if (mCurrentDirection == Mode.PULL_FROM_END) {
			scrollContentToEnd();
		}
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (mCurrentDirection == Mode.PULL_FROM_END) {
				mOnRefreshListener2.onPullUpToRefresh(this);
			} else {
				mOnRefreshListener2.onPullDownToRefresh(this);
			}
		}
	}

	/**
	 * 指示条：一个 FrameLayout，里面是高度可变的一行（转圈 + 文字）。
	 * 露出高度为 0 时整体高度也是 0，放在 ListView 里做 header/footer 也不占位置。
	 */
	static class IndicatorLayout extends FrameLayout {

		static final int STATE_PULL = 0;
		static final int STATE_RELEASE = 1;
		static final int STATE_REFRESHING = 2;

		private final LinearLayout mContent;
		private final ProgressBar mProgress;
		private final TextView mLabel;
		private final String mPullLabel;
		private final String mReleaseLabel;
		private final String mRefreshingLabel;
		private final int mContentHeight;
		private int mVisibleHeight;

		IndicatorLayout(Context context, String pullLabel, String releaseLabel, String refreshingLabel) {
			super(context);
			mPullLabel = pullLabel;
			mReleaseLabel = releaseLabel;
			mRefreshingLabel = refreshingLabel;
			mContentHeight = dp(context, INDICATOR_HEIGHT_DP);

			mContent = new LinearLayout(context);
			mContent.setOrientation(LinearLayout.HORIZONTAL);
			mContent.setGravity(Gravity.CENTER);

			mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			mProgress.setIndeterminate(true);
			mContent.addView(mProgress, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			mLabel = new TextView(context);
			mLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			labelParams.leftMargin = dp(context, 8);
			mContent.addView(mLabel, labelParams);

			addView(mContent, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 0, Gravity.BOTTOM));
			setState(STATE_PULL);
		}

		int getContentHeight() {
			return mContentHeight;
		}

		int getVisibleHeight() {
			return mVisibleHeight;
		}

		void setVisibleHeight(int height) {
			height = Math.max(0, height);
			if (height == mVisibleHeight) {
				return;
			}
			mVisibleHeight = height;
			ViewGroup.LayoutParams params = mContent.getLayoutParams();
			params.height = height;
			mContent.setLayoutParams(params);
		}

		void setState(int state) {
			switch (state) {
			case STATE_REFRESHING:
				mProgress.setVisibility(View.VISIBLE);
				mLabel.setText(mRefreshingLabel);
				break;
			case STATE_RELEASE:
				mProgress.setVisibility(View.GONE);
				mLabel.setText(mReleaseLabel);
				break;
			default:
				mProgress.setVisibility(View.GONE);
				mLabel.setText(mPullLabel);
				break;
			}
		}

		private static int dp(Context context, int dp) {
			return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
					context.getResources().getDisplayMetrics()));
		}
	}
}
