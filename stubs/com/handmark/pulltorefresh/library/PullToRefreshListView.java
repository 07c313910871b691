/*
 * Stand-in for com.handmark.pulltorefresh.library.PullToRefreshListView of the Android-PullToRefresh
 * library (not served by Maven Central). This is a small replacement written from the app's callers:
 * it holds only the members the app calls (adapter, item clicks, last-item callback, "loading more"
 * footer).
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 内容是 ListView 的下拉刷新控件。
 * 下拉指示条用 addHeaderView 加在列表里，所以列表固定有一个 header，
 * OnItemClickListener 收到的 position 从 1 开始对应第一条数据。
 * 列表末尾另有一个“正在加载更多”的 footer，由 showFooterView()/hideFooterView() 控制，初始隐藏。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private IndicatorLayout mLoadingFooter;
	private OnLastItemVisibleListener mOnLastItemVisibleListener;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		ListView listView = getRefreshableView();
		mLoadingFooter = new IndicatorLayout(context, "", "", "正在加载更多...");
		mLoadingFooter.setState(IndicatorLayout.STATE_REFRESHING);
		// footer 要在 setAdapter 之前加
		listView.addFooterView(mLoadingFooter, null, false);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滚动停下时最后一条数据可见，就通知加载下一页
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& mOnLastItemVisibleListener != null && isLastItemVisible()) {
					mOnLastItemVisibleListener.onLastItemVisible();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		listView.setId(android.R.id.list);
		return listView;
	}

	/** 下拉指示条作为列表唯一的 header，不可点击 */
	@Override
	protected void addHeaderLayout(View header) {
		// Here the pull indicator itself lives inside the list as its header, whereas in the
		// library that indicator stays outside the list and the list header is a separate loading
		// view shown only while refreshing.
		getRefreshableView().addHeaderView(header, null, false);
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView listView = getRefreshableView();
		if (listView.getFirstVisiblePosition() > 0) {
			return false;
		}
		View first = listView.getChildAt(0);
		return first == null || first.getTop() >= listView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView listView = getRefreshableView();
		if (listView.getLastVisiblePosition() < listView.getCount() - 1) {
			return false;
		}
		View last = listView.getChildAt(listView.getChildCount() - 1);
		return last == null || last.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
	}

	@Override
	protected void scrollContentToEnd() {
		final ListView listView = getRefreshableView();
		listView.post(new Runnable() {

			@Override
			public void run() {
				listView.setSelection(listView.getCount() - 1);
			}
		});
	}

	/** 最后一条数据（footer 之前的那一行）是否可见；没有数据时为 false */
	private boolean isLastItemVisible() {
		ListView listView = getRefreshableView();
		int lastDataPosition = listView.getCount() - listView.getFooterViewsCount() - 1;
		if (lastDataPosition < listView.getHeaderViewsCount()) {
			return false;
		}
		return listView.getLastVisiblePosition() >= lastDataPosition;
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	/** position 含 header，第一条数据是 1 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		mOnLastItemVisibleListener = listener;
	}

	/** 显示列表底部的“正在加载更多” */
	public void showFooterView() {
		mLoadingFooter.setVisibleHeight(mLoadingFooter.getContentHeight());
	}

	/** 隐藏列表底部的“正在加载更多” */
	public void hideFooterView() {
		mLoadingFooter.setVisibleHeight(0);
	}
}
