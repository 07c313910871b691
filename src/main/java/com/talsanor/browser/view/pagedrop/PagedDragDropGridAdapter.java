/*
 * Supplies a paged tile grid with its layout and data: rows, columns, pages and per-page item
 * counts, and the view and item at each page and position. It also covers the edits a drag can
 * make: deleting, swapping within a page, and moving an item to the next or previous page. Edit
 * mode, drop-zone settings and whole-list refresh are part of it too.
 */
package com.talsanor.browser.view.pagedrop;

import android.view.View;

import java.util.List;

	public interface PagedDragDropGridAdapter {
		public static final int AUTOMATIC = -1;
		public static final int TOP = 1;
		public static final int BOTTOM = 2;

		public int rowCount();

		public int columnCount();
		
		public int pageCount();
		
		public int itemCountInPage(int page);

		public View view(int page, int position);
		
		public Object getItemAt(int page, int position);

		public Object getItem(int page, int position);
		
		public void deleteItem(int page, int position);

		public void swapItems(int page, int position, int newPosition);

		public void moveItemToNextPage(int currentPage, int position);

		public void moveItemToPreviousPage(int currentPage, int position);
		
		public int deleteDropZoneLocation();

		public boolean showRemoveDropZone();
		
		public boolean isEdit();
		
		public void setEdit(boolean isEdit);
		
		public boolean disableZoomAnimationsOnChangePage();

		public int getPageWidth(int index);
		
		public void printLayout();
		
		public void notifyDataChanged();
		
		public List<?> getTileLists();
		
		public void notifyDataChanged(List<?> newList);
	}
