package com.talsanor.browser.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 放在下拉刷新列表头部的横幅 ViewPager。
 * 手指横向滑动横幅时，外层翻页的 ViewPager 和下拉刷新列表都不拦截触摸，横幅自己翻页；
 * 竖向滑动时交还给列表，列表照常滚动或下拉刷新。
 */
public class RecommandViewPager extends ViewPager {

	private CustomerViewPager outerPager;
	private PullToRefreshListView pullListView;
	private final int touchSlop;
	private float downX;
	private float downY;
	/** 本次触摸的方向是否已经判定 */
	private boolean decided;

	public RecommandViewPager(Context context) {
		this(context, null);
	}

	public RecommandViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * 外层翻页的 ViewPager：横向滑动横幅时不让它翻页
	 */
	public void setViewPager(CustomerViewPager viewPager) {
		this.outerPager = viewPager;
	}

	/**
	 * 横幅所在的下拉刷新列表：横向滑动横幅时不让它滚动或下拉
	 */
	public void setPullListView(PullToRefreshListView listView) {
		this.pullListView = listView;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			decided = false;
			// 先按住外层，等移动方向明确后再决定是否放开
			holdOffParents(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!decided) {
				float dx = Math.abs(ev.getX() - downX);
				float dy = Math.abs(ev.getY() - downY);
				if (dx > touchSlop || dy > touchSlop) {
					decided = true;
					// 竖向为主：交给列表滚动 / 下拉刷新
					if (dy > dx) {
						holdOffParents(false);
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			holdOffParents(false);
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 请求（或取消请求）外层不拦截触摸。列表的内容视图在横幅之上，对它请求会一直传到下拉控件和外层
	 * ViewPager；没有设置列表时对外层 ViewPager 请求，两者都没有时对父视图请求。
	 */
	private void holdOffParents(boolean hold) {
		if (pullListView != null) {
			pullListView.getRefreshableView().requestDisallowInterceptTouchEvent(hold);
		} else if (outerPager != null) {
			outerPager.requestDisallowInterceptTouchEvent(hold);
		} else {
			ViewParent parent = getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(hold);
			}
		}
	}
}
