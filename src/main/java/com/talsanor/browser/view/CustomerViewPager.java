/*
 * View pager that answers horizontal scroll queries from its page position, so an enclosing pager
 * leaves the swipe here while another page exists.
 */
package com.talsanor.browser.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 可嵌套在外层 ViewPager 中的 ViewPager。
 * 外层 ViewPager 通过 canScrollHorizontally 询问子 View 是否还能横向滑动，
 * 这里按当前页是否还有前 / 后一页回答，这样内层能翻页时外层不会抢走滑动。
 */
public class CustomerViewPager extends ViewPager {

	public CustomerViewPager(Context context) {
		super(context);
	}

	public CustomerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		PagerAdapter adapter = getAdapter();
		// With no adapter or no pages there is nothing to page, so the outer pager may take the
		// drag.
		if (adapter == null || adapter.getCount() == 0) {
			return false;
		}
		int current = getCurrentItem();
		// Negative direction means earlier pages; with 3 pages, item 0 answers false backward and
		// true forward.
		if (direction < 0) {
			return current > 0;
		}
		return current < adapter.getCount() - 1;
	}
}
