/*
 * Stand-in for com.handmark.pulltorefresh.library.PullToRefreshScrollView of the Android-PullToRefresh
 * library (not served by Maven Central). This is a small replacement written from the app's callers:
 * the only members are the ones the app reaches through PullToRefreshBase.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 内容是 ScrollView 的下拉刷新控件。布局里写在它里面的子视图会放进这个 ScrollView。
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		ScrollView scrollView = new ScrollView(context, attrs);
		// 布局里的 id 留给外层控件，避免两者用同一个 id
		scrollView.setId(View.NO_ID);
		// The library gives its inner ScrollView its own resource id instead of leaving it with
		// none, as here.
		return scrollView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return !getRefreshableView().canScrollVertically(-1);
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return !getRefreshableView().canScrollVertically(1);
	}

	@Override
	protected void scrollContentToEnd() {
		final ScrollView scrollView = getRefreshableView();
		scrollView.post(new Runnable() {

			@Override
			public void run() {
				View child = scrollView.getChildAt(0);
				if (child != null) {
					// ScrollView.scrollTo 会把位置限制在可滚动范围内，传子视图高度即滚到底
					scrollView.scrollTo(scrollView.getScrollX(), child.getHeight());
				}
			}
		});
	}
}
