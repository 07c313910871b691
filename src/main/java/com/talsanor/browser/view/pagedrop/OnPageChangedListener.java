/*
 * Callback given the paged grid and the page it changed to.
 */
package com.talsanor.browser.view.pagedrop;

public interface OnPageChangedListener {
	public void onPageChanged(PagedDragDropGrid pageView, int page);
}
