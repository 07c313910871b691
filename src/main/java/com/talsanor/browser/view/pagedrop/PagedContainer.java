package com.talsanor.browser.view.pagedrop;

/**
 * 包住 DragDropGrid 的滚动容器（PagedDragDropGrid、PagedDragScrollGrid）。
 * DragDropGrid 拖动磁铁时通过它滚动和锁住外层滚动。
 */
public interface PagedContainer {

	/**
	 * 当前页号，DragDropGrid 按这一页向适配器取磁铁
	 */
	public int currentPage();

	/**
	 * 切换到某一页
	 */
	public void scrollToPage(int page);

	/**
	 * 拖到可见区域上边缘时向上滚一步
	 */
	public void scrollTop();

	/**
	 * 拖到可见区域下边缘时向下滚一步
	 */
	public void scrollBottom();

	/**
	 * 拖动结束，外层重新可以接管触摸滚动
	 */
	public void enableScroll();

	/**
	 * 拖动开始，外层不再拦截触摸，手势全部交给 DragDropGrid
	 */
	public void disableScroll();
}
