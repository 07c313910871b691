/*
 * Horizontal adapter view that keeps only on-screen items as children and places them left to
 * right from a content offset. Drags add to mNextX and flings drive a Scroller, and either one
 * only requests layout. onLayout then clamps the offset, calls fillList to add items at either
 * edge and recycle ones fully off-screen, and positions the children. mFirstPosition and
 * mFirstLeft anchor the child list in content coordinates, so adding or removing items on the left
 * keeps every child's content position. Removed views are pooled by view type and passed back to
 * getView as the convert view.
 */
package com.talsanor.browser.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * 横向滚动的列表：条目从左到右排开，手指左右拖动或甩动滚动，只创建可见的条目并回收移出的条目。
 * 点条目回调 OnItemClickListener，长按回调 OnItemLongClickListener。
 * 条目的布局参数：宽度 wrap_content（没有参数时也是）按内容，固定值按固定值；高度默认撑满本控件。
 * 本控件高度为 wrap_content 时取第一个条目的高度。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * Drives flings; while it runs, onLayout takes its current X as the offset and re-posts a
	 * layout until it finishes.
	 */
	private final Scroller mScroller;
	private final GestureDetector mGesture;
	/** 按 view type 存放移出屏幕的条目，供 getView 复用 */
	private final SparseArray<LinkedList<View>> mRecycled = new SparseArray<LinkedList<View>>();
	/**
	 * Reused by childIndexAt so hit tests allocate nothing.
	 */
	private final Rect mTouchRect = new Rect();

	/** 第一个子 View 对应的 adapter 位置，以及它左边在内容坐标中的位置 */
	private int mFirstPosition;
	private int mFirstLeft;
	/** 当前显示的内容偏移，以及下一次布局要滚到的偏移 */
	private int mCurrentX;
	private int mNextX;
	/** 最大偏移；排到最后一个条目之前未知 */
	private int mMaxX = Integer.MAX_VALUE;
	/**
	 * Set by the adapter observer so that the next onLayout rebuilds every child instead of
	 * keeping the old ones.
	 */
	private boolean mDataChanged;
	/** 本次触摸已判定为横向拖动：不再把事件交给条目 */
	private boolean mScrolling;

	/**
	 * onChanged keeps the scroll position and leaves the rebuild to onLayout; onInvalidated resets
	 * to the start with no children.
	 */
	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			invalidate();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			reset();
			invalidate();
			requestLayout();
		}
	};

	/**
	 * Posted from onLayout while a fling runs, so each frame runs another layout pass that moves
	 * the offset forward.
	 */
	private final Runnable mRequestLayout = new Runnable() {
		@Override
		public void run() {
			requestLayout();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureListener());
		// Long press must stay enabled for onLongPress to reach the item long-click listener.
		mGesture.setIsLongpressEnabled(true);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The observer moves from the old adapter to the new one, so the old adapter no longer
		// triggers layouts here.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		reset();
		requestLayout();
	}

	/** 横向列表没有选中项 */
	@Override
	public View getSelectedView() {
		return null;
	}

	/**
	 * 滚到让该位置的条目靠左显示（受最大偏移限制）
	 */
	@Override
	public void setSelection(int position) {
		if (mAdapter == null) {
			return;
		}
		int x = 0;
		// Sums the widths of the items before position, with position capped at the count; widths
		// 40, 60 and 50 put position 3 at offset 150.
		int end = Math.min(position, mAdapter.getCount());
		for (int i = 0; i < end; i++) {
			x += measureItemWidth(i);
		}
		// Stops any fling so onLayout keeps mNextX instead of replacing it with the scroller's
		// position; onLayout then clamps it to mMaxX.
		mScroller.forceFinished(true);
		mNextX = x;
		requestLayout();
	}

	/**
	 * Returns to an empty, unscrolled state with empty pools and an unknown end; used for a new
	 * adapter and on invalidation.
	 */
	private void reset() {
		removeAllViewsInLayout();
		mRecycled.clear();
		mScroller.forceFinished(true);
		mFirstPosition = 0;
		mFirstLeft = 0;
		mCurrentX = 0;
		mNextX = 0;
		mMaxX = Integer.MAX_VALUE;
		mDataChanged = false;
	}

	/*------------------------------ 测量与布局 ------------------------------*/

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width always takes the given size whatever its mode; height takes the given size only
		// when exact, otherwise the first item's height plus padding, capped by an AT_MOST limit.
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int height = heightSize;
		if (heightMode != MeasureSpec.EXACTLY) {
			// 高度跟随第一个条目
			int itemHeight = 0;
			if (mAdapter != null && mAdapter.getCount() > 0) {
				// Uses the first child currently shown; with no children it borrows a view for
				// position 0 and returns it to the pool, so measuring adds no child.
				View child = getChildCount() > 0 ? getChildAt(0) : null;
				boolean borrowed = child == null;
				if (borrowed) {
					child = mAdapter.getView(0, pollRecycled(mAdapter.getItemViewType(0)), this);
				}
				// Unspecified in both directions yields the item's natural height, whatever its
				// layout params say.
				child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				itemHeight = child.getMeasuredHeight();
				if (borrowed) {
					recycle(mAdapter.getItemViewType(0), child);
				}
			}
			// With no adapter or no items the height is the padding alone.
			height = itemHeight + getPaddingTop() + getPaddingBottom();
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, heightSize);
			}
		}
		setMeasuredDimension(widthSize, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		if (mDataChanged) {
			// 数据变了：条目全部重建，保持滚动位置（超出新数据时回到开头）
			removeAllViewsInLayout();
			mRecycled.clear();
			mMaxX = Integer.MAX_VALUE;
			if (mFirstPosition >= mAdapter.getCount()) {
				mFirstPosition = 0;
				mFirstLeft = 0;
				mCurrentX = 0;
				mNextX = 0;
			}
			mDataChanged = false;
		} else if (changed) {
			// 尺寸变了：按新高度重新测量条目
			recycleAllChildren();
		}

		// During a fling the scroller's position replaces any pending drag offset.
		if (mScroller.computeScrollOffset()) {
			mNextX = mScroller.getCurrX();
		}
		// Clamps at the left end and stops a fling there.
		if (mNextX < 0) {
			mNextX = 0;
			mScroller.forceFinished(true);
		}
		// The first fill may place the last item and so set mMaxX; only then can the right end be
		// clamped, which is why a second fill runs at the clamped offset.
		fillList(mNextX);
		if (mNextX > mMaxX) {
			// 最后一个条目已排出，偏移不能超过它
			mNextX = mMaxX;
			mScroller.forceFinished(true);
			fillList(mNextX);
		}
		mCurrentX = mNextX;
		positionChildren();

		// Keeps layout running each frame until the fling settles.
		if (!mScroller.isFinished()) {
			post(mRequestLayout);
		}
	}

	private int viewportWidth() {
		return getWidth() - getPaddingLeft() - getPaddingRight();
	}

	/**
	 * 让 [scrollX, scrollX + 可见宽度] 内的条目都在，之外的回收
	 */
	private void fillList(int scrollX) {
		int width = viewportWidth();
		int count = mAdapter.getCount();

		// 向右补
		int rightEdge = mFirstLeft;
		// Right edge of the shown children in content coordinates, counted from the first child's
		// left.
		for (int i = 0; i < getChildCount(); i++) {
			rightEdge += getChildAt(i).getMeasuredWidth();
		}
		int position = mFirstPosition + getChildCount();
		// Appends items until the edge passes the viewport's right side or items run out; index -1
		// adds at the end.
		while (rightEdge < scrollX + width && position < count) {
			View child = makeAndAddView(position, -1);
			rightEdge += child.getMeasuredWidth();
			position++;
		}
		// The maximum offset is known only once the last item has been placed: a content edge of
		// 900 in a 300 viewport gives 600, and content narrower than the viewport gives 0.
		if (position >= count) {
			mMaxX = Math.max(0, rightEdge - width);
		}

		// 向左补
		while (mFirstLeft > scrollX && mFirstPosition > 0) {
			// Prepends at index 0 and moves the anchor left by the new item's width, so the
			// existing children keep their content positions.
			mFirstPosition--;
			View child = makeAndAddView(mFirstPosition, 0);
			mFirstLeft -= child.getMeasuredWidth();
		}

		// 回收左边完全移出的
		while (getChildCount() > 0) {
			View first = getChildAt(0);
			// A child stays while any part of it lies right of scrollX; an anchor of 0 with width
			// 100 at scrollX 100 removes it and moves the anchor to 100.
			if (mFirstLeft + first.getMeasuredWidth() > scrollX) {
				break;
			}
			mFirstLeft += first.getMeasuredWidth();
			// The view type is read for the child's position before mFirstPosition advances.
			recycle(mAdapter.getItemViewType(mFirstPosition), first);
			removeViewInLayout(first);
			mFirstPosition++;
		}

		// 回收右边完全移出的
		rightEdge = mFirstLeft;
		for (int i = 0; i < getChildCount(); i++) {
			rightEdge += getChildAt(i).getMeasuredWidth();
		}
		while (getChildCount() > 0) {
			View last = getChildAt(getChildCount() - 1);
			int lastLeft = rightEdge - last.getMeasuredWidth();
			// A trailing child stays while its left edge is inside the viewport.
			if (lastLeft < scrollX + width) {
				break;
			}
			rightEdge = lastLeft;
			// The last child's adapter position is mFirstPosition plus its index.
			recycle(mAdapter.getItemViewType(mFirstPosition + getChildCount() - 1), last);
			removeViewInLayout(last);
		}
	}

	/**
	 * Gets a possibly recycled view, adds it and measures it; views with no params get
	 * wrap-content width and full height.
	 */
	private View makeAndAddView(int position, int index) {
		View child = mAdapter.getView(position, pollRecycled(mAdapter.getItemViewType(position)), this);
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		// addViewInLayout adds the child without requesting another layout, which matters because
		// this runs inside onLayout.
		addViewInLayout(child, index, params, true);
		measureItem(child, params);
		return child;
	}

	/**
	 * Builds specs against this view's current inner size: fixed sizes are exact, match_parent is
	 * exact to the available space, wrap height is at most the available height, and wrap width is
	 * unconstrained.
	 */
	private void measureItem(View child, ViewGroup.LayoutParams params) {
		int availHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		int heightSpec;
		if (params.height >= 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
		} else if (params.height == ViewGroup.LayoutParams.MATCH_PARENT) {
			heightSpec = MeasureSpec.makeMeasureSpec(availHeight, MeasureSpec.EXACTLY);
		} else {
			heightSpec = MeasureSpec.makeMeasureSpec(availHeight, MeasureSpec.AT_MOST);
		}
		int widthSpec;
		if (params.width >= 0) {
			widthSpec = MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY);
		} else if (params.width == ViewGroup.LayoutParams.MATCH_PARENT) {
			widthSpec = MeasureSpec.makeMeasureSpec(viewportWidth(), MeasureSpec.EXACTLY);
		} else {
			widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(widthSpec, heightSpec);
	}

	/**
	 * A shown child's width is read directly; an off-screen item is measured with a pooled view
	 * that then goes back to the pool, and the result depends on the current height.
	 */
	private int measureItemWidth(int position) {
		int index = position - mFirstPosition;
		if (index >= 0 && index < getChildCount()) {
			return getChildAt(index).getMeasuredWidth();
		}
		int type = mAdapter.getItemViewType(position);
		View child = mAdapter.getView(position, pollRecycled(type), this);
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		measureItem(child, params);
		int width = child.getMeasuredWidth();
		recycle(type, child);
		return width;
	}

	/**
	 * Converts content to view coordinates: an anchor of 200, an offset of 250 and padding of 10
	 * put the first child at -40.
	 */
	private void positionChildren() {
		int left = mFirstLeft - mCurrentX + getPaddingLeft();
		int top = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int width = child.getMeasuredWidth();
			child.layout(left, top, left + width, top + child.getMeasuredHeight());
			left += width;
		}
	}

	/**
	 * Pools each child by its adapter type before removing all of them, so the next fill can reuse
	 * them.
	 */
	private void recycleAllChildren() {
		for (int i = 0; i < getChildCount(); i++) {
			recycle(mAdapter.getItemViewType(mFirstPosition + i), getChildAt(i));
		}
		removeAllViewsInLayout();
	}

	private void recycle(int type, View view) {
		// Views with a negative type, such as the adapter's ignore type, are dropped instead of
		// pooled.
		if (type < 0) {
			return;
		}
		LinkedList<View> list = mRecycled.get(type);
		if (list == null) {
			list = new LinkedList<View>();
			mRecycled.put(type, list);
		}
		list.offer(view);
	}

	/**
	 * Null when nothing of that type is pooled, so getView creates a new view.
	 */
	private View pollRecycled(int type) {
		LinkedList<View> list = mRecycled.get(type);
		return list != null ? list.poll() : null;
	}

	/*------------------------------ 触摸 ------------------------------*/

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Each touch sequence starts as not yet a drag.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mScrolling = false;
		}
		boolean wasScrolling = mScrolling;
		// The detector sees every event first, and its onScroll may set mScrolling during this
		// call.
		boolean handled = mGesture.onTouchEvent(ev);
		if (!wasScrolling && mScrolling) {
			// 开始横向拖动：条目收到取消，之后的事件不再交给条目
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(cancel);
			cancel.recycle();
		} else if (!mScrolling) {
			// Until a drag starts, children also get the events as usual; once it has started,
			// neither branch runs and children get nothing.
			handled |= super.dispatchTouchEvent(ev);
		}
		return handled;
	}

	/** 触点下的子 View 序号，没有时 -1 */
	private int childIndexAt(float x, float y) {
		for (int i = 0; i < getChildCount(); i++) {
			// Hit rects are in this view's coordinates, the same as the event's x and y.
			getChildAt(i).getHitRect(mTouchRect);
			if (mTouchRect.contains((int) x, (int) y)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Turns detector callbacks into offset changes, flings and item clicks.
	 */
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			// 按下即停住正在进行的甩动
			mScroller.forceFinished(true);
			// The true result makes dispatchTouchEvent report the down as handled, so the rest of
			// the gesture keeps arriving here even when no child takes it.
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (!mScrolling) {
				// 竖向为主的拖动留给外层（例如 ScrollView）
				if (e1 != null && Math.abs(e2.getX() - e1.getX()) < Math.abs(e2.getY() - e1.getY())) {
					return false;
				}
				// Once the drag is horizontal, the parent is barred from intercepting for the rest
				// of the gesture.
				mScrolling = true;
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			// distanceX is the previous minus the current x, so dragging left increases the offset
			// and reveals later items.
			mNextX += (int) distanceX;
			requestLayout();
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// A fling counts only after a horizontal drag.
			if (!mScrolling) {
				return false;
			}
			// Velocity is negated because a leftward fling must increase the offset; the range is
			// 0 to mMaxX, which stays Integer.MAX_VALUE until the last item has been placed.
			mScroller.fling(mNextX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
			requestLayout();
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			int index = childIndexAt(e.getX(), e.getY());
			if (index >= 0 && mAdapter != null) {
				// The child index plus mFirstPosition gives the adapter position.
				int position = mFirstPosition + index;
				performItemClick(getChildAt(index), position, mAdapter.getItemId(position));
				return true;
			}
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			int index = childIndexAt(e.getX(), e.getY());
			OnItemLongClickListener listener = getOnItemLongClickListener();
			if (index >= 0 && mAdapter != null && listener != null) {
				View child = getChildAt(index);
				int position = mFirstPosition + index;
				// Haptic feedback runs only when the listener reports it consumed the long press.
				if (listener.onItemLongClick(HorizontalListView.this, child, position, mAdapter.getItemId(position))) {
					performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
				}
			}
		}
	}
}
