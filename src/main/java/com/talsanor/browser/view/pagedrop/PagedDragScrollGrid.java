/*
 * A ScrollView version of the paged grid container. It holds one DragDropGrid in a vertical
 * LinearLayout, forwards adapter, click, edit and removal calls to it, and keeps the active page
 * number itself. An initGrid overload must run before setAdapter or any forwarding method, since
 * grid stays null until then. Page changes only store a number, and the scrollTop and scrollBottom
 * callbacks move the content 60 px per call.
 */
package com.talsanor.browser.view.pagedrop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.talsanor.browser.R;

public class PagedDragScrollGrid extends ScrollView implements PagedContainer {
	private PagedDragDropGridAdapter adapter;
	private int activePage = 0;
	private DragDropGrid grid;

	public PagedDragScrollGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackground(attrs);
		initPagedScroll();
	}

	public PagedDragScrollGrid(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
		setBackground(attrs);
		initPagedScroll();

	}

	public PagedDragScrollGrid(Context context, AttributeSet attrs, int defStyle, PagedDragDropGridAdapter adapter) {

		super(context, attrs, defStyle);
		setBackground(attrs);
		this.adapter = adapter;
		initPagedScroll();

	}

	public PagedDragScrollGrid(Context context, AttributeSet attrs, PagedDragDropGridAdapter adapter) {
		super(context, attrs);
		setBackground(attrs);
		this.adapter = adapter;
		initPagedScroll();

	}

	public PagedDragScrollGrid(Context context, PagedDragDropGridAdapter adapter) {
		super(context);
		this.adapter = adapter;
		initPagedScroll();

	}

	public PagedDragScrollGrid(Context context) {
		super(context);
		initPagedScroll();
	}

	/**
	 * Puts the header, when given, above the grid. Call this only once: it adds without clearing,
	 * and a ScrollView throws when given a second direct child.
	 */
	public void initGrid(View headerView){
	
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		if(headerView!=null){
			layout.addView(headerView);
		}
		setBackgroundColor(getContext().getResources().getColor(R.color.white));
		grid = new DragDropGrid(getContext());
		layout.addView(grid);
		addView(layout);

	}
	
	/**
	 * Clears existing children first, so unlike the header overload this one may run again.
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
		
		this.setScrollBarStyle(ScrollView.SCROLLBARS_INSIDE_OVERLAY);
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
	
	public void notifyEditDataChanged(boolean isEdit) {
		grid.setEditViews(isEdit);
		if(!isEdit){
			setBackgroundColor(getContext().getResources().getColor(R.color.white));
			// The cast holds because both initGrid overloads place the grid in a LinearLayout.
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
		if (getScrollY() != 0) {
			// From 100 this targets 40; from 30 it targets -30, which ScrollView's smooth scroll
			// clamps to 0.
			smoothScrollTo(0, getScrollY()-60);
		}
	}
	
	@Override
	public void scrollBottom() {
		// Compares the offset against the grid's height alone, without the header above it.
		if (getScrollY() < grid.getHeight()) {
			smoothScrollTo(0, getScrollY()+60);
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

	public void disableScroll() {
		// Asks this view and its ancestors not to intercept the rest of the current gesture, so
		// the ScrollView doesn't take a drag away from the grid.
		requestDisallowInterceptTouchEvent(true);
		
	}

	public boolean canScrollToNextPage() {
		int newPage = activePage + 1;

		if (newPage < adapter.pageCount()) {
			return true;
		}

		return false;
	}
	
	
	
	public boolean canScrollToPreviousPage() {
		final int newPage = activePage - 1;

		// True for any activePage above 0, whatever the page count; the next-page check, by
		// contrast, needs an adapter.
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
