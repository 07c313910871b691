/*
 * A pull-to-zoom scroll container around one DragDropGrid; it forwards adapter, click, edit and
 * removal calls to the grid and keeps the active page number itself. An initGrid overload must run
 * before setAdapter or any forwarding method, since grid stays null until then. Page changes only
 * store a number, and the scrollTop and scrollBottom callbacks move the content 60 px per call.
 */
package com.talsanor.browser.view.pagedrop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.talsanor.browser.R;
import com.talsanor.browser.network.Const;
import com.talsanor.browser.util.SUtils;
import com.talsanor.browser.view.PullToZoomScrollViewEx;

public class PagedDragDropGrid extends PullToZoomScrollViewEx implements PagedContainer {
	private PagedDragDropGridAdapter adapter;
	private int activePage = 0;
	private DragDropGrid grid;

	public PagedDragDropGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackground(attrs);
		initPagedScroll();
	}

	public PagedDragDropGrid(Context context, AttributeSet attrs, PagedDragDropGridAdapter adapter) {
		super(context, attrs);
		setBackground(attrs);
		this.adapter = adapter;
		initPagedScroll();
	}

	public PagedDragDropGrid(Context context, PagedDragDropGridAdapter adapter) {
		super(context);
		this.adapter = adapter;
		initPagedScroll();
	}

	public PagedDragDropGrid(Context context) {
		super(context);
		initPagedScroll();
	}

	/**
	 * Sizes the header to the screen width and 360 dip high, sets the header and zoom views only
	 * when both are given, and passes the grid to setScrollContentView.
	 */
	public void initGrid(View headerView, View zoomView){
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(Const.screenWidth,
				SUtils.getDip(getContext(), 360));
		setHeaderLayoutParams(mLayoutParams);
		if(headerView!=null&&zoomView!=null){
			setHeaderView(headerView);
			setZoomView(zoomView);
		}
		setBackgroundColor(getContext().getResources().getColor(R.color.white));
		grid = new DragDropGrid(getContext());
		setScrollContentView(grid);

	}
	
	/**
	 * Removes all existing children first, so this overload can run again.
	 */
	public void initGrid() {
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		grid = new DragDropGrid(getContext());
		layout.addView(grid);
		removeAllViews();
		addView(layout);
	}

	private void setBackground(AttributeSet attrs){
	}
	
	public void initPagedScroll(){
		
		this.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	}

	/**
	 * The adapter is kept here as well because canScrollToNextPage reads its page count.
	 */
	public void setAdapter(PagedDragDropGridAdapter adapter) {
		this.adapter = adapter;
		this.grid.setAdapter(adapter);
		this.grid.setContainer(this);
	}
	
	public void setClickListener(View.OnClickListener l){
		this.grid.setOnClickListener(l);
	}
	
	public boolean onLongClick(View v){
		return grid.onLongClick(v);
	}
	
	public void setEditView(){
		grid.setEditView();
	}

	public void removeItem(int page,int index){
		this.grid.removeItem(page, index);
	}
	
	public void notifyDataSetChanged() {
		grid.refreshViews();
	}
	
	public boolean getDraged(){
		return grid.getDraged();
	}
	
	/**
	 * Leaving edit mode restores the white background and zeroes the grid's margins; the cast
	 * needs the grid's layout params to be LinearLayout ones.
	 */
	public void notifyEditDataChanged(boolean isEdit) {
		grid.setEditViews(isEdit);
		if(!isEdit){
			setBackgroundColor(getContext().getResources().getColor(R.color.white));
			LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) grid.getLayoutParams();
			mParams.setMargins(0, 0, 0, 0);
		}else{
			setBackgroundColor(getContext().getResources().getColor(R.color.home_black_co));
		}
	}
	
	public void refreshView(){
		grid.setEditViews(false);
	}
	
	public DragDropGrid getDragDropGrid(){
		return grid;
	}
	
	@Override
	public void scrollToPage(int page) {
		activePage = page;
	}

	@Override
	public void scrollTop() {
		if (getSmoothScrollY() != 0) {
			// Steps up 60 px from the current offset, so from 100 it targets 40; at 0 nothing
			// happens.
			smoothScrollTo(0, getSmoothScrollY()-60);
		}
	}
	
	@Override
	public void scrollBottom() {
		if (getSmoothScrollY() < grid.getHeight()) {
			smoothScrollTo(0, getSmoothScrollY()+60);
		}
	}

	@Override
	public int currentPage() {
		return activePage;
	}
	
	public void removeItemView(int index){
		grid.removeItemView(index);
	}

	public void enableScroll() {
		requestDisallowInterceptTouchEvent(false);
		
	}

	/**
	 * Asks this container and its ancestors not to intercept the rest of the current gesture, so
	 * scrolling doesn't take over a drag in the grid.
	 */
	public void disableScroll() {
		requestDisallowInterceptTouchEvent(true);
		
	}

	public boolean canScrollToNextPage() {
		int newPage = activePage + 1;

		// Needs an adapter. With activePage 2 and three pages, newPage 3 is not below 3, so this
		// returns false.
		if (newPage < adapter.pageCount()) {
			return true;
		}

		return false;
	}
	
	
	
	public boolean canScrollToPreviousPage() {
		final int newPage = activePage - 1;

		if (newPage >= 0) {
			return true;
		}

		return false;
	}
	/**
	 * 只重新设置activePage
	 * @param currentPage
	 */
	public void restoreCurrentPage(int currentPage){
		this.activePage = currentPage;
	}

}
