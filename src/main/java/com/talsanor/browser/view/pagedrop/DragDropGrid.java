package com.talsanor.browser.view.pagedrop;

import android.content.Context;
import android.os.Handler;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talsanor.browser.R;
import com.talsanor.browser.entity.tile.TileInfo;
import com.talsanor.browser.util.SUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 可拖拽排序的磁铁格子。显示容器当前页的磁铁，按适配器的 rowCount() x columnCount() 排成方格；
 * 长按（经 onLongClick）开始拖动，拖过别的磁铁就通过适配器的 swapItems 交换位置，
 * 拖到容器可见区域的上下边缘时让容器滚动。磁铁的点击和选中由适配器给出的视图自己处理。
 *
 * 每个磁铁视图记着它生成时的序号（适配器点击时用作 dealList 的 key），拖动交换只改变显示顺序，
 * 所以 removeItemView(序号) 在交换之后仍然找得到同一个磁铁。
 */
public class DragDropGrid extends ViewGroup {

	/** 拖动时停在边缘多久滚一步 */
	private static final int EDGE_SCROLL_DELAY = 40;

	private PagedDragDropGridAdapter adapter;
	private PagedContainer container;

	/** 按显示顺序排列的磁铁视图，和适配器列表的顺序一致 */
	private List<View> views = new ArrayList<View>();
	/** 按生成序号排列的磁铁视图，删除后该位置为 null */
	private List<View> boundViews = new ArrayList<View>();
	/** 和 boundViews 对应的数据 */
	private List<Object> boundItems = new ArrayList<Object>();

	private int page = 0;

	/** 正在拖动的磁铁，没有拖动时为 null */
	private View dragged;
	/** 按下点相对被拖磁铁左上角的偏移 */
	private int grabX, grabY;
	/** 最近一次触摸位置：本控件坐标和屏幕坐标 */
	private float lastX, lastY, lastRawX, lastRawY;

	private int spacing;
	private int edgeSize;
	private int cellWidth, cellHeight, columns = 1;

	private Handler edgeHandler = new Handler();
	private Runnable edgeScroll = new Runnable() {

		@Override
		public void run() {
			if (dragged == null) {
				return;
			}
			if (scrollAtEdge()) {
				// 容器滚动后手指在本控件里的位置变了，按屏幕坐标重新换算
				int[] location = new int[2];
				getLocationOnScreen(location);
				lastX = lastRawX - location[0];
				lastY = lastRawY - location[1];
				followFinger();
				edgeHandler.postDelayed(this, EDGE_SCROLL_DELAY);
			}
		}
	};

	public DragDropGrid(Context context) {
		super(context);
		spacing = SUtils.getDip(context, 6);
		edgeSize = SUtils.getDip(context, 60);
		int padding = SUtils.getDip(context, 4);
		setPadding(padding, padding, padding, padding);
		// 被拖动的磁铁最后画，盖在其他磁铁上面
		setChildrenDrawingOrderEnabled(true);
		setClipChildren(false);
	}

	public void setAdapter(PagedDragDropGridAdapter adapter) {
		this.adapter = adapter;
		refreshViews();
	}

	public void setContainer(PagedContainer container) {
		this.container = container;
	}

	/**
	 * 按适配器数据重建当前页的所有磁铁视图
	 */
	public void refreshViews() {
		stopDrag();
		removeAllViews();
		views.clear();
		boundViews.clear();
		boundItems.clear();
		if (adapter == null) {
			requestLayout();
			return;
		}
		page = container != null ? container.currentPage() : 0;
		if (page < 0) {
			page = 0;
		}
		int count = adapter.itemCountInPage(page);
		for (int i = 0; i < count; i++) {
			View view = adapter.view(page, i);
			views.add(view);
			boundViews.add(view);
			boundItems.add(adapter.getItem(page, i));
			addView(view);
		}
		requestLayout();
		invalidate();
	}

