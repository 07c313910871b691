package com.talsanor.browser.ui;

/**
 * 拖拽磁铁的一页。只作为 HomeDragDropGridAdapter / CollectionDragDropGridAdapter 里
 * 未使用的 getPage(int) 的返回类型，页内容由适配器自己按页号给出。
 */
public class Page {
}