	/**
	 * 长按磁铁：开始拖动这个磁铁。v 不是本控件的磁铁时不处理，返回 false
	 */
	public boolean onLongClick(View v) {
		if (adapter == null || v == null || !views.contains(v)) {
			return false;
		}
		stopDrag();
		dragged = v;
		grabX = (int) lastX - v.getLeft();
		grabY = (int) lastY - v.getTop();
		v.setScaleX(1.1f);
		v.setScaleY(1.1f);
		v.setAlpha(0.8f);
		v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
		if (container != null) {
			container.disableScroll();
		}
		invalidate();
		return true;
	}

	/**
	 * 进入编辑状态：每个磁铁显示选中标记
	 */
	public void setEditView() {
		setEditViews(true);
	}

	/**
	 * 显示或隐藏每个磁铁的选中标记。退出编辑时清掉磁铁的选中状态。
	 */
	public void setEditViews(boolean isEdit) {
		if (!isEdit) {
			stopDrag();
		}
		for (int i = 0; i < boundViews.size(); i++) {
			View view = boundViews.get(i);
			if (view == null) {
				continue;
			}
			Object item = boundItems.get(i);
			boolean selected = false;
			if (item instanceof TileInfo) {
				if (!isEdit) {
					((TileInfo) item).setDeal(false);
				}
				selected = ((TileInfo) item).isDeal();
			}
			View editView = view.findViewById(R.id.iv_edit_view);
			if (editView instanceof ImageView) {
				if (isEdit) {
					editView.setVisibility(View.VISIBLE);
					((ImageView) editView).setImageResource(selected ? R.drawable.home_grid_selected
							: R.drawable.home_grid_select);
				} else {
					editView.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * 是否正在拖动磁铁
	 */
	public boolean getDraged() {
		return dragged != null;
	}

	/**
	 * 删除某页第 index 个（显示位置）磁铁，数据和视图一起删
	 */
	public void removeItem(int page, int index) {
		if (index < 0 || index >= views.size()) {
			return;
		}
		View view = views.get(index);
		if (adapter != null && adapter.getTileLists() != null) {
			adapter.deleteItem(page, index);
		}
		removeTileView(view);
	}

	/**
	 * 删除生成序号为 index 的磁铁（即适配器点击时记进 dealList 的 key），数据和视图一起删。
	 * 序号在下一次 refreshViews 之前不变，可以连续删除多个。
	 */
	public void removeItemView(int index) {
		if (index < 0 || index >= boundViews.size()) {
			return;
		}
		View view = boundViews.get(index);
		if (view == null) {
			return;
		}
		int position = views.indexOf(view);
		if (position >= 0 && adapter != null && adapter.getTileLists() != null) {
			adapter.deleteItem(page, position);
		}
		removeTileView(view);
	}

	private void removeTileView(View view) {
		if (view == dragged) {
			stopDrag();
		}
		views.remove(view);
		int bound = boundViews.indexOf(view);
		if (bound >= 0) {
			boundViews.set(bound, null);
			boundItems.set(bound, null);
		}
		removeView(view);
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || width == 0) {
			width = getResources().getDisplayMetrics().widthPixels;
		}
		columns = adapter != null ? Math.max(1, adapter.columnCount()) : 1;
		int inner = Math.max(0, width - getPaddingLeft() - getPaddingRight());
		cellWidth = inner / columns;
		// 磁铁是正方形
		cellHeight = cellWidth;
		int rows = (views.size() + columns - 1) / columns;
		if (adapter != null && views.size() > 0) {
			rows = Math.max(rows, adapter.rowCount());
		}
		int childWidth = Math.max(0, cellWidth - spacing);
		int childHeight = Math.max(0, cellHeight - spacing);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
		for (View view : views) {
			view.measure(childWidthSpec, childHeightSpec);
		}
		int height = rows * cellHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < views.size(); i++) {
			View view = views.get(i);
			int left = slotLeft(i);
			int top = slotTop(i);
			view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
		}
		if (dragged != null) {
			followFinger();
		}
	}

	private int slotLeft(int position) {
		return getPaddingLeft() + (position % columns) * cellWidth + spacing / 2;
	}

	private int slotTop(int position) {
		return getPaddingTop() + (position / columns) * cellHeight + spacing / 2;
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		int index = dragged != null ? indexOfChild(dragged) : -1;
		if (index < 0) {
			return i;
		}
		if (i == childCount - 1) {
			return index;
		}
		return i >= index ? i + 1 : i;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		rememberTouch(ev);
		if (dragged != null) {
			// 长按之后的手势归拖动，磁铁收到 CANCEL，不再触发点击
			handleDrag(ev);
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		rememberTouch(ev);
		if (dragged != null) {
			handleDrag(ev);
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void rememberTouch(MotionEvent ev) {
		lastX = ev.getX();
		lastY = ev.getY();
		lastRawX = ev.getRawX();
		lastRawY = ev.getRawY();
	}

	private void handleDrag(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				followFinger();
				swapUnderFinger();
				edgeHandler.removeCallbacks(edgeScroll);
				if (scrollAtEdge()) {
					edgeHandler.postDelayed(edgeScroll, EDGE_SCROLL_DELAY);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				stopDrag();
				break;
		}
	}

	/**
	 * 被拖磁铁跟着手指走
	 */
	private void followFinger() {
		if (dragged == null) {
			return;
		}
		dragged.setTranslationX(lastX - grabX - dragged.getLeft());
		dragged.setTranslationY(lastY - grabY - dragged.getTop());
	}

	/**
	 * 手指移到另一个磁铁的格子上时，和它交换位置
	 */
	private void swapUnderFinger() {
		if (dragged == null || adapter == null || cellWidth <= 0 || cellHeight <= 0) {
			return;
		}
		int from = views.indexOf(dragged);
		int to = positionAt(lastX, lastY);
		if (from < 0 || to < 0 || to == from) {
			return;
		}
		View other = views.get(to);
		int oldLeft = other.getLeft();
		int oldTop = other.getTop();
		adapter.swapItems(page, from, to);
		Collections.swap(views, from, to);
		// 被换走的磁铁从原位置滑到新位置
		other.setTranslationX(oldLeft - slotLeft(from));
		other.setTranslationY(oldTop - slotTop(from));
		other.animate().translationX(0).translationY(0).setDuration(150).start();
		requestLayout();
	}

	private int positionAt(float x, float y) {
		float innerX = x - getPaddingLeft();
		float innerY = y - getPaddingTop();
		if (innerX < 0 || innerY < 0) {
			return -1;
		}
		int column = (int) (innerX / cellWidth);
		int row = (int) (innerY / cellHeight);
		if (column >= columns) {
			return -1;
		}
		int position = row * columns + column;
		return position < views.size() ? position : -1;
	}

	/**
	 * 手指在容器可见区域的上下边缘时让容器滚一步，返回是否在边缘
	 */
	private boolean scrollAtEdge() {
		if (!(container instanceof View)) {
			return false;
		}
		View containerView = (View) container;
		int[] location = new int[2];
		containerView.getLocationOnScreen(location);
		int top = location[1];
		int bottom = top + containerView.getHeight();
		if (lastRawY < top + edgeSize) {
			container.scrollTop();
			return true;
		} else if (lastRawY > bottom - edgeSize) {
			container.scrollBottom();
			return true;
		}
		return false;
	}

	/**
	 * 放下被拖的磁铁，回到它的格子里
	 */
	private void stopDrag() {
		edgeHandler.removeCallbacks(edgeScroll);
		if (dragged == null) {
			return;
		}
		View view = dragged;
		dragged = null;
		view.animate().translationX(0).translationY(0).scaleX(1f).scaleY(1f).alpha(1f).setDuration(150).start();
		if (container != null) {
			container.enableScroll();
		}
		invalidate();
	}
}
